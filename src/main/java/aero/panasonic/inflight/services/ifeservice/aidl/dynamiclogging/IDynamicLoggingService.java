/*
 * Exposes one query over Binder: another process reads the current log level as an int. The
 * serving side extends Stub and supplies getLogLevel. A client wraps the IBinder it holds with
 * Stub.asInterface and calls getLogLevel on the result, which goes through Proxy when the service
 * is in another process. The reply carries the exception header first and the int second, and
 * Proxy reads them in that order.
 */
package aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IDynamicLoggingService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IDynamicLoggingService {
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDynamicLoggingService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this same process yields the Stub itself, so the call then skips
            // marshalling entirely.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDynamicLoggingService) {
                return (IDynamicLoggingService) iin;
            }
            return new IDynamicLoggingService.Stub.Proxy(obj);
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
                case TRANSACTION_getLogLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getLogLevel();
                    // The header must precede the int because Proxy calls readException before
                    // readInt; swapping these writes would misread both.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDynamicLoggingService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getLogLevel() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Blocks until the service has replied.
                    mRemote.transact(Stub.TRANSACTION_getLogLevel, _data, _reply, 0);
                    _reply.readException();
                    // This is read only after readException returns normally. If it throws, the
                    // finally block still recycles both Parcels and no value is returned.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * The only code besides INTERFACE_TRANSACTION that onTransact handles.
         */
        static final int TRANSACTION_getLogLevel = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
    }

    int getLogLevel() throws android.os.RemoteException;

}
