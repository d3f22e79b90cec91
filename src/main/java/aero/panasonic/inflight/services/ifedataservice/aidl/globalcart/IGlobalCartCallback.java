/*
 * Carries cart events from a service process back to a client: an error with a request id and
 * code, success for a request id, an availability flag, a new cart id paired with its request id,
 * and a readiness signal. asInterface turns a raw binder into this type, giving back the same
 * object when it lives in the calling process and a Proxy otherwise. Each Proxy method writes the
 * interface token and its arguments, transacts synchronously and checks the reply for an
 * exception. onTransact verifies the token, reads the arguments in the same order and calls the
 * abstract method a subclass implements. Write order, read order and transaction codes must stay
 * in step on both sides.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.globalcart;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface IGlobalCartCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IGlobalCartCallback {
        /**
         * Identity string for this contract: Proxy writes it as the leading token of every call,
         * onTransact checks it, and asInterface uses it for same-process lookup, so both ends must
         * carry identical text.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.globalcart.IGlobalCartCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it directly and calls skip parceling altogether.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null, a binder whose object lives in this process yields that very object,
         * and any other binder is wrapped in a new Proxy.
         */
        public static IGlobalCartCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGlobalCartCallback) {
                return (IGlobalCartCallback) iin;
            }
            return new IGlobalCartCallback.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answered before any token check, since the framework's descriptor query carries
                // no interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onError: {
                    // Throws SecurityException when the leading token is not DESCRIPTOR, so a
                    // parcel meant for another interface is never read as this one.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onOperationSucceed: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.onOperationSucceed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShoppingCartAvailabilityChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // The flag arrives as an int and any non-zero value becomes true, so the 1 or
                    // 0 written by Proxy maps back to true or false.
                    boolean _arg0 = data.readInt() != 0;
                    this.onShoppingCartAvailabilityChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShoppingCartCreated: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Read in the order Proxy writes them, request id first and cart id second;
                    // swapping either side silently exchanges the two strings.
                    String _arg1 = data.readString();
                    this.onShoppingCartCreated(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onShoppingCartsReady: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onShoppingCartsReady();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder, which deals with framework codes and otherwise
            // reports the transaction as unhandled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IGlobalCartCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onError(String requestId, int errorCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token must lead the parcel so the receiver's enforceInterface check
                    // passes before any argument is read.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    // Flags 0 makes this synchronous, so the sender waits until the receiver's
                    // onError has returned.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    // Rethrows here any exception the receiver recorded in the reply; after a
                    // normal return it consumes the no-exception marker onTransact wrote.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool even when transact throws, and neither may
                    // be used after recycle.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onOperationSucceed(String requestId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    mRemote.transact(Stub.TRANSACTION_onOperationSucceed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShoppingCartAvailabilityChanged(boolean available) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes true as 1 and false as 0 for the receiver's non-zero test.
                    _data.writeInt(available ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onShoppingCartAvailabilityChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShoppingCartCreated(String requestId, String cartId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeString(cartId);
                    mRemote.transact(Stub.TRANSACTION_onShoppingCartCreated, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onShoppingCartsReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, since this event has no arguments.
                    mRemote.transact(Stub.TRANSACTION_onShoppingCartsReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, e.g.
         * onShoppingCartCreated is FIRST_CALL_TRANSACTION + 3; both processes must agree on every
         * value or a call lands on the wrong method.
         */
        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onOperationSucceed = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onShoppingCartAvailabilityChanged = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onShoppingCartCreated = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onShoppingCartsReady = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
    }

    /**
     * Every callback method throws RemoteException when the binder call fails, for instance when
     * the receiving process has died.
     */
    void onError(String requestId, int errorCode) throws android.os.RemoteException;

    void onOperationSucceed(String requestId) throws android.os.RemoteException;

    void onShoppingCartAvailabilityChanged(boolean available) throws android.os.RemoteException;

    void onShoppingCartCreated(String requestId, String cartId) throws android.os.RemoteException;

    void onShoppingCartsReady() throws android.os.RemoteException;

}
