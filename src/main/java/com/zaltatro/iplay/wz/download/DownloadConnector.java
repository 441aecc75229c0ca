/*
 * Starts and binds the download service, then keeps its binder in a static field so the static
 * enqueue and addListener calls can forward to it. While no binder is held, enqueue returns false
 * and addListener parks observers in a pending list. When the connection delivers the binder, the
 * caller's callback runs first, then the parked observers are registered through registerListener
 * and the list is cleared. Callers must call bindService and wait for onConnected before enqueue
 * can succeed.
 */
package com.zaltatro.iplay.wz.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.downloader.DownloadObserver;
import com.zaltatro.downloader.params.ParamsWrapper;
import com.zaltatro.framework.download.DownloadBinder;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadConnector {

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; null means not bound,
     * which isBound checks.
     */
    private static DownloadBinder downloadService;
    /**
     * Keyed by the ContextWrapper built inside bindService, so each call adds its own entry even
     * for the same context.
     */
    private static HashMap<Context, DownloadConnection> connections = new HashMap<Context, DownloadConnection>();
    private static ArrayList<DownloadObserver> pendingListeners = new ArrayList();

    public static DownloadSession bindService(Context context, ConnectCallback listener) {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // The bind below passes flags 0, without BIND_AUTO_CREATE, so the service has to be
        // started here first or the connection would never be made.
        contextWrapper.startService(new Intent(contextWrapper, DownloadService.class));
        DownloadConnection connection = new DownloadConnection(listener);
        // When binding fails, the connection is not recorded and the caller gets null instead of a
        // session.
        if (contextWrapper.bindService((new Intent())
                .setClass(contextWrapper, DownloadService.class), connection, 0)) {
            connections.put(contextWrapper, connection);
            return new DownloadSession(contextWrapper);
        }
        return null;
    }

    private static boolean isBound() {
        return downloadService != null;
    }

    public static boolean enqueue(ParamsWrapper paramsWrapper, DownloadObserver observer) {
        // While unbound, the request is dropped and false is returned; nothing is kept for later.
        return isBound() ? downloadService.enqueue(paramsWrapper, observer) : false;
    }

    public static void addListener(DownloadObserver listener) {
        if (isBound()) {
            downloadService.addListener(listener);
        } else {
            // The contains check keeps an observer from being registered twice when addListener is
            // called again before binding.
            if (!pendingListeners.contains(listener)) {
                pendingListeners.add(listener);
            }
        }
    }

    public interface ConnectCallback {
        public void onConnected();
    }

    private static class DownloadConnection implements ServiceConnection {

        private ConnectCallback callback;

        public DownloadConnection(ConnectCallback listener) {
            callback = listener;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // A binder of any other type is ignored, so downloadService stays null and enqueue
            // keeps returning false.
            if (service != null && service instanceof DownloadBinder) {
                downloadService = ((DownloadBinder) service);
                // The callback runs before the parked observers are registered; addListener calls
                // made inside onConnected go straight to the service because downloadService is
                // already set.
                if (callback != null) {
                    callback.onConnected();
                }

                // Listeners added before the service was bound are registered now
                if (pendingListeners != null && pendingListeners.size() > 0) {
                    for (DownloadObserver listener : pendingListeners) {
                        downloadService.registerListener(listener);
                    }
                    pendingListeners.clear();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // After a disconnect, enqueue returns false and addListener parks observers again
            // until the next onServiceConnected.
            downloadService = null;
        }
    }

    /**
     * Holds the wrapper that is also the key of this binding in connections.
     */
    public static class DownloadSession {
        ContextWrapper context;

        DownloadSession(ContextWrapper context) {
            this.context = context;
        }
    }
}
