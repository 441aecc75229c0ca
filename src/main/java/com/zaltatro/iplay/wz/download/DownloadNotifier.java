/*
 * Shows one progress notification per download. Each download uses the id stored as text in the
 * file's ext3 field, and its builder is cached under the file key. showNotification must run
 * before updateProgress; otherwise no builder is found and the update is skipped.
 * cancelNotification removes the notification by id only and keeps the cached builder, so a later
 * updateProgress for the same key posts the notification again.
 */
package com.zaltatro.iplay.wz.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.common.AppManager;

import java.util.HashMap;

public class DownloadNotifier {

    private static DownloadNotifier instance;
    /**
     * Read from AppManager when each instance is built, so AppManager must already hold a context.
     */
    Context context = AppManager.getInstance().getContext();
    /**
     * Starts at 100 and grows by one on each nextNotificationId call, so ids stay unique within
     * one process run.
     */
    private static int notificationIdCounter = 100;
    private HashMap<String, NotificationCompat.Builder> builders = new HashMap<String, NotificationCompat.Builder>();
    NotificationManager notificationManager;

    public static int nextNotificationId() {
        return notificationIdCounter++;
    }

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    public DownloadNotifier() {
        initManager();
    }

    private void initManager() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(DownloadFile file) {
        String tickerTitle = "下载新版本";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon_app)
                .setContentTitle(tickerTitle)
                .setContentText("下载进度 0%");
        Notification notification = builder.build();
        // Integer.parseInt throws NumberFormatException when ext3 is null or not a number, so the
        // file must carry an id such as the one set by buildRequest.
        notificationManager.notify(Integer.parseInt(file.getExt3()), notification);
        builders.put(file.getKey(), builder);
    }

    public void updateProgress(DownloadFile file) {
        NotificationCompat.Builder builder = builders.get(file.getKey());
        if (builder != null) {
            // Rebuilds and re-posts under the same id, so the existing notification is replaced,
            // not duplicated.
            builder.setContentText("下载进度" + DownloadHelper.getProgressPercent(file) + "%");
            notificationManager.notify(Integer.parseInt(file.getExt3()), builder.build());
        }
    }

    public void cancelNotification(DownloadFile file) {
        notificationManager.cancel(Integer.parseInt(file.getExt3()));
    }
}
