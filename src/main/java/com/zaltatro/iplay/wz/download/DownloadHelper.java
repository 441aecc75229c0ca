/*
 * Static helpers for downloading an app update. buildRequest turns an UpdateInfo into a
 * ParamsWrapper with a generated file name and a fresh notification id. startDownload checks the
 * device state and then hands the request to DownloadConnector.enqueue. getProgressPercent turns
 * byte counts into the percentage shown by DownloadNotifier.
 */
package com.zaltatro.iplay.wz.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.params.ParamsWrapper;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.update.UpdateInfo;
import com.zaltatro.iplay.wz.util.AppDirs;
import com.zaltatro.iplay.wz.util.NetworkUtils;
import com.zaltatro.iplay.wz.util.StorageUtils;

import java.util.Hashtable;

public class DownloadHelper {

    private static Hashtable<String, Boolean> runningTasks = new Hashtable<String, Boolean>();

    /**
     * Checks run in order: network, SD card mount, free space. The first check that fails shows a
     * toast and nothing is queued. Returns whether the download was queued.
     */
    public static boolean startDownload(ParamsWrapper paramsWrapper, DownloadObserver listener) {
        Context context = AppManager.getInstance().getContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show("请检查您的网络连接");
            return false;
        }
        if (!StorageUtils.isSdCardMounted()) {
            ToastUtils.show("SD卡未挂载");
            return false;
        }

        if (!StorageUtils.hasEnoughSpace(paramsWrapper.getFileSize())) {
            ToastUtils.show("SD卡空间不足");
            return false;
        }
        // Also returns false, with no toast, when DownloadConnector is not bound to the service
        // yet.
        return DownloadConnector.enqueue(paramsWrapper, listener);
    }


    /**
     * Example: 512 of 2048 bytes gives 25. A size of 0 or less gives 0. If haveRead exceeds the
     * size, e.g. 3000 of 2048, the 146 is capped at 100, and abs turns a negative result positive.
     */
    public static int getProgressPercent(DownloadFile file) {
        long haveRead = file.getHaveRead();
        long fileSize = file.getFileSize();
        int percent = 0;
        if (fileSize > 0) {
            percent = (int) (((float) haveRead) / fileSize * 100);
            percent = Math.min(Math.abs(percent), 100);
        }
        return percent;
    }

    public static ParamsWrapper buildRequest(UpdateInfo info) {
        String resUrl = info.getUrl();
        String md5 = info.getFileMd5();
        // Example: version name "2.1" gives "iplay_2.1.apk"; an empty or null name falls back to
        // the MD5. A name of only spaces is not empty to TextUtils.isEmpty, so it trims to
        // "iplay_.apk".
        String fileName = "iplay_" + (TextUtils.isEmpty(info.getVersionName()) ? md5 : info.getVersionName().trim()) + ".apk";
        // Plain concatenation, so downloadDir must already end with a path separator.
        String savePath = AppDirs.downloadDir + fileName;
        long fileSize = info.getFileSize();

        ParamsWrapper request = new ParamsWrapper();
        // The MD5 is the record key: DownloadStore.updateFile matches rows on it, and
        // DownloadNotifier caches builders by it.
        request.setKey(md5);
        request.setResUrl(resUrl);
        request.setFilePath(savePath);
        request.setFileName(fileName);
        request.setFileSize(fileSize);
        // ext1 holds "true" or "false" for force update; ext3 holds the notification id as text,
        // which DownloadNotifier reads back with Integer.parseInt.
        request.setExt1(String.valueOf(info.isForceUpdate()));
        request.setExt2("update_flag");
        // Each call takes a new id, so building twice for the same update gives two different
        // notification ids.
        request.setExt3(String.valueOf(DownloadNotifier.nextNotificationId()));
        return request;
    }
}
