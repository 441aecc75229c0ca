/*
 * Starts the download of an update package and, for forced updates only, passes its progress and
 * outcome to the update view. Download callbacks are posted to the UI thread before the view is
 * touched. A finished file is accepted only if its MD5 digest matches the one in UpdateInfo; a
 * mismatch or a download error deletes the file and sends a localized error message to the view.
 * onDownloadStart is reported only when the download helper accepts the request.
 */
package com.zaltatro.iplay.wz.update;

import android.content.Context;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.params.ParamsWrapper;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.download.DownloadHelper;
import com.zaltatro.iplay.wz.util.FileUtils;
import com.zaltatro.iplay.wz.util.UiHandler;

/**
 * Holds the view and a Context used only to look up localized error strings.
 */
public class UpdateDownloadPresenter implements UpdateContract.Presenter {
    private UpdateContract.View2 view;
    private Context context;

    public UpdateDownloadPresenter(UpdateContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onUpdateInfo(final UpdateInfo info) {
        final ParamsWrapper params = DownloadHelper.buildRequest(info);
        // Progress is only tracked for forced updates
        boolean queued = DownloadHelper.startDownload(params, info.forceUpdate ? new DownloadObserver() {
            @Override
            public void onStateChanged(final DownloadFile downloadFile, final int state) {
                // Moves to the UI thread through UiHandler before calling the view, which changes
                // Android widgets.
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (state) {
                            case DownloadObserver.STATE_FINISHED:
                                try {
                                    String md5 = FileUtils.readFileDigest(downloadFile.getPath());
                                    // The comparison ignores case, so digests that differ only in
                                    // letter case still match.
                                    if (!md5.equalsIgnoreCase(info.getFileMd5())) {
                                        // 校验未通过
                                        FileUtils.deleteRecursively(downloadFile.getPath());
                                        view.onError(context.getResources().getString(R.string.update_data_error));
                                    } else {
                                        // A last progress update is sent before completion, so the
                                        // bar shows the finished file's percentage even if no
                                        // DOWNLOADING event reported it.
                                        view.onProgress(DownloadHelper.getProgressPercent(downloadFile));
                                        view.onDownloadComplete(downloadFile.getPath());
                                    }
                                } catch (Exception e) {
                                    // Any exception here, such as a failed digest read, reports
                                    // the same data error as a mismatch.
                                    e.printStackTrace();
                                    view.onError(context.getResources().getString(R.string.update_data_error));
                                }
                                break;
                            case DownloadObserver.STATE_PREPARE:
                                // The prepare state needs no change in the view.
                                break;
                            case DownloadObserver.STATE_DOWNLOADING:
                                LogUtils.logError("downloading " + DownloadHelper.getProgressPercent(downloadFile));
                                view.onProgress(DownloadHelper.getProgressPercent(downloadFile));
                                break;
                        }
                    }
                });
            }

            @Override
            public void onError(final DownloadFile downloadFile, final int errorType) {

                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logError("onError errorType = " + errorType);
                        // The failed download's file is removed before the error is shown.
                        FileUtils.deleteRecursively(downloadFile.getPath());
                        view.onError(context.getResources().getString(R.string.update_error));
                    }
                });
            }
        } : null);
        // A refused download (no network, SD card or space) leaves the dialog as it is, so a
        // forced update can be tried again.
        if (queued) {
            view.onDownloadStart();
        }
    }

    /**
     * Nothing is done on start; work begins only when onUpdateInfo is called.
     */
    @Override
    public void start() {

    }
}
