/*
 * Runs a login through a remote service in a host package. It first compares the signature that
 * SignatureHelper returns for that package with a fixed value, then binds to the service, passes
 * the JSON request and counts down 10 seconds. The service answers on a binder callback that is
 * forwarded to the main thread, where the caller's SsoCallback gets the result or error and the
 * service is released. Bind failure, the reply and the timeout may race; a static flag claimed
 * through markOutcomeReported lets only the first of them reach the caller.
 */
package com.zaltatro.game.openid.plugins.kugou.sso;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.zaltatro.framework.sso.ISSOCallback;
import com.zaltatro.framework.sso.ISSOService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录助手类
 */
public class SsoLoginHelper {
    
    /**
     * True means an outcome has already been reported for the current login.
     * Delivery paths set it to true so the caller hears only one outcome. The flag is static, so
     * overlapping logins share it.
     */
    static boolean outcomeReported = false;
    /**
     * Unconditional write under the class lock. login uses it to clear the flag when it starts and
     * to claim the flag after a signature mismatch.
     */
    public static synchronized void setOutcomeReported(boolean result) {
        outcomeReported = result;
    }

    /**
     * Tests and sets the flag under the class lock. It returns true only for the caller that turns
     * it from false to true, so exactly one delivery path wins.
     */
    private static synchronized boolean markOutcomeReported() {
        if (outcomeReported) {
            return false;
        }
        outcomeReported = true;
        return true;
    }

    /**
     * Timer of the most recent login. It is static so the next login can cancel a countdown still
     * pending from the previous one.
     */
    static Timer timeoutTimer;

    public static void login(final Context context, final String jsonStr, final SsoCallback onSSOListener) {
        // Cancels the previous countdown before the flag is cleared below. Otherwise an old timer
        // could find the flag free again and report -100 to an earlier listener.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        setOutcomeReported(false);
        String hostPackageName = "com.zaltatro.android";
        // 检查签名
        String ssoSignature = SignatureHelper.getSignature(context, hostPackageName);
        // The comparison ignores case. On a mismatch the caller gets error 4 at once, and nothing
        // is bound or scheduled.
        if (!ssoSignature.equalsIgnoreCase("FE4A24D80FCF253A00676A808F62C2C6")) {
            onSSOListener.onError(4);
            setOutcomeReported(true);
            return;
        }

        // The callback is created with no connection. The connection is attached once bind
        // returns, and the service once call has been made.
        final SsoResultCallback listener = new SsoResultCallback(context, onSSOListener, null);
        final ServiceConnection conn = SsoServiceBinder.bind(context, new SsoServiceBinder.SsoServiceListener() {
            @Override
            public void onServiceConnected(Context context, ISSOService service) {
                try {
                    // If call throws, the exception is only printed and no outcome is claimed
                    // here, so the caller hears -100 from the timeout after 10 seconds.
                    service.call(jsonStr, listener);
                    listener.setService(service);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBindFailed() {
                // bind can call this synchronously, before the timer exists. The timer is still
                // scheduled afterwards, but when it fires it finds the flag already taken.
                if (markOutcomeReported()) {
                    onSSOListener.onError(3);
                }
            }
        });
        listener.setConnection(conn);
        // The 10000 ms task is not cancelled when a reply arrives, so its own flag check is what
        // keeps it silent after a result or error.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // Stops the timer thread whether or not this timeout wins the flag.
                timer.cancel();
                if (onSSOListener != null && markOutcomeReported()) {
                    onSSOListener.onError(-100);
                    try {
                        // Unbinds only when the timeout wins. Any exception is printed and
                        // swallowed, so the countdown never throws.
                        context.unbindService(conn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("ssodebug", "单点登录响应10s倒计时结束");
                }
            }
        }, 10000);
    }

    /**
     * Binder callback handed to the remote service. onResult and onError run on a binder thread
     * and only post messages; the handler on the main looper delivers them and releases the
     * service.
     */
    public static class SsoResultCallback extends ISSOCallback.Stub {
        Context context;
        SsoCallback listener;
        ISSOService service;
        ServiceConnection connection;

        final CallbackHandler handler = new CallbackHandler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // A what of 0 carries result data in obj, and a what of 1 carries the error code
                // in arg1. Any other code is ignored.
                switch (msg.what) {
                    case 0:
                        if (listener != null) {
                            // A null or non-String payload reports nothing, yet the service is
                            // still released, which leaves the timer to report -100.
                            if (msg.obj != null && msg.obj instanceof String) {
                                String data = (String) msg.obj;
                                if (markOutcomeReported()) {
                                    listener.onResult(data);
                                }
                            }
                        }
                        // service is null if the reply came before setService ran; in that case
                        // only the unbind below happens.
                        if (service != null) {
                            try {
                                service.disconnect();
                            } catch (RemoteException e) {
                                Log.e(SsoResultCallback.class.getSimpleName(),
                                        e.toString());
                            }
                        }
                        try {
                            if (connection != null) {
                                context.unbindService(connection);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            if (markOutcomeReported()) {
                                // The service's own error code is passed through unchanged,
                                // alongside the local codes 3, 4 and -100 that login produces.
                                listener.onError(msg.arg1);
                            }
                        }
                        if (service != null) {
                            try {
                                service.disconnect();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (connection != null) {
                                context.unbindService(connection);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        public SsoResultCallback(Context context, SsoCallback onSSOListener, ServiceConnection conn) {
            this.context = context;
            this.listener = onSSOListener;
            this.connection = conn;
        }

        public void setConnection(ServiceConnection conn) {
            this.connection = conn;
        }

        public void setService(ISSOService service) {
            this.service = service;
        }

        @Override
        public void onResult(String data) throws RemoteException {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = data;
            msg.sendToTarget();
        }

        @Override
        public void onError(int error) throws RemoteException {
            // Same path as onResult: the error code goes in arg1 and is delivered on the main
            // thread.
            handler.obtainMessage(1, error, 0).sendToTarget();
        }

        class CallbackHandler extends Handler {

            CallbackHandler(Looper looper) {
                super(looper);
            }
        }
    }

}
