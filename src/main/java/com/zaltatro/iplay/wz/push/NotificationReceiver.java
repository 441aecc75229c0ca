package com.zaltatro.iplay.wz.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.util.CommonUtils;

/**
 * Handles taps on notifications posted by NotificationHelper. It forwards the "jumpinfo" extra
 * together with 10030 to the jump.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // In the foreground it jumps within the running app. Otherwise it starts MainActivity
        // first and then jumps.
        if (CommonUtils.isTopActivity(context, context.getPackageName())) {
            //If we are in the front-end, make sure there is an activity in this app stack.
            Activity topActivity = AppManager.getInstance().getTopActivity();
            // If no tracked activity exists, the receiver's own context is used instead.
            if (topActivity != null) {
                context = topActivity;
            }
            PageJumper.jump(context, intent.getStringExtra("jumpinfo"),10030);
        } else {
            //If we are in the back end, launch the main and jump.
            MainActivity.startWithJump(context, intent.getStringExtra("jumpinfo"),10030);
        }
    }
}
