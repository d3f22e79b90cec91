/*
 * Defines the Binder contract for recommendation calls: a version compatibility check, registering
 * and unregistering an IRecommendationCallback under an int client id, and sending a
 * RecommendationRequestParcelable that returns a string. Callers obtain it with Stub.asInterface
 * and get either the local service object or a Proxy that packs each call into a Parcel under a
 * transaction code. Stub.onTransact on the service side unpacks the same fields in the same order
 * and calls the implementation. Besides the String that sendRecommendationRequest returns, the
 * registered callback gives the service a path back to the client. The request parcelable's own
 * field layout must match on both ends, just as the argument order does.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IRecommendationService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IRecommendationService {
        /**
         * Both ends must use this exact string: the Proxy writes it into every call,
         * enforceInterface checks it, and local lookup uses it as the key.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.IRecommendationService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the service itself when it lives in this process, or
         * otherwise a newly made Proxy.
         */
        public static IRecommendationService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRecommendationService) {
                return (IRecommendationService) iin;
            }
            return new IRecommendationService.Stub.Proxy(obj);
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
                    // Throws if the parcel's leading token is not DESCRIPTOR, before clientVersion
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.isCompatible(_arg0);
                    reply.writeNoException();
                    // The result goes back as 1 or 0 after the no-exception marker.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerRecommendationCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Here the client id comes first and the callback binder second, the reverse
                    // of the metadata interface's registration; the Proxy writes them in this same
                    // order. A null binder reaches the implementation as a null callback.
                    IRecommendationCallback _arg1 = IRecommendationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerRecommendationCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendRecommendationRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // A flag int of 0 stands for a null request; otherwise
                    // RecommendationRequestParcelable.CREATOR reads its fields, which must use up
                    // exactly what its writeToParcel wrote.
                    RecommendationRequestParcelable _arg1 = (0 != data.readInt()) ? RecommendationRequestParcelable.CREATOR.createFromParcel(data) : null;
                    String _result = this.sendRecommendationRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_unregisterRecommendationCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.unregisterRecommendationCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Used for a service in another process; each call is synchronous and blocks until the
         * reply arrives.
         */
        private static class Proxy implements IRecommendationService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int clientVersion) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientVersion);
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows any exception the service reported. It must precede readInt because
                    // the exception marker comes first in the reply.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerRecommendationCallback(int clientId, IRecommendationCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerRecommendationCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendRecommendationRequest(int clientId, RecommendationRequestParcelable requestParcelable) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    // Presence flag then fields, matching the ternary in onTransact; for example,
                    // a null request writes just 0 and the service sees null.
                    if (requestParcelable != null) {
                        _data.writeInt(1);
                        requestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendRecommendationRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Recycled in finally so the pooled parcels are returned even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void unregisterRecommendationCallback(int clientId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    mRemote.transact(Stub.TRANSACTION_unregisterRecommendationCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Consecutive codes from FIRST_CALL_TRANSACTION; both ends must give each method the same
         * number.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerRecommendationCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendRecommendationRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterRecommendationCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    boolean isCompatible(int clientVersion) throws android.os.RemoteException;

    void registerRecommendationCallback(int clientId, IRecommendationCallback callback) throws android.os.RemoteException;

    String sendRecommendationRequest(int clientId, RecommendationRequestParcelable requestParcelable) throws android.os.RemoteException;

    void unregisterRecommendationCallback(int clientId) throws android.os.RemoteException;

}
