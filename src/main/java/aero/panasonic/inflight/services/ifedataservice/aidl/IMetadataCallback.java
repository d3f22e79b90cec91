/*
 * Sends the outcome of a metadata request across a Binder boundary. A success carries a request id
 * and an optional Bundle; an error carries a request id, an int error id and a message string.
 * Stub.asInterface returns the local Stub when the implementation is in-process, otherwise a Proxy
 * that writes the arguments into a Parcel and calls transact. Stub.onTransact on the far side
 * reads them back in the same order and calls the implementer's methods.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IMetadataCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IMetadataCallback {
        /**
         * Token placed at the head of every call Parcel and matched by queryLocalInterface; it
         * must be identical on both ends.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback";

        public Stub() {
            // Lets asInterface find this object in-process and skip the Proxy entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMetadataCallback asInterface(android.os.IBinder obj) {
            // A null binder gives a null result, not a Proxy.
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMetadataCallback) {
                return (IMetadataCallback) iin;
            }
            // Only a binder without a local object for this descriptor gets wrapped, and each call
            // on the wrapper crosses the process boundary.
            return new IMetadataCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onMetadataError: {
                    // Throws SecurityException when the Parcel's leading token is not this
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A Parcel has no field names, so the read order (string, int, string) must
                    // match the Proxy's write order. Swapping two writes would shift every later
                    // value.
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    this.onMetadataError(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMetadataSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A flag of 0 means the sender passed null and no Bundle bytes follow.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onMetadataSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMetadataCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onMetadataError(String requestId, int errorId, String message) throws android.os.RemoteException {
                // Pooled Parcels are returned in finally even when transact or readException
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorId);
                    _data.writeString(message);
                    // Synchronous call: flags 0 blocks the caller until the remote method returns.
                    mRemote.transact(Stub.TRANSACTION_onMetadataError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMetadataSuccess(String requestId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    // Example: a non-null bundle writes 1 and then its contents; null writes only
                    // 0, which onTransact turns back into null.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onMetadataSuccess, _data, _reply, 0);
                    // Surfaces here any exception the remote implementation reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Here the error call takes offset 0 and the success call offset 1. Changing either offset
         * on one side only makes calls land in the wrong case.
         */
        static final int TRANSACTION_onMetadataError = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onMetadataSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void onMetadataError(String requestId, int errorId, String message) throws android.os.RemoteException;

    void onMetadataSuccess(String requestId, Bundle bundle) throws android.os.RemoteException;

}
