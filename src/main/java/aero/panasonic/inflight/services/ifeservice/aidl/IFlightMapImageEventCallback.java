/*
 * Carries four notifications across a Binder connection: three take no arguments and one carries a
 * single string. A receiver subclasses Stub and implements the four methods. A sender that holds
 * an IBinder calls Stub.asInterface. It gets back the same object when that object lives in its
 * own process, or a Proxy otherwise. The Proxy packs each call into a Parcel and transacts it, and
 * Stub.onTransact unpacks the Parcel by code and calls the matching method. IIfeServiceApi's
 * flight-map subscribe and unsubscribe calls send such a callback's binder to the other side,
 * which wraps it again with asInterface.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IFlightMapImageEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IFlightMapImageEventCallback {
        /**
         * Interface token written at the head of every request and checked by enforceInterface on
         * receipt. Stub and Proxy must use the identical string, or every incoming call fails the
         * check with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback";

        /**
         * attachInterface registers this object under DESCRIPTOR. That registration is what lets
         * queryLocalInterface in asInterface return the object itself to callers in the same
         * process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local Stub comes back as itself, so its calls are plain Java
         * calls on the caller's thread. Any other binder is wrapped in a new Proxy, so each call
         * becomes a Binder transaction.
         */
        public static IFlightMapImageEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFlightMapImageEventCallback) {
                return (IFlightMapImageEventCallback) iin;
            }
            return new IFlightMapImageEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the token, reads the arguments in the order the Proxy wrote them, calls
         * the method and writes a zero exception header. Codes not matched fall through to
         * Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without any token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onActivateDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onActivateDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeactivateDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeactivateDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFlightMapImageAvailableResolutionUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read back exactly as the Proxy wrote it, so a null sent by the
                    // Proxy arrives as null.
                    String _arg0 = data.readString();
                    this.onFlightMapImageAvailableResolutionUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnsuscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsuscribeDone();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sender-side view of a remote callback. It keeps no state besides the remote binder.
         */
        private static class Proxy implements IFlightMapImageEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onActivateDone() throws android.os.RemoteException {
                // Parcels come from a pool and are returned in the finally block even when
                // transact throws, so neither may be used after the method returns.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a two-way call: the calling thread blocks until the
                    // receiving onTransact has finished.
                    mRemote.transact(Stub.TRANSACTION_onActivateDone, _data, _reply, 0);
                    // Rethrows an exception that the other side parcelled into the reply. After
                    // writeNoException it reads a zero header and simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDeactivateDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onDeactivateDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFlightMapImageAvailableResolutionUpdate(String resolutions) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token; the Stub reads it right after enforceInterface, so
                    // the two orders must match.
                    _data.writeString(resolutions);
                    mRemote.transact(Stub.TRANSACTION_onFlightMapImageAvailableResolutionUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnsuscribeDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onUnsuscribeDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Each code is FIRST_CALL_TRANSACTION (1) plus an offset, so onActivateDone is 1 and
         * onUnsuscribeDone is 4. Both ends must use the same numbers, or a call lands in the wrong
         * case.
         */
        static final int TRANSACTION_onActivateDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDeactivateDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFlightMapImageAvailableResolutionUpdate = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onUnsuscribeDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    /**
     * Invoked through a Proxy, each method can throw RemoteException when the transaction fails.
     * Invoked on a local Stub, it runs directly.
     */
    void onActivateDone() throws android.os.RemoteException;

    void onDeactivateDone() throws android.os.RemoteException;

    /**
     * resolutions may be null. Its text is passed through unchanged and is not checked here.
     */
    void onFlightMapImageAvailableResolutionUpdate(String resolutions) throws android.os.RemoteException;

    void onUnsuscribeDone() throws android.os.RemoteException;

}
