/*
 * Static helpers that can be called from any thread. A single Handler bound to the main looper
 * carries posted and delayed tasks to the UI thread. The other helpers cover keyboard show and
 * hide, whether a context is still a live activity, a network check that shows a toast, and
 * whether the build is debuggable. runOnUi and runOnUiThread are the same call, and Task and
 * UiTaskCallback add nothing to Runnable.
 */
package com.zaltatro.game.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 主线程任务和界面相关的工具方法
 */
public class UiTask {

    /**
     * The main looper is named explicitly, so this handler targets the main thread even if the
     * class is first loaded on a background thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs synchronously, before this method returns. From any
        // other thread it runs later, in queue order behind work already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public static void hideKeyboard(Context context) {
        // Only an Activity has a current focus to read, so any other context is left unchanged.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already up may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * False for a null context or an activity that is finishing or destroyed.
     */
    public static boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /**
     * Shows the network toast and returns false when no network is connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no network at all, and the check below
        // treats that the same as a network that is not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtils.show("网络异常，请检查网络");
        return false;
    }

    /**
     * Debug pages are open only in a debuggable build.
     */
    public static boolean isDebugAllowed(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public interface Task extends Runnable {
    }

    public interface UiTaskCallback extends Runnable {
    }
}
