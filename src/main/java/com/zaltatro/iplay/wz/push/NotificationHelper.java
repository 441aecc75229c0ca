/*
 * Builds and posts system notifications from push JSON payloads, each carrying the payload's
 * jumpinfo string to NotificationReceiver through a broadcast PendingIntent. A lazily created
 * singleton keeps the context taken from AppManager and the NotificationManager; getInstance uses
 * double-checked locking on the volatile instance field so only one instance is built.
 * showNotification handles plain jump payloads and posts only for jumptype 0 or 5, while
 * showUserNotification handles chat payloads and posts only when no positive userid is given or it
 * matches the logged-in user. Both take their ids from one static counter.
 */
package com.zaltatro.iplay.wz.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.util.UserManager;

import org.json.JSONObject;

public class NotificationHelper {

    private static volatile NotificationHelper instance;
    /**
     * Shared by every notification and advanced once per post, so ids stay distinct within a
     * process; being static and unsaved, it starts again at 10000 whenever the process restarts.
     */
    private static int notificationId = 10000;

    private Context context;
    private NotificationManager notificationManager;

    private NotificationHelper() {
        // AppManager must already hold a context on the first getInstance call, because the
        // constructor reads it once and keeps it for the singleton's lifetime.
        context = AppManager.getInstance().getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public static int nextNotificationId() {
        // Post-increment returns the current value and then advances it: the first call gives
        // 10000, the next 10001.
        return notificationId++;
    }

    public void showNotification(JSONObject info) {
        if (info != null) {
            // Title comes from the "context" key and body from "small_context"; optString does not
            // return null for a missing key.
            String title = info.optString("context");
            String content = info.optString("small_context");
            // jumpinfo is read twice: as JSON text passed on unchanged in the broadcast, and as an
            // object only to check jumptype. If it is missing or not an object, nothing is posted.
            String jumpInfo = info.optString("jumpinfo");
            JSONObject jumpObj = info.optJSONObject("jumpinfo");
            if (jumpObj != null) {
                // A missing jumptype defaults to -1, which fails the check below; only jumptype 0
                // or 5 produces a notification, and any other value drops the push silently.
                int jumpType = jumpObj.optInt("jumptype", -1);
                if (jumpType == 0 || jumpType == 5) {
                    long vibrate[] = {0, 1000, 1000, 1000};

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.icon_push_small)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_app))
                            .setContentTitle(title)
                            .setContentText(content)
                            .setAutoCancel(true)
                            .setDefaults(NotificationCompat.DEFAULT_ALL);

                    Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
                    broadcastIntent.putExtra("jumpinfo", jumpInfo);

                    // The notification id is also the request code, so each notification keeps
                    // its own PendingIntent and jumpinfo.
                    int id = NotificationHelper.nextNotificationId();
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadcastIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);
                    // Because notify reuses the fresh id, each push appears as a separate
                    // notification instead of replacing the previous one.
                    notificationManager.notify(id, builder.build());

                }
            }
        }
    }

    /**
     * Unlike showNotification, the title comes from "title" and the body from "context", and no
     * jumptype check is made.
     */
    public void showUserNotification(JSONObject info) {
        if (info != null) {
            String title = info.optString("title");
            String content = info.optString("context");
            String jumpInfo = info.optString("jumpinfo");
            // optLong gives 0 when userid is absent, so such payloads take the userid <= 0 path
            // and are always shown. Example: userid 42 with user 42 logged in is shown; with user
            // 7 logged in, or nobody, it is dropped.
            long userid = info.optLong("userid");
            //根据 userid判断是否是当前聊天的用户
            boolean isSameNo = false;
            if (userid > 0) {
                // getCurrentUser() is read only after isLoggedIn() returns true, relying on &&
                // short-circuiting.
                if (UserManager.getInstance().isLoggedIn() && (UserManager.getInstance().getCurrentUser().getUserId()) == userid) {
                    isSameNo = true;
                }
            }

            if (userid <= 0 || isSameNo) {
                long vibrate[] = {0, 1000, 1000, 1000};
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.icon_push_small)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_app))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_ALL);

                Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
                broadcastIntent.putExtra("jumpinfo", jumpInfo);

                int id = NotificationHelper.nextNotificationId();
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadcastIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);
                notificationManager.notify(id, builder.build());
            }
        }
    }
}
