/*
 * Process-wide static holders for four shared services, filled from the Application by
 * ServiceInitializer.init; the synchronized method and null checks make repeated init calls create
 * each service only once, and later callers read the fields directly.
 */
package com.zaltatro.game.framework.util;

import android.app.Application;

import com.zaltatro.game.framework.network2.NetworkMonitor;

public class GlobalServices {

    public static CacheManager cacheManager;
    public static Storage storage;
    public static NetworkMonitor gameInfoManager;
    public static AppInfo appInfo;

    public static class ServiceInitializer {

        public static synchronized void init(Application app) {
            if (cacheManager == null) {
                cacheManager = new CacheManager(app);
            }
            if (storage == null) {
                storage = new Storage(app);
            }
            if (gameInfoManager == null) {
                gameInfoManager = new NetworkMonitor(app);
            }
            if (appInfo == null) {
                appInfo = new AppInfo(app);
            }
        }
    }
}
