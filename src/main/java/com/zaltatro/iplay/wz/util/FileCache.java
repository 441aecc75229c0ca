/*
 * Keeps string values as files in one directory, with per-entry expiry and least-recently-used
 * eviction by total bytes and file count. `getInstance` hands out one cache per directory per
 * process. `put` writes the file and then calls the inner limiter's `admit`, which evicts old
 * files before counting the new one. `getValue` refreshes the file's access time, reads it back
 * and deletes it if the codec finds its header expired. The limiter's counters and `accessTimes`
 * map are shared by all of these calls and by a background scan started at construction.
 */
package com.zaltatro.iplay.wz.util;

import com.zaltatro.game.framework.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("unused")
public class FileCache {
    /**
     * Registry keyed by the directory's absolute path plus a "_" and the process id, so each
     * directory gets one instance per process; it is a plain HashMap with no locking.
     */
    private static Map<String, FileCache> cacheMap = new HashMap<String, FileCache>();

    /**
     * Defaults to 50 * 1000000 = 50,000,000 bytes and Integer.MAX_VALUE files.
     */
    public static FileCache getInstance(File cacheDir) {
        return getInstance(cacheDir, 50 * 1000000, Integer.MAX_VALUE);
    }

    /**
     * The size and count limits only take effect when the instance is first created; a later call
     * for the same directory with other limits gets the first instance unchanged.
     */
    public static FileCache getInstance(File cacheDir, long max_zise, int max_count) {
        FileCache manager = cacheMap.get(cacheDir.getAbsoluteFile() + processSuffix());
        if (manager == null) {
            manager = new FileCache(cacheDir, max_zise, max_count);
            cacheMap.put(cacheDir.getAbsolutePath() + processSuffix(), manager);
        }
        return manager;
    }

    private static String processSuffix(){
        return  "_"+android.os.Process.myPid();
    }

    /**
     * Stays null when the directory cannot be created; the public methods then throw
     * NullPointerException on it, which they catch and log.
     */
    private LruDiskLimiter limiter;

