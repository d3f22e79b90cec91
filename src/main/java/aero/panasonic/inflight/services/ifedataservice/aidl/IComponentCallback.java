/*
 * Streams the life of a component upload request over Binder through three callbacks that share a
 * request id. Success and progress each carry an optional Bundle, and error carries an integer
 * code and an optional Bundle. Stub.asInterface gives callers the local Stub or a Proxy. Proxy
 * methods write the descriptor token, the arguments and a presence flag ahead of each Bundle, then
 * transact synchronously. The Stub's onTransact verifies the token, reads the fields back in the
 * same order and dispatches by transaction code. Progress updates use the same blocking path as
 * the final result, so each update waits for the receiver to return.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IComponentCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IComponentCallback {
        /**
         * Both the local lookup key and the per-call token; any process using this interface needs
         * the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback";

        public Stub() {
            // Without this registration, queryLocalInterface would return null and even
            // same-process callers would go through a Proxy and Parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the Stub itself for a local binder, and a Proxy for a
         * remote one.
         */
        public static IComponentCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IComponentCallback) {
                return (IComponentCallback) iin;
            }
            return new IComponentCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onComponentUploadRequestSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Reads the request id and then the Bundle flag, with 0 meaning no Bundle was
                    // sent.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onComponentUploadRequestSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComponentUploadRequestProgressChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Same layout as success: request id, flag, and the Bundle only when the flag
                    // is non-zero.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onComponentUploadRequestProgressChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComponentUploadRequestError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The error code comes between the request id and the Bundle flag; all three
                    // must be read in the order Proxy writes them.
                    int _arg1 = data.readInt();
                    Bundle _arg2 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onComponentUploadRequestError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes other than the three callbacks fall through to Binder's handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IComponentCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onComponentUploadRequestSuccess(String requestId, Bundle data) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    // Sends 1 and the Bundle's contents, or a lone 0 for null, so the receiver can
                    // rebuild null faithfully.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onComponentUploadRequestSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComponentUploadRequestProgressChanged(String requestId, Bundle progress) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (progress != null) {
                        _data.writeInt(1);
                        progress.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A blocking call; a slow progress handler in the remote process holds up the
                    // uploading side until it returns.
                    mRemote.transact(Stub.TRANSACTION_onComponentUploadRequestProgressChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    // Returns the Parcels to the pool on every path, including exceptions from
                    // transact.
                    _data.recycle();
                }
            }

            @Override
            public void onComponentUploadRequestError(String requestId, int errorCode, Bundle error) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    // The int code is written after the request id and before the Bundle flag,
                    // matching the reads in the error branch of onTransact.
                    _data.writeInt(errorCode);
                    if (error != null) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onComponentUploadRequestError, _data, _reply, 0);
                    // Rethrows any exception that the remote error handler recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes run 1, 2 and 3 for success, progress and error; inserting or reordering a callback
         * shifts these and breaks peers built with the old numbering.
         */
        static final int TRANSACTION_onComponentUploadRequestSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onComponentUploadRequestProgressChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onComponentUploadRequestError = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onComponentUploadRequestSuccess(String requestId, Bundle data) throws android.os.RemoteException;

    void onComponentUploadRequestProgressChanged(String requestId, Bundle progress) throws android.os.RemoteException;

    void onComponentUploadRequestError(String requestId, int errorCode, Bundle error) throws android.os.RemoteException;

}
