/*
 * Defines a two-call binder contract, a compatibility check and an ad log request, plus the two
 * sides that carry it between processes. A client passes the service's IBinder to Stub.asInterface
 * and calls the returned object. When that object is a Proxy, each call packs its arguments into a
 * Parcel and transacts with a fixed code. The service's Stub.onTransact unpacks the arguments in
 * the same order, calls the real implementation and writes the result back. The descriptor string
 * is written first on every call and checked on arrival.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.adlogger;

/**
 * Binder interface of the ad logger service, written in the form the aidl tool generates (no
 * .aidl files exist here).
 */
public interface IAdLoggerService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IAdLoggerService {
        /**
         * Must be identical in both processes: it is the interface token each call starts with and
         * the key queryLocalInterface looks up.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService";
        /**
         * Proxy and onTransact share both codes, so a call is routed only if the two processes use
         * the same numbers.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendAdLoggerRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the Stub itself when the binder lives in this process, avoiding parceling, and a
         * Proxy otherwise; a null binder gives null.
         */
        public static IAdLoggerService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAdLoggerService) {
                return (IAdLoggerService) iin;
            }
            return new IAdLoggerService.Stub.Proxy(obj);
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
                case TRANSACTION_isCompatible: {
                    // Throws SecurityException if the token written by the caller differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isCompatible(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendAdLoggerRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // A leading 0 means the caller passed null; only a non-zero marker is followed
                    // by the request's fields.
                    AdLoggerRequestParcelable _arg1 = (0 != data.readInt()) ? AdLoggerRequestParcelable.CREATOR.createFromParcel(data) : null;
                    String _result = this.sendAdLoggerRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAdLoggerService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int clientVersion, int clientId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientVersion);
                    _data.writeInt(clientId);
                    // Flags 0 makes this a blocking two-way call, so the reply can be read right
                    // after.
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows on this side an exception that the service reported through the
                    // reply.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendAdLoggerRequest(int clientId, AdLoggerRequestParcelable request) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    // Writes the 1/0 presence marker that onTransact checks before reading the
                    // request.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendAdLoggerRequest, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    boolean isCompatible(int clientVersion, int clientId) throws android.os.RemoteException;

    String sendAdLoggerRequest(int clientId, AdLoggerRequestParcelable request) throws android.os.RemoteException;
}
