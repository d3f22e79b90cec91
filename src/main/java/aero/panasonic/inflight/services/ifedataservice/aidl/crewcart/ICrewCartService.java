/*
 * Defines the crew cart service's binder contract, with four calls. It checks compatibility by API
 * level, revision and package name, registers and unregisters a callback under an int id, and
 * sends a request that returns a String. A client obtains an ICrewCartService from
 * Stub.asInterface, registers an ICrewCartCallback whose binder travels in the parcel, and passes
 * a callback id with each CrewCartRequestParcelable it sends. Proxy packs each call, and
 * Stub.onTransact unpacks it with a matching order and transaction code.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ICrewCartService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ICrewCartService {
        /**
         * Must match between processes; it is both the interface token checked on every call and
         * the local-interface key.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same-process callers get the Stub directly, remote ones get a Proxy, and a null binder
         * yields null.
         */
        public static ICrewCartService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICrewCartService) {
                return (ICrewCartService) iin;
            }
            return new ICrewCartService.Stub.Proxy(obj);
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
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    // Read after the two ints, in the order the Proxy writes apiLevel, revision
                    // and packageName.
                    String _arg2 = data.readString();
                    boolean _result = this.isCompatible(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerCrewCartCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Turns the received binder into an ICrewCartCallback; for a client in another
                    // process this is a Proxy, so the service's callback calls cross back to that
                    // client. A null binder gives a null callback.
                    ICrewCartCallback _arg1 = ICrewCartCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCrewCartCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCrewCartRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // The 1/0 marker tells whether a request follows; with 0, the implementation
                    // receives null.
                    CrewCartRequestParcelable _arg1 = (0 != data.readInt()) ? CrewCartRequestParcelable.CREATOR.createFromParcel(data) : null;
                    String _result = this.sendCrewCartRequest(_arg0, _arg1);
                    reply.writeNoException();
                    // The String result is written to the reply even when null, since writeString
                    // accepts null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_unregisterCrewCartCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterCrewCartCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here, other than the interface query, fall to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICrewCartService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int apiLevel, int revision, String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Declared outside try so the value is returned only after both parcels are
                // recycled.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiLevel);
                    _data.writeInt(revision);
                    _data.writeString(packageName);
                    // Synchronous: flags 0 waits for the service's reply before reading it.
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows an exception the service wrote to the reply instead of a result.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerCrewCartCallback(int callbackId, ICrewCartCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(callbackId);
                    // Sends the callback's binder, or null, so the service can later call back
                    // into this process.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCrewCartCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendCrewCartRequest(int callbackId, CrewCartRequestParcelable requestParcelable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(callbackId);
                    // Writes 1 and the request's fields, or just 0 for null, which is the framing
                    // onTransact expects.
                    if (requestParcelable != null) {
                        _data.writeInt(1);
                        requestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendCrewCartRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterCrewCartCallback(int callbackId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the id is sent; the callback to drop is identified by it alone.
                    _data.writeInt(callbackId);
                    mRemote.transact(Stub.TRANSACTION_unregisterCrewCartCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Numbered by declaration order from FIRST_CALL_TRANSACTION; Proxy and onTransact both use
         * these, so both processes must agree on them.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerCrewCartCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendCrewCartRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCrewCartCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    boolean isCompatible(int apiLevel, int revision, String packageName) throws android.os.RemoteException;

    void registerCrewCartCallback(int callbackId, ICrewCartCallback callback) throws android.os.RemoteException;

    String sendCrewCartRequest(int callbackId, CrewCartRequestParcelable requestParcelable) throws android.os.RemoteException;

    void unregisterCrewCartCallback(int callbackId) throws android.os.RemoteException;

}
