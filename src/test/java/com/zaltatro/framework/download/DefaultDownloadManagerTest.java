/*
 * Runs DefaultDownloadManager end to end under Robolectric against a local HTTP server. setUp
 * fills 300 KiB with seeded random bytes and serves them at /app.apk in flushed 16 KiB chunks,
 * with 404 for any other path. It then clears the shared records map and binds TestDownloadService
 * to get a DownloadBinder. The service's file store keeps DownloadFile records in that static map,
 * keyed by download key, so tests read the final record from it. Each test enqueues a request with
 * a Recorder and waits on its latch, then checks the file bytes, the reported states and the
 * stored record.
 */
package com.zaltatro.framework.download;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.downloader.BaseFileStore;
import com.zaltatro.downloader.DownloadFile;
import com.zaltatro.downloader.DownloadManager;
import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.FileStore;
import com.zaltatro.downloader.params.ParamsWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultDownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 300 KiB is 307200 bytes, which at 16 KiB per write gives 19 chunks: 18 full ones and a last
     * one of 12 KiB.
     */
    private final byte[] content = new byte[300 * 1024];
    private HttpServer server;
    private DownloadBinder binder;
    /**
     * Static so the store created inside the Robolectric-built service can reach the same map the
     * test reads; setUp clears it so no record carries over from one test to the next.
     */
    private static final HashMap<String, DownloadFile> records = new HashMap<String, DownloadFile>();

    /** The service as an app subclasses it, keeping its records in memory. */
    public static class TestDownloadService extends BaseDownloadService {
        @Override
        protected FileStore createFileStore() {
            return new BaseFileStore() {
                @Override
                public long insertFile(DownloadFile file) {
                    // Returns the map size as the new id, so the first record gets 1; a key
                    // already present is overwritten and the size does not grow.
                    records.put(file.getKey(), file);
                    return records.size();
                }

                @Override
                public boolean updateFile(DownloadFile file) {
                    return records.put(file.getKey(), file) != null;
                }

                @Override
                public boolean updateFields(HashMap<String, Object> fields, String selection, String[] args) {
                    // Treats args[0] as the download key and copies only haveRead from the fields
                    // map.
                    DownloadFile file = records.get(args[0]);
                    file.setHaveRead((Long) fields.get("haveRead"));
                    return true;
                }

                @Override
                public List<DownloadFile> queryFiles(String selection, String[] args) {
                    // Looks up args[0] as the key; an unknown key yields an empty list, so the
                    // manager finds no earlier record.
                    DownloadFile file = records.get(args[0]);
                    return file == null ? new ArrayList<DownloadFile>() : Arrays.asList(file);
                }
            };
        }

        @Override
        protected DownloadManager createDownloadManager() {
            return new DefaultDownloadManager(this);
        }

        @Override
        protected String getDefaultDownloadDir() {
            // Returns null for the default directory; every request in these tests sets an
            // explicit file path.
            return null;
        }

        @Override
        protected boolean isResumable() {
            return false;
        }
    }

    /** Records what it hears until the download ends. */
    static class Recorder implements DownloadObserver {
        /**
         * These are filled from download callbacks and read by the test after await; synchronized
         * callbacks plus the latch let the test see every value added before countDown.
         */
        final List<Integer> states = new ArrayList<Integer>();
        final List<Long> progress = new ArrayList<Long>();
        final CountDownLatch done = new CountDownLatch(1);
        int error;

        @Override
        public synchronized void onStateChanged(DownloadFile file, int state) {
            states.add(state);
            // haveRead is sampled only on STATE_DOWNLOADING, which is what the test checks for
            // growth.
            if (state == STATE_DOWNLOADING) {
                progress.add(file.getHaveRead());
            } else if (state == STATE_FINISHED) {
                done.countDown();
            }
        }

        /**
         * An error also releases the latch, so a failing download ends the wait instead of running
         * into the timeout; error holds the last errorType reported.
         */
        @Override
        public synchronized void onError(DownloadFile file, int errorType) {
            error = errorType;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws IOException {
        // Seed 7 makes the content identical on every run.
        new Random(7).nextBytes(content);
        // Port 0 lets the system choose a free port, which request reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
                // Length -1 sends no body with the 404, while the 200 announces the exact byte
                // count.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? content.length : -1);
                OutputStream out = exchange.getResponseBody();
                if (found) {
                    // In pieces, so the client reads while the server still sends.
                    for (int i = 0; i < content.length; i += 16 * 1024) {
                        out.write(content, i, Math.min(16 * 1024, content.length - i));
                        out.flush();
                    }
                }
                // Closing the body ends the exchange in both the 200 and 404 cases.
                out.close();
            }
        });
        server.start();
        // Cleared before the service is bound, so the store it creates starts with an empty map.
        records.clear();
        // setupService creates and starts the service, and its onBind result is the DownloadBinder
        // each test enqueues through.
        binder = (DownloadBinder) Robolectric.setupService(TestDownloadService.class).onBind(null);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private ParamsWrapper request(String path, File target) {
        ParamsWrapper params = new ParamsWrapper();
        // Both tests use this fixed key, which is how they find the record in records afterwards.
        params.setKey("md5-of-app");
        params.setResUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        params.setFilePath(target.getPath());
        params.setFileName(target.getName());
        // ext2 shows up later as the record's tag, which the first test checks.
        params.setExt2("update_flag");
        return params;
    }

    @Test
    public void downloadsFileReportingProgressAndCompletion() throws Exception {
        File target = new File(folder.getRoot(), "Download/app.apk");
        Recorder own = new Recorder();
        Recorder global = new Recorder();
        // The global listener is registered separately to show it hears the finish as well as the
        // per-download observer.
        binder.registerListener(global);

        assertTrue(binder.enqueue(request("/app.apk", target), own));
        // await returns false after 20 seconds without a finish or error, which fails the
        // assertion.
        assertTrue(own.done.await(20, TimeUnit.SECONDS));

        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(Integer.valueOf(DownloadObserver.STATE_PREPARE), own.states.get(0));
        assertEquals(Integer.valueOf(DownloadObserver.STATE_FINISHED), own.states.get(own.states.size() - 1));
        // More than 10 progress callbacks over 19 server chunks shows progress is reported while
        // data is still streaming.
        assertTrue(own.progress.size() > 10);
        assertTrue(own.progress.get(0) < own.progress.get(own.progress.size() - 1));
        // The global listener gets a shorter wait because the download has already finished by
        // this point.
        assertTrue(global.done.await(5, TimeUnit.SECONDS));
        DownloadFile record = records.get("md5-of-app");
        assertEquals(DownloadObserver.STATE_FINISHED, record.getState());
        // Both haveRead and fileSize must equal 307200 once the download is done.
        assertEquals(content.length, record.getHaveRead());
        assertEquals(content.length, record.getFileSize());
        assertEquals("update_flag", record.getTag());
    }

    @Test
    public void missingFileIsAnErrorNotADownload() throws Exception {
        File target = new File(folder.getRoot(), "gone.apk");
        Recorder own = new Recorder();

        assertTrue(binder.enqueue(request("/gone.apk", target), own));
        assertTrue(own.done.await(20, TimeUnit.SECONDS));

        // A 404 must end in ERROR_HTTP, with no FINISHED state, no file left at the target and the
        // record marked FAILED.
        assertEquals(DownloadObserver.ERROR_HTTP, own.error);
        assertFalse(own.states.contains(DownloadObserver.STATE_FINISHED));
        assertFalse(target.exists());
        assertEquals(DownloadObserver.STATE_FAILED, records.get("md5-of-app").getState());
    }
}
