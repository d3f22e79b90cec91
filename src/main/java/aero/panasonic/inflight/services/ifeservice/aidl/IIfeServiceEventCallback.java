/*
 * Defines a Binder callback contract with two methods, each carrying an int event id and a String
 * message between processes. A receiver extends Stub and implements both methods, and
 * Stub.onTransact decodes each incoming parcel and calls the matching one. A sender passes the
 * IBinder it holds to asInterface. That returns the Stub itself when the object lives in the same
 * process, and otherwise wraps it in a Proxy whose methods marshal the arguments and block on
 * transact. Proxy and onTransact must agree on the transaction codes and on writing the int before
 * the String.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IIfeServiceEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IIfeServiceEventCallback {
        /**
         * Interface token that Proxy writes at the start of every call and that enforceInterface
         * checks in onTransact; a parcel carrying any other token is rejected with a
         * SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IIfeServiceEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IIfeServiceEventCallback) {
                return (IIfeServiceEventCallback) iin;
            }
            // No local object with this descriptor was found, so the binder is treated as remote
            // and every call is marshalled through a Proxy.
            return new IIfeServiceEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query, which lets the other side confirm
                    // which interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onIfeServiceEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the exact order Proxy writes: the int event id first, then the
                    // message, which arrives as null if the sender passed null.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onIfeServiceEvent(_arg0, _arg1);
                    // Marks the reply as successful, so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onConnectionStateChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling, which returns false for
            // codes it does not recognize.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IIfeServiceEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onIfeServiceEvent(int eventId, String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeString(message);
                    // Flags 0 makes this a two-way call, so the calling thread waits until the
                    // remote onTransact has run and filled _reply.
                    mRemote.transact(Stub.TRANSACTION_onIfeServiceEvent, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote side recorded in the
                    // reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from a shared pool, so they are recycled in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onConnectionStateChange(int eventId, String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventId);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onConnectionStateChange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION, leaving lower values to the system; each method's
         * offset (0 and 1 here) must be the same in every peer process, or a call lands on the
         * wrong method.
         */
        static final int TRANSACTION_onIfeServiceEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onConnectionStateChange = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void onIfeServiceEvent(int eventId, String message) throws android.os.RemoteException;

    void onConnectionStateChange(int eventId, String message) throws android.os.RemoteException;

}
