/*
 * Reports service-discovery results and connection changes across a binder through four callbacks.
 * Success carries an optional Bundle, error carries an int value and details text, and reconnect
 * and disconnect take no arguments. An implementer extends Stub, and a caller turns an IBinder
 * into this interface with asInterface. Each Proxy method writes the interface token and its
 * arguments, then blocks on transact. onTransact checks the token, reads the arguments in the
 * order they were written and calls the matching method, and readException rethrows any exception
 * it reports.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IServiceDiscoveryCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IServiceDiscoveryCallback {
        /**
         * The same token serves attachInterface for local lookup and enforceInterface for the
         * check made on each call.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback";

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface can find it.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IServiceDiscoveryCallback asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was registered under this
            // descriptor, in which case its methods are called directly.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IServiceDiscoveryCallback) {
                return (IServiceDiscoveryCallback) iin;
            }
            return new IServiceDiscoveryCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onServiceDiscoverySuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the 1/0 presence flag the Proxy writes; 0 gives a null response
                    // Bundle.
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onServiceDiscoverySuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceDiscoveryError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Value comes before details, the same order onServiceDiscoveryError writes
                    // them.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onServiceDiscoveryError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReconnect: {
                    // Reconnect and disconnect carry only the token, so the transaction code alone
                    // selects the method.
                    data.enforceInterface(DESCRIPTOR);
                    this.onReconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDisconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnect();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unrecognized codes go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IServiceDiscoveryCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onServiceDiscoverySuccess(Bundle response) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // For example, a non-null response is sent as 1 followed by its contents,
                    // while null is sent as a lone 0.
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call.
                    mRemote.transact(Stub.TRANSACTION_onServiceDiscoverySuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so a failed transact still returns both parcels to the
                    // pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onServiceDiscoveryError(int errorValue, String details) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorValue);
                    _data.writeString(details);
                    mRemote.transact(Stub.TRANSACTION_onServiceDiscoveryError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReconnect() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onReconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDisconnect() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDisconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Each method's code is its position added to FIRST_CALL_TRANSACTION. Inserting a method
         * anywhere but the end renumbers every method after it, and both sides must agree on the
         * numbering.
         */
        static final int TRANSACTION_onServiceDiscoverySuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onServiceDiscoveryError = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onReconnect = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDisconnect = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    void onServiceDiscoverySuccess(Bundle response) throws android.os.RemoteException;

    void onServiceDiscoveryError(int errorValue, String details) throws android.os.RemoteException;

    /**
     * Called with no data, so the implementation learns only that the event happened.
     */
    void onReconnect() throws android.os.RemoteException;

    void onDisconnect() throws android.os.RemoteException;

}
