/*
 * Defines a Binder callback of four argument-free notifications between processes. Since no data
 * follows the interface token, only the transaction code distinguishes them. A receiver extends
 * Stub and implements all four, and onTransact maps each code to one method after checking the
 * token. A sender obtains the interface through asInterface, receiving the Stub itself in the same
 * process or a Proxy otherwise. Each Proxy method sends an otherwise empty parcel and blocks until
 * the receiver's method returns, so the sender learns of completion and of any exception the
 * receiver reports.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IMediaPlayerCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IMediaPlayerCallback {
        /**
         * Token that Proxy places at the head of each parcel; enforceInterface in every case of
         * onTransact refuses a parcel that carries a different one.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback";

        public Stub() {
            // Registers the stub under DESCRIPTOR, which is what queryLocalInterface looks up in
            // asInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMediaPlayerCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMediaPlayerCallback) {
                return (IMediaPlayerCallback) iin;
            }
            // With no local object of this type, the binder is wrapped in a Proxy, and each of the
            // four methods becomes a transact call.
            return new IMediaPlayerCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Replies to the standard interface query with the descriptor, letting a peer
                    // check what this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_activatePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    // Every case here only verifies the token and calls the method, because none
                    // of the four notifications carries arguments.
                    this.activatePlayer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deactivatePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    this.deactivatePlayer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_activatePlayerDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.activatePlayerDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterPlayerDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterPlayerDone();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes outside the four handled cases, and other than the interface query, are left
            // to Binder's default handling, which returns false for unknown codes.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMediaPlayerCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void activatePlayer() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A blocking call: the thread waits for the receiver's activatePlayer to
                    // return before reading the reply.
                    mRemote.transact(Stub.TRANSACTION_activatePlayer, _data, _reply, 0);
                    // Rethrows any exception the receiver recorded, so a failure on the far side
                    // surfaces to this caller.
                    _reply.readException();
                } finally {
                    // Both pooled parcels are recycled in finally so that no path, including a
                    // thrown RemoteException, leaks them.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deactivatePlayer() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as activatePlayer; only the transaction code differs, and the
                    // receiver uses it to pick deactivatePlayer.
                    mRemote.transact(Stub.TRANSACTION_deactivatePlayer, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void activatePlayerDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses offset 2, matching the activatePlayerDone case in onTransact.
                    mRemote.transact(Stub.TRANSACTION_activatePlayerDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterPlayerDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Uses offset 3; if Proxy and Stub disagreed on this number, the receiver
                    // would run a different notification.
                    mRemote.transact(Stub.TRANSACTION_unregisterPlayerDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The four codes are consecutive offsets 0 to 3 from FIRST_CALL_TRANSACTION, one per
         * method in declaration order; a peer in another process must use the same numbers.
         */
        static final int TRANSACTION_activatePlayer = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_deactivatePlayer = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_activatePlayerDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterPlayerDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    void activatePlayer() throws android.os.RemoteException;

    void deactivatePlayer() throws android.os.RemoteException;

    void activatePlayerDone() throws android.os.RemoteException;

    void unregisterPlayerDone() throws android.os.RemoteException;

}
