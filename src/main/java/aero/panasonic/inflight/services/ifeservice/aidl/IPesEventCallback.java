/*
 * Carries two int-valued notices, an attendant call state and a reading light state, from one
 * process to another. A receiver subclasses Stub, and its onTransact unpacks each incoming call by
 * transaction code and invokes the matching abstract method. A sender gets an instance through
 * Stub.asInterface. In the same process that is the receiver object itself; otherwise it is a
 * Proxy that writes the arguments into a Parcel and transacts. Both sides must agree on the
 * descriptor string and on the code offsets, because only these tie a Proxy call to the Stub case
 * that runs.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IPesEventCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IPesEventCallback {
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.IPesEventCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process hands it back directly and calls skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPesEventCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when obj is a local Binder attached with this same descriptor; for a
            // binder from another process it is null, so the Proxy branch is taken.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPesEventCallback) {
                return (IPesEventCallback) iin;
            }
            return new IPesEventCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's interface query with the descriptor, which lets a
                    // peer check which interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPesAttendantCallChanged: {
                    // Throws SecurityException if the caller wrote a different interface token, so
                    // a parcel meant for another interface is never read as this one.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onPesAttendantCallChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPesReadingLightChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onPesReadingLightChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPesEventCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPesAttendantCallChanged(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onPesAttendantCallChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPesReadingLightChanged(int state) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onPesReadingLightChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_onPesAttendantCallChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPesReadingLightChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    void onPesAttendantCallChanged(int state) throws android.os.RemoteException;

    void onPesReadingLightChanged(int state) throws android.os.RemoteException;

}
