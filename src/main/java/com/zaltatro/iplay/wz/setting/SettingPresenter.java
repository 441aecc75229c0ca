/*
 * Keeps the settings screen's notification checkbox in step with AppPrefs and runs update checks.
 * start reads the stored flag into the view, checkbox changes are written back, and update results
 * become toasts.
 */
package com.zaltatro.iplay.wz.setting;

import android.app.Activity;

import com.zaltatro.iplay.wz.cache.AppPrefs;
import com.zaltatro.iplay.wz.update.UpdateChecker;
import com.zaltatro.iplay.wz.update.UpdateInfo;
import com.zaltatro.iplay.wz.update.check.UpdateRequest;

public class SettingPresenter implements SettingContract.Presenter {

    private SettingContract.View2 view;

    public SettingPresenter(SettingContract.View2 settingView) {
        this.view = settingView;
        view.setPresenter(this);
    }

    public void syncNotifyState() {
        view.setNotifyChecked(AppPrefs.getPreferences().isReceiveMsgNotify());
    }

    @Override
    public void setReceiveNotify(boolean receiveNotify) {
        AppPrefs.getPreferences().setReceiveMsgNotify(receiveNotify);
    }

    @Override
    public void checkUpdate(Activity activity) {
        UpdateChecker.checkUpdate(activity, new UpdateRequest.Callback() {
            @Override
            public void onSuccess(UpdateInfo info) {
                // Toasts only when no update is needed, which includes a null info; when an update
                // is needed, this callback shows nothing.
                if (info == null || (info != null && !info.isNeedUpdate()))
                    view.showToast("您当前使用的是最新版本");
            }

            @Override
            public void onFailure(String reason) {
                // The failure reason is appended to the message as given.
                view.showToast("检测更新失败：" + reason);
            }
        });

    }

    @Override
    public void start() {
        syncNotifyState();
    }

}
