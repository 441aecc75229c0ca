/*
 * Asks the server for update info and, when it says an update is needed, shows the update dialog
 * on the given activity. The caller's callback, if any, is told first, with the result or the
 * failure message, whether or not a dialog follows.
 */
package com.zaltatro.iplay.wz.update;

import android.app.Activity;

import com.zaltatro.iplay.wz.update.check.UpdateRequest;

public class UpdateChecker {
    public static void checkUpdate(final Activity _act, final UpdateRequest.Callback callBack) {
        UpdateRequest.getInstance().requestUpdate(new UpdateRequest.Callback() {
            @Override
            public void onSuccess(UpdateInfo info) {
                // The caller hears the result before the dialog is built, and hears it even when
                // no update is needed.
                if (callBack != null) {
                    callBack.onSuccess(info);
                }

                if (info != null && info.isNeedUpdate()) {
                    showUpdateDialog(_act, info);
                }
            }

            @Override
            public void onFailure(String response) {
                if (callBack != null) {
                    callBack.onFailure(response);
                }
            }
        });
    }

    private static void showUpdateDialog(Activity _act, UpdateInfo info) {
        // Skipping a null or finishing activity avoids showing a dialog on a window that is going
        // away.
        if (_act == null || _act.isFinishing()) {
            // activity已销毁
            return;
        }

        UpdateDialog dlg = new UpdateDialog(_act, info);
        dlg.show();
    }
}
