package com.zaltatro.downloader;

import com.zaltatro.downloader.params.ParamsWrapper;

/**
 * Runs downloads for the download service.
 */
public interface DownloadManager {

    /**
     * Called once by the service before any enqueue. defaultDir is the folder for a request that
     * names no file path; resumable lets an unfinished file continue where it stopped.
     */
    void init(FileStore store, String defaultDir, boolean resumable);

    /**
     * Starts the download on a worker thread. The observer (may be null) hears this download; the
     * registered observers hear every download. False when the request has no URL or no file.
     */
    boolean enqueue(ParamsWrapper params, DownloadObserver observer);

    void registerObserver(DownloadObserver observer);

    /** Stops the running downloads. */
    void shutdown();
}
