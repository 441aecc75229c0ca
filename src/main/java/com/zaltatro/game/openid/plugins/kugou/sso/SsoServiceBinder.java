/*
 * Binds explicitly to a named service class in the host package and turns the raw IBinder the
 * system hands back into an ISSOService for the listener. The returned connection is the object a
 * caller passes to unbindService later.
 */
package com.zaltatro.game.openid.plugins.kugou.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.framework.sso.ISSOService;

public class SsoServiceBinder {

    public static synchronized ServiceConnection bind(Context context, SsoServiceListener listener) {
        Intent service = new Intent();
        service.setPackage("com.zaltatro.android");
        service.setClassName("com.zaltatro.android", "com.zaltatro.framework.service.SSOService");
        ServiceConnection conn = new SsoServiceConnection(context, listener);
        // BIND_AUTO_CREATE starts the service if it is not running. A false return is reported to
        // the listener synchronously, before this method returns, and the connection is returned
        // anyway.
        boolean isSuccess = context.bindService(service, conn, Context.BIND_AUTO_CREATE);
        if (!isSuccess) {
            listener.onBindFailed();
        }
        return conn;
    }

    static class SsoServiceConnection implements ServiceConnection {

        private SsoServiceListener listener;
        private Context context;

        public SsoServiceConnection(Context context, SsoServiceListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ISSOService remoteService = ISSOService.Stub.asInterface(iBinder);
            listener.onServiceConnected(context, remoteService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    public interface SsoServiceListener {
        public void onServiceConnected(Context context, ISSOService service);
        public void onBindFailed();
    }
}
