/*
 * Defines the calls a crew cart service makes back to a client: a successful result for a request
 * id with a Bundle, a notice that carts are ready, and an error with a request id and an int code.
 * The client subclasses Stub and hands its binder to the service, which wraps it through
 * asInterface. Each Proxy call writes the descriptor and its arguments and transacts. The client's
 * onTransact then reads them back in the same order and invokes the matching method.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ICrewCartCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ICrewCartCallback {
        /**
         * The token written at the head of each callback parcel and checked by enforceInterface;
         * it is also the key under which attachInterface registers the local object.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.crewcart.ICrewCartCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * In the same process, queryLocalInterface returns the Stub, so callbacks run directly;
         * otherwise a Proxy sends them over the binder.
         */
        public static ICrewCartCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICrewCartCallback) {
                return (ICrewCartCallback) iin;
            }
            return new ICrewCartCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onCrewCartRequestSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Rebuilds the Bundle only when the 1/0 marker says one was sent; a null
                    // response arrives as null.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onCrewCartRequestSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCrewCartsReady: {
                    data.enforceInterface(DESCRIPTOR);
                    // This transaction has no arguments; it carries only the interface token.
                    this.onCrewCartsReady();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The error code is passed through as a plain int; its meaning is left to the
                    // implementation.
                    int _arg1 = data.readInt();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICrewCartCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCrewCartRequestSuccess(String requestId, Bundle response) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Blocks until the client's onTransact has returned, since flags is 0 and the
                    // call is not one-way.
                    mRemote.transact(Stub.TRANSACTION_onCrewCartRequestSuccess, _data, _reply, 0);
                    // Throws here any exception the client side wrote into the reply instead of
                    // writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCrewCartsReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onCrewCartsReady, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String requestId, int errorCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // requestId precedes errorCode, matching the reads in onTransact.
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION; renumbering one
         * breaks dispatch with any peer that uses different numbers.
         */
        static final int TRANSACTION_onCrewCartRequestSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCrewCartsReady = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onCrewCartRequestSuccess(String requestId, Bundle response) throws android.os.RemoteException;

    void onCrewCartsReady() throws android.os.RemoteException;

    void onError(String requestId, int errorCode) throws android.os.RemoteException;

}
