package com.zaltatro.framework.download;

import android.os.Binder;

import com.zaltatro.downloader.DownloadManager;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.params.ParamsWrapper;

/**
 * What BaseDownloadService hands to the clients that bind to it (in the same process).
 */
public class DownloadBinder extends Binder {

    private final DownloadManager manager;

    public DownloadBinder(DownloadManager manager) {
        this.manager = manager;
    }

    /**
     * Starts a download; observer (may be null) hears only this one.
     */
    public boolean enqueue(ParamsWrapper params, DownloadObserver observer) {
        return manager.enqueue(params, observer);
    }

    /**
     * The observer hears every download; registerListener is the same call under its other name.
     */
    public void addListener(DownloadObserver observer) {
        manager.registerObserver(observer);
    }

    public void registerListener(DownloadObserver observer) {
        manager.registerObserver(observer);
    }
}
