package com.zaltatro.downloader;

import java.util.List;

/**
 * A FileStore that finds a record by key through queryFiles.
 */
public abstract class BaseFileStore implements FileStore {

    @Override
    public DownloadFile queryFile(String key) {
        List<DownloadFile> files = queryFiles("key = ?", new String[]{key});
        return files == null || files.isEmpty() ? null : files.get(0);
    }
}
