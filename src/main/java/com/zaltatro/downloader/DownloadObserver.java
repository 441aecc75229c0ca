package com.zaltatro.downloader;

/**
 * Hears one download, or every download when registered on the service. Calls arrive on the
 * download's worker thread.
 */
public interface DownloadObserver {

    /** Queued: the record is stored and the request is about to start. */
    int STATE_PREPARE = 1;
    /** Bytes are arriving; getHaveRead/getFileSize give the progress. */
    int STATE_DOWNLOADING = 3;
    /** The whole file is at getFilePath. */
    int STATE_FINISHED = 5;
    /** Stored on the record when a download fails; observers hear it through onError. */
    int STATE_FAILED = 6;

    /** No connection, or the connection broke off. */
    int ERROR_NETWORK = 1;
    /** The server answered with a status other than 2xx. */
    int ERROR_HTTP = 2;
    /** The file could not be written. */
    int ERROR_FILE = 3;

    void onStateChanged(DownloadFile file, int state);

    void onError(DownloadFile file, int errorType);
}
