/*
 * Runs background tasks on one cached thread pool, created once when the class loads; null tasks
 * are dropped.
 */
package com.zaltatro.iplay.wz.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static ExecutorService executor;

    static {
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(final Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
