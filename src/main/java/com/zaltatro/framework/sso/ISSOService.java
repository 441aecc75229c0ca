/*
 * Declares the binder contract for sending a login request to the sign-on service and dropping the
 * link, with Stub as the service end and Proxy as the caller end. A call carries the JSON text
 * plus the callback's binder; the Stub turns that binder back into an ISSOCallback, which is a
 * Proxy when the caller is in another process, so the service can answer across the process
 * boundary later. disconnect carries no arguments, only the interface token. Both ends must use
 * the same descriptor, codes and argument order.
 */
package com.zaltatro.framework.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The single-sign-on service's interface, written out as the aidl tool would make it: a Stub for
 * the service side and a Proxy for a binder from another process.
 */
public interface ISSOService extends IInterface {

    /** Sends the login request (JSON); the answer comes back through the callback. */
    void call(String json, ISSOCallback callback) throws RemoteException;

    void disconnect() throws RemoteException;

    abstract class Stub extends Binder implements ISSOService {

        /**
         * Written by Proxy before any argument and checked by enforceInterface on the Stub side.
         */
        private static final String DESCRIPTOR = "com.zaltatro.framework.sso.ISSOService";
        /**
         * The callback interface numbers its codes the same way, but the two share no binder, so
         * they do not clash.
         */
        static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISSOService asInterface(IBinder obj) {
            // Returns null for a null binder, never a Proxy around it.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers get the service object itself and skip parceling.
            if (local instanceof ISSOService) {
                return (ISSOService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_call:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string and then the binder, the order the Proxy writes them; a
                    // null binder becomes a null callback.
                    call(data.readString(), ISSOCallback.Stub.asInterface(data.readStrongBinder()));
                    // Written once the service's call method returns, which may be before the
                    // callback hears any result.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISSOService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void call(String json, ISSOCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    // A null callback is sent as a null binder, and the Stub side then passes null
                    // on to call.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Synchronous: blocks only until the service's call method returns, while the
                    // login answer arrives later through the callback.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows here any exception the Stub side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent; there are no arguments.
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, after the reply has been read.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
