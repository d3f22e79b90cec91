/*
 * Notifies a listener in another process that one of several settings or statuses has changed. Six
 * of the seven calls carry no data, so the receiver learns nothing beyond which status changed.
 * Only the capsense call carries a value, a boolean. Callers reach the listener through
 * Stub.asInterface, which returns the local object in-process or a Proxy that turns each call into
 * a synchronous Binder transaction identified by its code. The receiving Stub's onTransact
 * switches on that code, checks the interface token and calls the matching abstract method. The
 * codes are consecutive offsets from FIRST_CALL_TRANSACTION and must be identical in both
 * processes.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ISettingsEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISettingsEventCallback {
        /**
         * Written as the interface token by each Proxy call and checked in each case that
         * dispatches to a method; both ends must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ISettingsEventCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISettingsEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISettingsEventCallback) {
                return (ISettingsEventCallback) iin;
            }
            // Wrapping the raw binder means each method below costs one cross-process transaction.
            return new ISettingsEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Lets a peer ask, by code INTERFACE_TRANSACTION, which interface this binder
                    // serves; the answer is the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onAccessibilityModeChanged: {
                    // The no-argument cases still check the token before calling, so a parcel from
                    // a different interface is refused with a SecurityException instead of
                    // triggering a callback.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAccessibilityModeChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFallbackStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFallbackStatusChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRedundancyStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onRedundancyStatusChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSeatRatingSettingChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSeatRatingSettingChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStreamersStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStreamersStatusChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onVlsFallbackStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onVlsFallbackStatusChanged();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCapsenseStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean travels as an int and any non-zero value reads as true. The
                    // Proxy writes 1 or 0, so true arrives as 1 and 1 != 0 holds, while false
                    // arrives as 0.
                    boolean _arg0 = data.readInt() != 0;
                    this.onCapsenseStateChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // A code outside 1 to 7, for example from a peer with a longer method list, is left to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISettingsEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAccessibilityModeChanged() throws android.os.RemoteException {
                // Each call takes a data parcel for the request and a reply parcel that will carry
                // the receiver's exception status.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, since the method has no arguments; flag 0 makes
                    // the caller wait for the receiver to return.
                    mRemote.transact(Stub.TRANSACTION_onAccessibilityModeChanged, _data, _reply, 0);
                    // Raises here any exception the receiving side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool whether or not the
                    // transaction threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFallbackStatusChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // As with the other no-argument calls, only the code tells the receiver which
                    // status changed.
                    mRemote.transact(Stub.TRANSACTION_onFallbackStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRedundancyStatusChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onRedundancyStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSeatRatingSettingChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSeatRatingSettingChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStreamersStatusChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onStreamersStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onVlsFallbackStatusChanged() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onVlsFallbackStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCapsenseStateChanged(boolean state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes true as 1 and false as 0, matching the readInt() != 0 test in
                    // onTransact.
                    _data.writeInt(state ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onCapsenseStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * FIRST_CALL_TRANSACTION is 1, so the codes run from 1 for onAccessibilityModeChanged to 7
         * for onCapsenseStateChanged. Reordering or inserting entries shifts the codes and makes
         * an older peer call the wrong method.
         */
        static final int TRANSACTION_onAccessibilityModeChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFallbackStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRedundancyStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onSeatRatingSettingChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onStreamersStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onVlsFallbackStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onCapsenseStateChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
    }

    void onAccessibilityModeChanged() throws android.os.RemoteException;

    void onFallbackStatusChanged() throws android.os.RemoteException;

    void onRedundancyStatusChanged() throws android.os.RemoteException;

    void onSeatRatingSettingChanged() throws android.os.RemoteException;

    void onStreamersStatusChanged() throws android.os.RemoteException;

    void onVlsFallbackStatusChanged() throws android.os.RemoteException;

    /**
     * The only method here with a value; the other six report that something changed without
     * carrying the new state.
     */
    void onCapsenseStateChanged(boolean state) throws android.os.RemoteException;

}
