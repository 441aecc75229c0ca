package com.zaltatro.downloader;

import java.util.HashMap;
import java.util.List;

/**
 * Where the download manager keeps each file's record (progress and state).
 */
public interface FileStore {

    /** Returns the new record's id, or -1. */
    long insertFile(DownloadFile file);

    /** Rewrites the record with the file's key; false when there is none. */
    boolean updateFile(DownloadFile file);

    /** Sets the given columns (name to value) in the records the selection matches. */
    boolean updateFields(HashMap<String, Object> fields, String selection, String[] selectionArgs);

    List<DownloadFile> queryFiles(String selection, String[] selectionArgs);

    /** The record with this key, or null. */
    DownloadFile queryFile(String key);
}
