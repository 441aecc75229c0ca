/*
 * Runs each accepted request as a job on a shared thread pool, using one OkHttpClient for all
 * transfers. enqueue checks the request, resolves its file path and key, and records a per-key
 * observer list in running, so a repeat request for a key already in flight only adds its
 * observer. The job loads or creates the record, picks a resume offset, streams the body to disk
 * while saving progress, and ends with the record stored as FINISHED or FAILED. init must run
 * before enqueue, because the store and defaultDir are used on every request.
 */
package com.zaltatro.framework.download;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadManager;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.FileStore;
import com.zaltatro.downloader.params.ParamsWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads over HTTP with okhttp, two files at a time, each on a worker thread. Every step is
 * written to the FileStore (state, size, bytes read) before the observers hear of it.
 */
public class DefaultDownloadManager implements DownloadManager {

    /**
     * A read timeout applies between bytes, so a stalled body throws IOException after 30 s and
     * ends as a failure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * A third request waits in the pool's queue; its key is already in running, so duplicates of
     * it still join rather than start.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Copy-on-write lets registerObserver add entries while workers iterate over the list.
     */
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<DownloadObserver>();
    /** Observers of each running download, by key. */
    private final HashMap<String, List<DownloadObserver>> running = new HashMap<String, List<DownloadObserver>>();
    /**
     * Set by init; null until then.
     */
    private FileStore store;
    private String defaultDir;
    private boolean resumable;

    /**
     * The context is not needed: paths come with each request or from the service's defaultDir.
     */
    public DefaultDownloadManager(Context context) {
    }

    @Override
    public void init(FileStore store, String defaultDir, boolean resumable) {
        this.store = store;
        this.defaultDir = defaultDir;
        this.resumable = resumable;
    }

