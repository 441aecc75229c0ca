/*
 * Pairs the settings presenter, which stores the notification choice and checks for updates, with
 * the view that shows the checkbox state and toasts.
 */
package com.zaltatro.iplay.wz.setting;

import android.app.Activity;

import com.zaltatro.iplay.wz.base.BasePresenter;
import com.zaltatro.iplay.wz.base.BaseView;

public class SettingContract {

    interface Presenter extends BasePresenter {

        void setReceiveNotify(boolean receiveNotify);

        void checkUpdate(Activity activity);

    }

    interface View2 extends BaseView<Presenter> {

        void setNotifyChecked(boolean receiveNotify);

        void showToast(String text);

    }
}
