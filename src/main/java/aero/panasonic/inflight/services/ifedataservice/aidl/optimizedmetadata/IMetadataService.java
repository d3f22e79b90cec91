/*
 * Defines the Binder contract for metadata calls: a compatibility check, registering a callback
 * under a reference id, sending a request that returns a string, and unregistering by reference
 * id. A caller turns an IBinder into this interface with Stub.asInterface. That gives the service
 * object itself when it lives in the same process, or otherwise a Proxy that packs each call into
 * a Parcel under a transaction code. Stub.onTransact on the service side checks the interface
 * token, reads the arguments, calls the implementation and writes an exception marker plus any
 * result. Parcel fields carry no names, so each Proxy write order and the matching onTransact read
 * order must stay identical.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IMetadataService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IMetadataService {
        /**
         * Written first into every request by the Proxy and checked by enforceInterface on
         * arrival; it is also the key for attachInterface and queryLocalInterface, so both ends
         * must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process finds
            // it through queryLocalInterface and calls it directly, with no Parcel copying.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object that implements this interface is returned as
         * is. Any other binder, such as one from another process, is wrapped in a new Proxy on
         * every call.
         */
        public static IMetadataService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMetadataService) {
                return (IMetadataService) iin;
            }
            return new IMetadataService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query without enforceInterface, since the caller is
                // asking which interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isCompatible: {
                    // Reads the token the Proxy wrote with writeInterfaceToken and throws if it
                    // differs, so a parcel meant for another interface is never read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    boolean _result = this.isCompatible(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean travels as 1 or 0; the Proxy reads any non-zero int as true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerMetadataCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller becomes a null callback here and is passed on
                    // to the implementation unchanged.
                    IMetadataCallback _arg0 = IMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    this.registerMetadataCallback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int says whether a request follows; 0 means the caller passed null
                    // and nothing more was written for it. Otherwise CREATOR must consume exactly
                    // what the request's writeToParcel wrote, or refId and isPremium are read from
                    // the wrong position.
                    MetadataRequestParcelable _arg0 = (0 != data.readInt()) ? MetadataRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    boolean _arg2 = data.readInt() != 0;
                    String _result = this.sendMetadataRequest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_unregisterMetadataCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterMetadataCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used when the service lives in another process; each method is a synchronous transaction
         * (flags 0), so the calling thread waits until the service replies.
         */
        private static class Proxy implements IMetadataService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int major, int minor, String deviceid) throws android.os.RemoteException {
                // Both parcels come from a shared pool; the finally block recycles them even when
                // transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(major);
                    _data.writeInt(minor);
                    _data.writeString(deviceid);
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows an exception the service reported. It must come before reading the
                    // result because the reply starts with this exception marker.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerMetadataCallback(IMetadataCallback callback, int referenceId, boolean isPremium) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(referenceId);
                    _data.writeInt(isPremium ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_registerMetadataCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendMetadataRequest(MetadataRequestParcelable request, int refId, boolean isPremium) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag 1 followed by the request's fields, or 0 alone for null,
                    // matching the read in onTransact.
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(refId);
                    _data.writeInt(isPremium ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_sendMetadataRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterMetadataCallback(int referenceId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(referenceId);
                    mRemote.transact(Stub.TRANSACTION_unregisterMetadataCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Transaction codes are consecutive offsets from FIRST_CALL_TRANSACTION. The same number
         * must name the same method on both ends, or a call is dispatched to the wrong case and
         * its arguments are misread.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerMetadataCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendMetadataRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterMetadataCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    boolean isCompatible(int major, int minor, String deviceid) throws android.os.RemoteException;

    void registerMetadataCallback(IMetadataCallback callback, int referenceId, boolean isPremium) throws android.os.RemoteException;

    String sendMetadataRequest(MetadataRequestParcelable request, int refId, boolean isPremium) throws android.os.RemoteException;

    void unregisterMetadataCallback(int referenceId) throws android.os.RemoteException;

}