    @Override
    public boolean enqueue(final ParamsWrapper params, DownloadObserver observer) {
        // False only for a null request, no URL, or no path and no file name.
        if (params == null || TextUtils.isEmpty(params.getResUrl())) {
            return false;
        }
        String path = params.getFilePath();
        if (TextUtils.isEmpty(path)) {
            if (TextUtils.isEmpty(params.getFileName())) {
                return false;
            }
            // With defaultDir "d" and fileName "a.apk" the target becomes "d/a.apk".
            path = new File(defaultDir, params.getFileName()).getPath();
        }
        final String key = TextUtils.isEmpty(params.getKey()) ? params.getResUrl() : params.getKey();
        final List<DownloadObserver> listeners;
        // Lookup and insertion happen under one lock, so two threads enqueuing the same key cannot
        // both start a job.
        synchronized (running) {
            List<DownloadObserver> current = running.get(key);
            if (current != null) {
                // Already downloading: the observer joins that download.
                if (observer != null) {
                    current.add(observer);
                }
                // True means the request was queued or joined, not that the file arrived.
                return true;
            }
            // A copy-on-write list, because later enqueue calls for this key add observers from
            // other threads while the worker is running.
            listeners = new CopyOnWriteArrayList<DownloadObserver>();
            if (observer != null) {
                listeners.add(observer);
            }
            running.put(key, listeners);
        }
        final String filePath = path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(params, key, filePath, listeners);
                } finally {
                    synchronized (running) {
                        // Removed in finally so the key is freed even when download throws,
                        // letting a later enqueue start afresh.
                        running.remove(key);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void registerObserver(DownloadObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void shutdown() {
        // shutdownNow interrupts the workers and cancelAll aborts in-flight calls, so a blocked
        // read throws IOException and the record goes through the failure path.
        executor.shutdownNow();
        client.dispatcher().cancelAll();
    }

    private void download(ParamsWrapper params, String key, String path, List<DownloadObserver> listeners) {
        // A stored record keeps its id, previous state and ext4..ext16; only the request's fields
        // are overwritten below.
        DownloadFile file = store.queryFile(key);
        boolean stored = file != null;
        if (!stored) {
            file = new DownloadFile();
            file.setKey(key);
        }
        file.setResUrl(params.getResUrl());
        file.setFilePath(path);
        file.setFileName(TextUtils.isEmpty(params.getFileName()) ? new File(path).getName() : params.getFileName());
        file.setFileSize(params.getFileSize());
        file.setExt1(params.getExt1());
        file.setExt2(params.getExt2());
        file.setExt3(params.getExt3());
        File target = new File(path);
        // Only a resumable manager continues an unfinished file; otherwise it starts again.
        long start = resumable && stored && file.getState() != DownloadObserver.STATE_FINISHED
                && target.isFile() ? target.length() : 0;
        file.setHaveRead(start);
        file.setState(DownloadObserver.STATE_PREPARE);
        // updateFile returning false (no row with this key) falls back to inserting a new row.
        if (!stored || !store.updateFile(file)) {
            file.setId(store.insertFile(file));
        }
        notifyState(file, DownloadObserver.STATE_PREPARE, listeners);

        Request.Builder request = new Request.Builder().url(file.getResUrl());
        if (start > 0) {
            // Asks for bytes from the offset to the end, for example "bytes=4000-".
            request.header("Range", "bytes=" + start + "-");
        }
        // error tracks the current phase, so the catch reports the phase that was running when the
        // IOException was thrown.
        int error = DownloadObserver.ERROR_NETWORK;
        Response response = null;
        try {
            response = client.newCall(request.build()).execute();
            if (!response.isSuccessful()) {
                error = DownloadObserver.ERROR_HTTP;
                throw new IOException("HTTP " + response.code());
            }
            // A server that ignores the Range header sends the whole file again.
            boolean append = start > 0 && response.code() == 206;
            // With a plain 200 the offset drops to 0 and the stream below opens without append,
            // truncating the partial file.
            if (!append) {
                start = 0;
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; the request's size is then
            // kept.
            if (body.contentLength() >= 0) {
                file.setFileSize(start + body.contentLength());
            }
            file.setHaveRead(start);
            // Set in memory only; it reaches the store at the first saveProgress.
            file.setState(DownloadObserver.STATE_DOWNLOADING);

            File parent = target.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored; if the folder is still missing, opening the
                // stream throws and the download is reported as ERROR_FILE.
                parent.mkdirs();
            }
            error = DownloadObserver.ERROR_FILE;
            OutputStream out = new FileOutputStream(target, append);
            try {
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                // Progress is told about once per percent, or every 64 KB while the size is unknown.
                long step = file.getFileSize() > 0 ? Math.max(file.getFileSize() / 100, 1) : 64 * 1024;
                // Starting at the offset means the first chunk always triggers a report.
                long nextReport = start;
                while (true) {
                    error = DownloadObserver.ERROR_NETWORK;
                    int count = in.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    error = DownloadObserver.ERROR_FILE;
                    out.write(buffer, 0, count);
                    file.setHaveRead(file.getHaveRead() + count);
                    if (file.getHaveRead() >= nextReport) {
                        nextReport = file.getHaveRead() + step;
                        saveProgress(file);
                        notifyState(file, DownloadObserver.STATE_DOWNLOADING, listeners);
                    }
                }
            } finally {
                // A failed close is also caught below as an ERROR_FILE failure.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.setState(DownloadObserver.STATE_FAILED);
            // Writes the whole record, including the bytes counted so far.
            store.updateFile(file);
            // Failure reaches observers through onError, not onStateChanged with STATE_FAILED.
            for (DownloadObserver observer : observersOf(listeners)) {
                observer.onError(file, error);
            }
            return;
        } finally {
            if (response != null) {
                // Runs on success, failure and early return, releasing the connection each time.
                response.close();
            }
        }
        // The final size is the count actually received, which replaces an unknown or wrong
        // Content-Length.
        file.setFileSize(file.getHaveRead());
        file.setState(DownloadObserver.STATE_FINISHED);
        store.updateFile(file);
        notifyState(file, DownloadObserver.STATE_FINISHED, listeners);
    }

    private void saveProgress(DownloadFile file) {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("state", file.getState());
        fields.put("fileSize", file.getFileSize());
        fields.put("haveRead", file.getHaveRead());
        // Updates only these three columns in the row with this key; the names must match the
        // store's column names.
        store.updateFields(fields, "key = ?", new String[]{file.getKey()});
    }

    private void notifyState(DownloadFile file, int state, List<DownloadObserver> listeners) {
        for (DownloadObserver observer : observersOf(listeners)) {
            observer.onStateChanged(file, state);
        }
    }

    /** The download's own observers, then the registered ones, each once. */
    private List<DownloadObserver> observersOf(List<DownloadObserver> listeners) {
        // A snapshot taken when called, so an observer added during a notification first hears the
        // next one; registered observers equal to one already present are skipped.
        List<DownloadObserver> all = new ArrayList<DownloadObserver>(listeners);
        for (DownloadObserver observer : observers) {
            if (!all.contains(observer)) {
                all.add(observer);
            }
        }
        return all;
    }
}
