/*
 * Delivers flight data updates, an unsubscribe confirmation and connection resets from one process
 * to a subscriber in another. The subscriber's object extends Stub, whose onTransact checks the
 * interface token, reads any arguments and calls one of three methods by code. A sender gets a
 * Proxy from asInterface that writes the token and arguments into a pooled Parcel and transacts on
 * the remote binder. Each call waits for the subscriber to return and rethrows an exception the
 * subscriber reported. Unlike the other callbacks here, this one uses three transaction codes, and
 * sender and receiver must agree on them.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IFlightDataEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IFlightDataEventCallback {
        /**
         * Token checked on arrival and written on sending; it is also the key asInterface uses to
         * find a local object.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so a same-process binder resolves to it
            // without a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local one its implementation, and any other a new Proxy.
         */
        public static IFlightDataEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IFlightDataEventCallback) {
                return (IFlightDataEventCallback) iin;
            }
            return new IFlightDataEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Codes this switch does not handle go to Binder.onTransact, which returns false for
            // codes it does not know.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onFlightDataEventUpdate: {
                    // A token other than DESCRIPTOR throws SecurityException before the arguments
                    // are read.
                    data.enforceInterface(DESCRIPTOR);
                    // The id comes first and then the data string, matching the Proxy's write
                    // order; the string may be null.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onFlightDataEventUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnsuscribeDone: {
                    // The unsubscribe confirmation has no arguments beyond the token.
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsuscribeDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnectionReset();
                    // Lets the waiting Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a remote binder; each method blocks on one transaction and its reply.
         */
        private static class Proxy implements IFlightDataEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFlightDataEventUpdate(int eventId, String data) throws android.os.RemoteException {
                // Pooled parcels, returned in finally even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeString(data);
                    // Flags 0 keep the sender waiting until the subscriber's
                    // onFlightDataEventUpdate returns.
                    mRemote.transact(Stub.TRANSACTION_onFlightDataEventUpdate, _data, _reply, 0);
                    // Rethrows an exception the subscriber wrote into the reply; otherwise
                    // returns.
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
                    // A two-way call with no arguments; the sender learns only whether the
                    // receiver threw.
                    mRemote.transact(Stub.TRANSACTION_onUnsuscribeDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectionReset() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onConnectionReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Update, then unsubscribe confirmation, then reset, numbered up from
         * FIRST_CALL_TRANSACTION; inserting a method in the middle shifts later codes.
         */
        static final int TRANSACTION_onFlightDataEventUpdate = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onUnsuscribeDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onConnectionReset = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onFlightDataEventUpdate(int eventId, String data) throws android.os.RemoteException;

    /**
     * Takes no arguments; the call itself is the whole message.
     */
    void onUnsuscribeDone() throws android.os.RemoteException;

    void onConnectionReset() throws android.os.RemoteException;

}
