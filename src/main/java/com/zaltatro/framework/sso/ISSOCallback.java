/*
 * Declares the binder contract for returning a sign-on result and its two ends. Stub decodes each
 * incoming transaction into a call of onResult or onError on the implementing object; Proxy does
 * the reverse, writing the arguments into a Parcel and transacting on a remote binder. asInterface
 * chooses between them, returning the local object when the binder lives in this process and a
 * Proxy otherwise. Both ends must agree on the descriptor, the transaction codes and the order in
 * which values are written and read.
 */
package com.zaltatro.framework.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the single-sign-on service answers a call: the result (JSON) or an error code. Written out
 * as the aidl tool would make it.
 */
public interface ISSOCallback extends IInterface {

    void onResult(String data) throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements ISSOCallback {

        /**
         * Proxy writes this token first and onTransact checks it with enforceInterface, which
         * throws SecurityException on a mismatch.
         */
        private static final String DESCRIPTOR = "com.zaltatro.framework.sso.ISSOCallback";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION; reordering them breaks peers built
         * with the old numbering.
         */
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface returns it for
            // in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISSOCallback asInterface(IBinder obj) {
            // A null binder yields a null callback rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISSOCallback) {
                return (ISSOCallback) local;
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
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    // readString mirrors the Proxy's writeString and may return null.
                    onResult(data.readString());
                    // Tells the Proxy's readException that the call completed normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes, including the system's interface queries, go to Binder's
                    // default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISSOCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(result);
                    // Flag 0 makes the call synchronous: it blocks until the other side's
                    // onTransact returns.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(error);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
