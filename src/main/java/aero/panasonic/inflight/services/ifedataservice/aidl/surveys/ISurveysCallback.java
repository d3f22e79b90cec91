/*
 * Defines the callback through which survey results reach a client: an error with a request id and
 * an int code, a success with a request id and an optional Bundle, and a readiness signal. A
 * client implements Stub and passes it as a binder. The receiving side converts it with
 * asInterface and gets the same object back in-process, or a Proxy across processes. Each Proxy
 * method writes the interface token and its arguments into a Parcel under its transaction code.
 * The matching onTransact case checks the token, reads the arguments back in that order and calls
 * the client's implementation.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys;

import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ISurveysCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISurveysCallback {
        /**
         * Shared by the Proxy, enforceInterface and queryLocalInterface; sender and receiver must
         * use the same string or every call fails the token check.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out. A local ISurveysCallback is returned directly, and any other binder
         * gets a new Proxy.
         */
        public static ISurveysCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISurveysCallback) {
                return (ISurveysCallback) iin;
            }
            return new ISurveysCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onSurveyRequestError: {
                    // Throws on a token mismatch before requestId or errorCode is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onSurveyRequestError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSurveyRequestSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Flag 0 means the sender passed a null Bundle; a non-zero flag is followed by
                    // the Bundle, which Bundle.CREATOR reads.
                    Bundle _arg1 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    this.onSurveyRequestSuccess(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSurveysServiceReady: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onSurveysServiceReady();
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Every call uses flags 0, so it is synchronous: the sender blocks until the client's
         * onTransact returns.
         */
        private static class Proxy implements ISurveysCallback {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSurveyRequestError(String requestId, int errorCode) throws android.os.RemoteException {
                // Pooled parcels, released in finally whatever transact or readException does.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    _data.writeInt(errorCode);
                    mRemote.transact(Stub.TRANSACTION_onSurveyRequestError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSurveyRequestSuccess(String requestId, Bundle response) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(requestId);
                    // Writes flag 1 and the Bundle, or 0 alone, the layout the
                    // onSurveyRequestSuccess case reads.
                    if (response != null) {
                        _data.writeInt(1);
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onSurveyRequestSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSurveysServiceReady() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSurveysServiceReady, _data, _reply, 0);
                    // Only the exception marker comes back; nothing else is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Consecutive from FIRST_CALL_TRANSACTION; each method must keep the same code on both
         * ends, or calls reach the wrong case.
         */
        static final int TRANSACTION_onSurveyRequestError = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSurveyRequestSuccess = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSurveysServiceReady = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onSurveyRequestError(String requestId, int errorCode) throws android.os.RemoteException;

    void onSurveyRequestSuccess(String requestId, Bundle response) throws android.os.RemoteException;

    void onSurveysServiceReady() throws android.os.RemoteException;

}
