/*
 * Asks another process, over Binder, whether a permission holds for a package name, and gets a
 * boolean back. It is the only interface here whose call returns a value. Stub.asInterface returns
 * the local Stub in-process, otherwise a Proxy. The Proxy writes both strings into a Parcel, calls
 * transact synchronously and decodes the boolean from the reply that Stub.onTransact fills in.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IPermissionCheck extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IPermissionCheck {
        /**
         * Token checked on every incoming call and used for in-process lookup.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IPermissionCheck";

        public Stub() {
            // Lets same-process callers reach this Stub without marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPermissionCheck asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPermissionCheck) {
                return (IPermissionCheck) iin;
            }
            // Built only when no local implementation is attached under this descriptor.
            return new IPermissionCheck.Stub.Proxy(obj);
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
                case TRANSACTION_checkPermission: {
                    // Throws SecurityException if the Parcel does not carry this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    // The first string is the permission and the second the package name, the
                    // order the Proxy writes them.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _result = this.checkPermission(_arg0, _arg1);
                    // The no-exception marker must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // A Parcel has no boolean field here, so true goes as 1 and false as 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPermissionCheck {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean checkPermission(String permission, String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(permission);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true. Example: the remote returns true, writes 1,
                    // and 1 != 0 gives true here.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Single call at offset 0; both ends must agree on it.
         */
        static final int TRANSACTION_checkPermission = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    boolean checkPermission(String permission, String packageName) throws android.os.RemoteException;

}
