/*
 * Static logging helpers over android.util.Log behind one process-wide switch; nothing is written
 * while disabled or for a null message, and the tagless overloads use the tag "Log".
 */
package com.zaltatro.game.framework.util;

import android.util.Log;

public class LogUtils {

    private static boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * Affects every caller at once, since the flag is static.
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void logDebug(String msg) {
        if (!sEnabled || msg == null) {
            return;
        }
        Log.d("Log", msg);
    }

    public static void logDebug(String tag, String msg) {
        if (!sEnabled || msg == null) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void logError(String msg) {
        if (!sEnabled || msg == null) {
            return;
        }
        Log.e("Log", msg);
    }

}
