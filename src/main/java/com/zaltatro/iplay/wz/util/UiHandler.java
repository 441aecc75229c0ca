/*
 * Adds a login check to the inherited UI task helpers: checkLogin reports whether a user is logged
 * in and, when none is, starts login from the given activity.
 */
package com.zaltatro.iplay.wz.util;

import android.app.Activity;

/**
 * 方法均继承自 com.zaltatro.game.framework.util.UiTask，另有登录检查
 */
public class UiHandler extends com.zaltatro.game.framework.util.UiTask {

    /**
     * 已登录返回 true；未登录时打开登录页并返回 false
     */
    public static boolean checkLogin(Activity activity) {
        if (UserManager.getInstance().isLoggedIn()) {
            return true;
        }
        UserManager.getInstance().loginWithActivity(activity);
        return false;
    }
}
