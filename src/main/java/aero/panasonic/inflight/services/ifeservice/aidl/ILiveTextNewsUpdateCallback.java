/*
 * Defines a one-method Binder callback that passes a single String across processes. A receiver
 * extends Stub and implements onLiveTextNewsUpdated, which onTransact calls after checking the
 * interface token and reading the String. A sender calls asInterface on its IBinder and gets
 * either the local Stub or a Proxy that marshals the String and waits for the receiver to finish.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ILiveTextNewsUpdateCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ILiveTextNewsUpdateCallback {
        /**
         * Must match on both sides, because Proxy writes it into every parcel and onTransact
         * rejects parcels whose token differs.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.ILiveTextNewsUpdateCallback";

        public Stub() {
            // Makes the local object findable by queryLocalInterface, so asInterface avoids a
            // Proxy inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ILiveTextNewsUpdateCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILiveTextNewsUpdateCallback) {
                return (ILiveTextNewsUpdateCallback) iin;
            }
            // Reached when the binder has no matching local interface; the Proxy forwards every
            // call through transact.
            return new ILiveTextNewsUpdateCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onLiveTextNewsUpdated: {
                    data.enforceInterface(DESCRIPTOR);
                    // The only argument, read back as written by the Proxy; a null news string
                    // stays null.
                    String _arg0 = data.readString();
                    this.onLiveTextNewsUpdated(_arg0);
                    // An empty exception marker tells the Proxy's readException that the call
                    // succeeded.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILiveTextNewsUpdateCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLiveTextNewsUpdated(String news) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(news);
                    // Flags 0 means the sender waits until onLiveTextNewsUpdated has returned on
                    // the other side.
                    mRemote.transact(Stub.TRANSACTION_onLiveTextNewsUpdated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels are pooled, so both are recycled even when the call fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * The only call code, the first one available to applications; Proxy and onTransact both
         * use it, so the number only has to match between peers.
         */
        static final int TRANSACTION_onLiveTextNewsUpdated = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    void onLiveTextNewsUpdated(String news) throws android.os.RemoteException;

}
