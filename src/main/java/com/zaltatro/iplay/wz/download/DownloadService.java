/*
 * Configures BaseDownloadService for this app. Records are stored through DownloadStore in the
 * SQLite table, transfers run in DefaultDownloadManager, the default directory is AppDirs.logDir,
 * and isResumable reports false.
 */
package com.zaltatro.iplay.wz.download;

import com.zaltatro.downloader.DownloadManager;
import com.zaltatro.downloader.FileStore;
import com.zaltatro.framework.download.BaseDownloadService;
import com.zaltatro.framework.download.DefaultDownloadManager;
import com.zaltatro.iplay.wz.util.AppDirs;

public class DownloadService extends BaseDownloadService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected FileStore createFileStore() {
        return new DownloadStore(this);
    }

    @Override
    protected DownloadManager createDownloadManager() {
        return new DefaultDownloadManager(this);
    }

    @Override
    protected String getDefaultDownloadDir() {
        return AppDirs.logDir;
    }

    @Override
    protected boolean isResumable() {
        return false;
    }
}
