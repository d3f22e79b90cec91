/*
 * Lets a client process drive a shopping-cart service through Binder: a version compatibility
 * check, creating and deleting carts, fetching the available cart, reading items and total price,
 * adding and updating items, and registering an IGlobalCartCallback. asInterface returns either
 * the same-process service object or a Proxy. Proxy methods write the interface token and
 * arguments, transact synchronously and read the result; onTransact verifies the token, reads the
 * arguments in the same order and calls the abstract method the service implements. Six methods
 * take a client id plus an optional Bundle and return a String, with the Bundle sent as a presence
 * flag followed by its contents so that null survives the trip. Registering a callback passes a
 * binder that the service side wraps as an IGlobalCartCallback, through which the service can
 * later call into the client's process.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.globalcart;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IGlobalCartService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IGlobalCartService {
        /**
         * Identity string checked on every call; Proxy, onTransact and the same-process lookup in
         * asInterface all depend on this exact text.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartService";

        public Stub() {
            // Attaching under DESCRIPTOR lets a caller in the same process get this object back
            // from asInterface and call it directly, without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local service object when queryLocalInterface finds
         * one of this type, and otherwise a Proxy over the remote binder.
         */
        public static IGlobalCartService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGlobalCartService) {
                return (IGlobalCartService) iin;
            }
            // Each call with a remote binder builds a separate Proxy; nothing is cached here.
            return new IGlobalCartService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Handled before any token check, because the framework's descriptor query carries
                // no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isCompatible: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    // Arguments come off the parcel in the order Proxy wrote them: version, app
                    // API version, then app name.
                    boolean _result = this.isCompatible(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The boolean goes back as an int, 1 for true and 0 for false, after the
                    // no-exception marker that Proxy's readException consumes first.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_createShoppingCart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // A leading int says whether a Bundle follows: 0 means the caller passed null
                    // and nothing more is read, any other value means the Bundle's contents come
                    // next; e.g. createShoppingCart(5, null) arrives as 5 then 0 and reaches the
                    // service as (5, null).
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.createShoppingCart(_arg0, _arg1);
                    reply.writeNoException();
                    // The String result may be null; Parcel's writeString and readString carry
                    // null across as null.
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_deleteShoppingCart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.deleteShoppingCart(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getAvailableShoppingCart: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Only the client id is sent for this call; the Bundle travels in the reply
                    // instead.
                    Bundle _result = this.getAvailableShoppingCart(_arg0);
                    reply.writeNoException();
                    // Mirrors the argument encoding in reverse: 1 followed by the Bundle when the
                    // service returned one, or a lone 0 when it returned null, which Proxy reads
                    // back as null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getItems: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.getItems(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getTotalPrice: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.getTotalPrice(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_addItems: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.addItems(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_updateItems: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    String _result = this.updateItems(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_registerGlobalCartCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // The callback arrives as a raw binder and is wrapped by IGlobalCartCallback's
                    // asInterface: a null binder gives a null callback, a same-process callback
                    // comes back as the original object, and any other becomes a proxy that calls
                    // into the client's process.
                    IGlobalCartCallback _arg2 = IGlobalCartCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerGlobalCartCallback(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder, which handles framework codes and otherwise reports the
            // transaction as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGlobalCartService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int version, int appApiVersion, String appName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                // Declared outside the try so the value read inside can be returned after finally
                // has recycled both parcels.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    _data.writeInt(appApiVersion);
                    _data.writeString(appName);
                    // Synchronous call; the calling thread waits here for the service's answer.
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows any exception recorded in the reply before the result is read, so a
                    // failed call never returns a half-read value.
                    _reply.readException();
                    // Any non-zero int counts as true, matching the 1 or 0 that onTransact writes.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String createShoppingCart(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    // Null is encoded as a lone 0; otherwise a 1 precedes the Bundle so onTransact
                    // knows to unparcel it.
                    if (bundle != null) {
                        _data.writeInt(1);
                        // The Bundle's contents are flattened into the outgoing parcel right after
                        // the presence flag; flags 0 requests no special write behaviour.
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_createShoppingCart, _data, _reply, 0);
                    _reply.readException();
                    // Reads the service's String result, which can be null.
                    _result = _reply.readString();
                } finally {
                    // Recycled in finally so both parcels return to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String deleteShoppingCart(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout as createShoppingCart; only the transaction code differs, so the
                    // service tells the two apart by code alone.
                    mRemote.transact(Stub.TRANSACTION_deleteShoppingCart, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Bundle getAvailableShoppingCart(int clientId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Bundle _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    mRemote.transact(Stub.TRANSACTION_getAvailableShoppingCart, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag written by onTransact: 0 gives null, and any other
                    // value unparcels the Bundle that follows.
                    _result = (0 != _reply.readInt()) ? Bundle.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getItems(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Takes the same client-id-plus-optional-Bundle layout as the cart calls
                    // above.
                    mRemote.transact(Stub.TRANSACTION_getItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getTotalPrice(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout again; the service tells this request from getItems only by its
                    // transaction code.
                    mRemote.transact(Stub.TRANSACTION_getTotalPrice, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String addItems(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_addItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String updateItems(int clientId, Bundle bundle) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout as addItems; only the transaction code separates an update from
                    // an add.
                    mRemote.transact(Stub.TRANSACTION_updateItems, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerGlobalCartCallback(int clientId, String packageName, IGlobalCartCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(clientId);
                    _data.writeString(packageName);
                    // A null callback is sent as a null binder rather than failing here; otherwise
                    // its binder goes out, which for a local Stub is the object itself.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerGlobalCartCallback, _data, _reply, 0);
                    // No result follows the exception marker, since registration returns nothing.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, so addItems is
         * FIRST_CALL_TRANSACTION + 6; client and service must use matching values or a call
         * reaches the wrong method.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_createShoppingCart = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_deleteShoppingCart = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getAvailableShoppingCart = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getItems = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getTotalPrice = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_addItems = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_updateItems = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerGlobalCartCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
    }

    /**
     * Every service method throws RemoteException when the binder call fails, for instance when
     * the service process has died.
     */
    boolean isCompatible(int version, int appApiVersion, String appName) throws android.os.RemoteException;

    /**
     * The client id travels as a plain int and the Bundle may be null; this layer checks neither.
     */
    String createShoppingCart(int clientId, Bundle bundle) throws android.os.RemoteException;

    String deleteShoppingCart(int clientId, Bundle bundle) throws android.os.RemoteException;

    /**
     * Unlike the other cart operations, returns a Bundle, which may be null, rather than a String.
     */
    Bundle getAvailableShoppingCart(int clientId) throws android.os.RemoteException;

    String getItems(int clientId, Bundle bundle) throws android.os.RemoteException;

    String getTotalPrice(int clientId, Bundle bundle) throws android.os.RemoteException;

    String addItems(int clientId, Bundle bundle) throws android.os.RemoteException;

    String updateItems(int clientId, Bundle bundle) throws android.os.RemoteException;

    /**
     * Returns no value; the callback passed here is the object the service side receives and can
     * invoke.
     */
    void registerGlobalCartCallback(int clientId, String packageName, IGlobalCartCallback callback) throws android.os.RemoteException;

}
