package com.zaltatro.framework.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatro.downloader.DownloadManager;
import com.zaltatro.downloader.FileStore;

/**
 * A service that runs downloads: the subclass picks where records are kept, which manager runs
 * them, the folder for requests without a path, and whether unfinished files resume.
 */
public abstract class BaseDownloadService extends Service {

    private DownloadManager downloadManager;
    private DownloadBinder binder;

    protected abstract FileStore createFileStore();

    protected abstract DownloadManager createDownloadManager();

    protected abstract String getDefaultDownloadDir();

    protected abstract boolean isResumable();

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = createDownloadManager();
        downloadManager.init(createFileStore(), getDefaultDownloadDir(), isResumable());
        binder = new DownloadBinder(downloadManager);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        downloadManager.shutdown();
        super.onDestroy();
    }
}
