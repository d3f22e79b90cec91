/*
 * Carries two callbacks over Binder: onPacInternalEventUpdate passes a single String, and
 * onConnectionReset carries no data. A receiver extends Stub and implements both, and onTransact
 * verifies the interface token and dispatches on the transaction code. A sender obtains the
 * interface via asInterface, getting the Stub within one process or a Proxy across processes. The
 * Proxy writes the token and any argument, performs a blocking transact, and rethrows any
 * exception reported in the reply.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IPacInternalEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IPacInternalEventCallback {
        /**
         * Written first into every parcel by Proxy and checked by enforceInterface; a mismatch
         * makes the receiver reject the call with a SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback";

        public Stub() {
            // Lets queryLocalInterface find this stub, so same-process callers get it without a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPacInternalEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPacInternalEventCallback) {
                return (IPacInternalEventCallback) iin;
            }
            // The binder has no local interface of this type, so calls are wrapped in a Proxy and
            // sent through transact.
            return new IPacInternalEventCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onPacInternalEventUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one String the Proxy wrote; a null from the sender is read back as
                    // null.
                    String _arg0 = data.readString();
                    this.onPacInternalEventUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionReset: {
                    data.enforceInterface(DESCRIPTOR);
                    // Only the token is present in this parcel, so the method runs as soon as the
                    // token is verified.
                    this.onConnectionReset();
                    reply.writeNoException();
                    return true;
                }
            }
            // Anything else goes to Binder's default onTransact, which reports unknown codes as
            // unhandled by returning false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPacInternalEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPacInternalEventUpdate(String packedData) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packedData);
                    // The caller waits until the receiver's onPacInternalEventUpdate has returned,
                    // because flags 0 asks for a reply.
                    mRemote.transact(Stub.TRANSACTION_onPacInternalEventUpdate, _data, _reply, 0);
                    // Surfaces on this side any exception the receiver wrote into the reply.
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
                    // No argument is written; the receiver tells this call apart from the update
                    // by its transaction code alone.
                    mRemote.transact(Stub.TRANSACTION_onConnectionReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Returning both parcels to the pool in finally keeps them from leaking when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_onPacInternalEventUpdate = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        /**
         * Offsets 0 and 1 bind the two Proxy methods to their cases in onTransact, and peers must
         * agree on them for each call to reach the intended method.
         */
        static final int TRANSACTION_onConnectionReset = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void onPacInternalEventUpdate(String packedData) throws android.os.RemoteException;

    void onConnectionReset() throws android.os.RemoteException;

}
