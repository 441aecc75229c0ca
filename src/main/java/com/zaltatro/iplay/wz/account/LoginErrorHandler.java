/*
 * Handles the status code 30001 by logging the user out. When the context is usable, it also shows
 * a dialog offering to log in again or ignore the message.
 */
package com.zaltatro.iplay.wz.account;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.b.PopDialog;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

public class LoginErrorHandler {

    /**
     * Returns true only when the code is 30001 and the context passes isValidContext. With an
     * invalid context the logout still runs, but no dialog appears and false is returned.
     */
    public static boolean handleNotLoggedIn(Context context, int statusCode, String errorMsg) {
        boolean handled = false;

        if (statusCode == 30001) {
            UserManager.getInstance().logout(context);

            if (UiHandler.isValidContext(context)) {
                // The dialog is built and shown inside UiHandler.runOnUiThread, so it is handled
                // on the UI thread.
                UiHandler.runOnUiThread(() -> {
                    PopDialog dialog = new PopDialog(context);
                    dialog.setButtonMode(2);
                    dialog.setMessage(errorMsg);
                    dialog.setPositiveText(R.string.login_now);
                    dialog.setMessageGravity(Gravity.CENTER);
                    dialog.setNegativeText(R.string.ignore);
                    dialog.setOnPopDialogClickListener(new PopDialog.OnPopDialogClickListener() {
                        @Override
                        public void onPositiveClick() {
                            // Clears the session silently before starting login again. The cast
                            // requires the context to be an Activity, otherwise the click throws
                            // ClassCastException.
                            UserManager.getInstance().logoutSilently(context);
                            UserManager.getInstance().loginWithActivity((Activity) context);
                        }

                        @Override
                        public void onOptClick() {

                        }

                        // Choosing ignore takes no further action in this listener.
                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    dialog.show();
                });
                handled = true;
            }
        }
        return handled;
    }
}