    private FileCache(File cacheDir, long max_size, int max_count) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            LogUtils.logDebug("can't make dirs in " + cacheDir.getAbsolutePath());
            return;
        }
        limiter = new LruDiskLimiter(cacheDir, max_size, max_count);
    }

    /**
     * 存入缓存值
     */
    public void put(String key, String value) {
        try {
            // The file is named after key.hashCode(), so two keys with equal hash codes share one
            // file.
            File file = limiter.fileFor(key);
            // Dropping the old entry and its counters before overwriting lets `admit` add the new
            // length without counting this key twice.
            if (limiter.accessTimes.remove(file) != null) {
                limiter.fileCount.addAndGet(-1);
                limiter.totalSize.addAndGet(-limiter.fileSize(file));
            }
            // 写入cache文件
            BufferedWriter out = null;
            try {
                out = new BufferedWriter(new FileWriter(file), 1024);
                out.write(value);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null)
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Runs in the finally block, so even after a failed write the file is registered
                // with whatever length it now has.
                limiter.admit(file);
            }
        } catch (NullPointerException e) {
            LogUtils.logDebug("cache file is null");
        }
    }

    /**
     * 根据key获取值
     */
    public String getValue(String key) {
        try {
            // Marks the file as recently used for eviction, but only if the limiter already tracks
            // it.
            File file = limiter.touchFile(key);
            if (!file.exists())
                return null;
            boolean removeFile = false;
            // 读取缓存文件的内容
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(file));
                String cacheValue = "";
                char[] buffer = new char[1024];
                int readCount;
                while ((readCount = in.read(buffer)) != -1) {
                    cacheValue += new String(buffer, 0, readCount);
                }
                // Values without a header never count as expired and are returned as they are.
                if (!CacheHeaderCodec.isExpired(cacheValue)) {
                    return CacheHeaderCodec.stripHeader(cacheValue);
                }
                // 文件已过期，删除文件
                removeFile = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                // Deletion waits until the reader is closed.
                if (removeFile)
                    remove(key);
            }
        } catch (NullPointerException e) {
            LogUtils.logDebug("cache file is null");
        }
        return null;
    }

    /**
     * 删除缓存值
     */
    public boolean remove(String key) {
        // Returns false when the file cannot be deleted, for example when it does not exist; the
        // counters then stay unchanged.
        return limiter.removeEntry(key);
    }

    /**
     * Parses an optional header: 13 characters of save time in milliseconds, '-', seconds to live,
     * one space, then the payload. Example: "0000000001000-60 abc" expires once the clock passes
     * 1000 + 60 * 1000 = 61000 ms, and its payload is "abc".
     */
    private static class CacheHeaderCodec {
        private static boolean isExpired(String str) {
            return isExpired(str.getBytes());
        }

        private static boolean isExpired(byte[] data) {
            String[] split = splitHeader(data);
            if (split != null && split.length == 2) {
                String saveTimeStr = split[0];
                // Strips leading zeros before parsing, turning "0000000001000" into "1000".
                while (saveTimeStr.startsWith("0")) {
                    saveTimeStr = saveTimeStr.substring(1, saveTimeStr.length());
                }
                long saveTime = Long.valueOf(saveTimeStr);
                long deleteAfter = Long.valueOf(split[1]);
                // The stored lifetime is in seconds, so it is multiplied by 1000 to compare with
                // milliseconds.
                if (System.currentTimeMillis() > saveTime + 1000 * deleteAfter) {
                    return true;
                }
            }
            return false;
        }

        private static String stripHeader(String strInfo) {
            if (strInfo != null && hasHeader(strInfo.getBytes()))
                return strInfo.substring(strInfo.indexOf(' ')+1, strInfo.length());
            return strInfo;
        }

        /**
         * 判断是否带header
         */
        private static boolean hasHeader(byte[] data) {
            // Requires more than 15 bytes, '-' at index 13 and the first space after index 14, so
            // at least one lifetime digit sits between them.
            return data != null && data.length > 15 && data[13] == '-' && indexOfSpace(data, ' ') > 14;
        }

        private static String[] splitHeader(byte[] data) {
            String[] split = null;
            if (hasHeader(data)) {
                String saveDate = new String(copyRange(data, 0, 13));
                String deleteAfter = new String(copyRange(data, 14, indexOfSpace(data, ' ')));
                split = new String[]{saveDate, deleteAfter};
            }
            return split;
        }

        private static int indexOfSpace(byte[] data, char space) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == space) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Copies bytes from..to-1 like Arrays.copyOfRange, leaving zeros where the source runs
         * short.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }
    }

    /**
     * Tracks the cached files and deletes the least recently used ones when the
     * size or count limit has been hit.
     */
    public class LruDiskLimiter {
        /**
         * Sum of the lengths of tracked files; fileCount is the number of tracked entries. Both
         * are changed by put, admit, removeEntry and the startup scan.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final long sizeLimit;
        private final int countLimit;
        protected File cacheDir;
        /**
         * Maps each tracked file to its last use in milliseconds. Iterating it requires holding
         * its lock.
         */
        private final Map<File, Long> accessTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private LruDiskLimiter(File cacheDir,long sizeLimit, int countLimit) {
            super();
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the constructor returns before existing files
            // are counted; until the scan finishes, limits only see files admitted since then.
            scanExistingFiles();
        }

        private void scanExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // The lock makes the check and the insert one step, so a file that
                            // `admit` registered in the meantime is skipped rather than counted
                            // twice.
                            synchronized (accessTimes) {
                                if (accessTimes.containsKey(file)) {
                                    continue;
                                }
                                accessTimes.put(file, file.lastModified());
                            }
                            size += fileSize(file);
                            count += 1;
                        }
                        totalSize.addAndGet(size);
                        fileCount.addAndGet(count);
                    }
                }
            }).start();
        }

        /**
         * Frees space by count first, then by size, then stamps the access time. Example:
         * countLimit 3 and fileCount 3 causes one eviction to 2, then the count rises back to 3.
         */
        private void admit(File file) {
            // 检查文件数量
            int curCacheCount = fileCount.get();
            while (curCacheCount + 1 > countLimit) {
                long freedSize = evictOldest();
                fileCount.addAndGet(-1);
                totalSize.addAndGet(-freedSize);
                curCacheCount = fileCount.get();
            }
            fileCount.addAndGet(1);
            // 检查占用的空间大小
            long valueSize = fileSize(file);
            long curCacheSize = totalSize.get();
            // The emptiness check ends the loop even if one file alone exceeds sizeLimit, so such
            // a file is still admitted.
            while (curCacheSize + valueSize > sizeLimit && !accessTimes.isEmpty()) {
                long freedSize = evictOldest();
                curCacheSize = totalSize.addAndGet(-freedSize);
            }
            totalSize.addAndGet(valueSize);
            // 更新文件的最后访问时间
            Long currentTime = System.currentTimeMillis();
            // The file's modification time is set as well, so a later startup scan restores the
            // same eviction order.
            file.setLastModified(currentTime);
            accessTimes.put(file, currentTime);
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            if (file.exists() && accessTimes.containsKey(file)) {
                Long currentTime = System.currentTimeMillis();
                file.setLastModified(currentTime);
                accessTimes.put(file, currentTime);
            }
            return file;
        }

        private File fileFor(String key) {
            return new File(cacheDir, "" + key.hashCode());
        }

        private boolean removeEntry(String key) {
            File image = fileFor(key);
            // The length is read before deleting, because File.length() returns 0 once the file is
            // gone.
            long size = fileSize(image);
            if (!image.delete()) {
                return false;
            }
            if (accessTimes.remove(image) != null) {
                fileCount.addAndGet(-1);
                totalSize.addAndGet(-size);
            }
            return true;
        }

        /**
         * Finds the entry with the smallest access time by a linear scan, deletes it and returns
         * its byte length, or 0 when nothing is tracked. Callers adjust fileCount and totalSize
         * themselves.
         */
        private long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0;
            }
            // Find the minimum
            Long oldestUsage = null;
            File mostLongUsedFile = null;
            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
            // Iterating a synchronizedMap view must be done under the map's own lock.
            synchronized (accessTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (mostLongUsedFile == null) {
                        mostLongUsedFile = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            mostLongUsedFile = entry.getKey();
                        }
                    }
                }
            }
            // Size is taken before delete for the same reason as in removeEntry.
            long fileSize = fileSize(mostLongUsedFile);
            mostLongUsedFile.delete();
            accessTimes.remove(mostLongUsedFile);
            return fileSize;
        }

        private long fileSize(File value) {
            return value.length();
        }
    }
}
