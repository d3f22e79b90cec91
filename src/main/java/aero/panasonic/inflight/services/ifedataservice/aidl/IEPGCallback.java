/*
 * Carries the result of a request, identified by a request id, across a Binder connection: success
 * brings an optional Bundle, error brings an int code and a message. Stub is the receiving side:
 * onTransact unpacks each incoming Parcel and calls the matching abstract method. Proxy is the
 * sending side: it packs the arguments into a Parcel and calls transact on the remote binder. Both
 * sides share DESCRIPTOR and the transaction codes, and each Proxy method must write its arguments
 * in the order its onTransact case reads them.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IEPGCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IEPGCallback {
        /**
         * Each Proxy call writes this token first, and each onTransact case checks it with
         * enforceInterface; both peers must use the same string or every call is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IEPGCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEPGCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This yields a non-null value only when the binder lives in this process, so local
            // callers get the implementation itself with no parceling; otherwise a Proxy wraps the
            // binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEPGCallback) {
                return (IEPGCallback) iin;
            }
            return new IEPGCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEPGRequestSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The leading int is the presence flag that Proxy writes: 0 means the sender
                    // passed null, and any other value means a Bundle follows in the same Parcel.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onEPGRequestSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEPGRequestError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onEPGRequestError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEPGCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEPGRequestSuccess(String requestId, Bundle data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call; readException then rethrows any
                    // exception the receiving side recorded in the reply.
                    mRemote.transact(Stub.TRANSACTION_onEPGRequestSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The Parcels taken from obtain are returned to the pool here even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onEPGRequestError(String requestId, int errorCode, String errorMsg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    _data.writeString(errorMsg);
                    mRemote.transact(Stub.TRANSACTION_onEPGRequestError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes are FIRST_CALL_TRANSACTION, which is 1, plus the method's index, so success is 1
         * and error is 2; a peer built with a different order would dispatch each call to the
         * wrong method.
         */
        static final int TRANSACTION_onEPGRequestSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onEPGRequestError = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void onEPGRequestSuccess(String requestId, Bundle data) throws android.os.RemoteException;

    void onEPGRequestError(String requestId, int errorCode, String errorMsg) throws android.os.RemoteException;

}
