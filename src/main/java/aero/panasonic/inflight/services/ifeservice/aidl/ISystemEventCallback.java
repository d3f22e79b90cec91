/*
 * Reports system-level events to a listener in another process: subscribe and unsubscribe
 * completion, two status changes (a boolean and an int), and a batch of EventDetail entries as a
 * list. Stub.asInterface returns the local implementation or a Proxy. The Proxy writes the
 * interface token and any argument into a Parcel and makes a synchronous transaction. The
 * receiving Stub's onTransact checks the token, reads the argument back and calls the matching
 * abstract method. The list call is the only one whose elements are rebuilt through a class
 * loader, so the receiving process must be able to load EventDetail.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import java.util.List;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ISystemEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISystemEventCallback {
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface in the same process return this
            // object instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISystemEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISystemEventCallback) {
                return (ISystemEventCallback) iin;
            }
            return new ISystemEventCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onUnsubscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsubscribeDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDecompressionStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The sender writes 1 for true and 0 for false; any non-zero int reads as
                    // true.
                    boolean _arg0 = data.readInt() != 0;
                    this.onDecompressionStatusChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSubscribeDone: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like onUnsubscribeDone, this case reads nothing beyond the token; the two
                    // differ only in their code, 3 and 1.
                    this.onSubscribeDone();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPaStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is passed through unchanged; this layer assigns no meaning to its
                    // values.
                    int _arg0 = data.readInt();
                    this.onPaStatusChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSystemEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList rebuilds each element using the class loader of the running
                    // Stub subclass, which must be able to load EventDetail. A null list written
                    // by the Proxy comes back as null.
                    List<EventDetail> _arg0 = data.readArrayList(getClass().getClassLoader());
                    this.onSystemEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code falls to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISystemEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onUnsubscribeDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onUnsubscribeDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDecompressionStatusChanged(boolean status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans cross as ints; onTransact turns this back into a boolean by testing
                    // for non-zero.
                    _data.writeInt(status ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onDecompressionStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeDone() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSubscribeDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPaStatusChanged(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_onPaStatusChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSystemEvent(List<EventDetail> eventdetails) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeList writes the size and then each element by its runtime type, so
                    // every element must be a type Parcel can write, or writeList throws.
                    _data.writeList(eventdetails);
                    // The whole list is copied into one transaction, and the sender waits for the
                    // receiver to finish with it.
                    mRemote.transact(Stub.TRANSACTION_onSystemEvent, _data, _reply, 0);
                    // Any exception the receiver reported is rethrown here.
                    _reply.readException();
                } finally {
                    // Parcels are recycled in finally so the pool gets them back even if the list
                    // fails to marshal or the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Offsets 0 to 4 give codes 1 to 5, from onUnsubscribeDone to onSystemEvent. Both
         * processes must share this numbering, or calls reach the wrong method.
         */
        static final int TRANSACTION_onUnsubscribeDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDecompressionStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSubscribeDone = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPaStatusChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSystemEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    void onUnsubscribeDone() throws android.os.RemoteException;

    void onDecompressionStatusChanged(boolean status) throws android.os.RemoteException;

    void onSubscribeDone() throws android.os.RemoteException;

    void onPaStatusChanged(int status) throws android.os.RemoteException;

    /**
     * Receives the list as rebuilt in onTransact, which may be null.
     */
    void onSystemEvent(List<EventDetail> eventdetails) throws android.os.RemoteException;

}
