/*
 * Defines a one-method Binder callback that passes an int event id together with a String of
 * parameters from one process to another. A receiver extends Stub and implements onCrewOrderEvent,
 * and onTransact reads the two values in the order Proxy wrote them before invoking it. A sender
 * turns its IBinder into this interface with asInterface, getting the local Stub or a Proxy that
 * marshals the call and waits for it to complete.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IOrderStatusChangedCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IOrderStatusChangedCallback {
        /**
         * Every parcel must begin with this token; Proxy writes it and enforceInterface checks it
         * before the int and String are read.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IOrderStatusChangedCallback";

        public Stub() {
            // Attaching the descriptor lets asInterface return this object directly to callers in
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOrderStatusChangedCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IOrderStatusChangedCallback) {
                return (IOrderStatusChangedCallback) iin;
            }
            // No local implementation matched, so a Proxy forwards calls over the binder.
            return new IOrderStatusChangedCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onCrewOrderEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int must be read before the String because Proxy writes them in that
                    // order; swapping either side would misread the parcel. A null params string
                    // arrives as null.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onCrewOrderEvent(_arg0, _arg1);
                    // Records success, so readException on the sending side returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOrderStatusChangedCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCrewOrderEvent(int eventId, String params) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeString(params);
                    // Flags 0 requests a reply, so the sender blocks until onCrewOrderEvent has
                    // run on the receiving side.
                    mRemote.transact(Stub.TRANSACTION_onCrewOrderEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The pooled parcels are released in finally even when the remote call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The single code is FIRST_CALL_TRANSACTION itself (offset 0), and both peers must use it
         * for the call to reach onCrewOrderEvent.
         */
        static final int TRANSACTION_onCrewOrderEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    void onCrewOrderEvent(int eventId, String params) throws android.os.RemoteException;

}
