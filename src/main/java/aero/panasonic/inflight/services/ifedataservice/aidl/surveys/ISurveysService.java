/*
 * Defines the survey service's binder contract and both ends of it. A client gets an
 * ISurveysService from asInterface, which returns a Proxy that flattens each call into a Parcel
 * and sends it with a transaction code. The remote Stub's onTransact reads the code, unpacks the
 * arguments, calls the concrete implementation and writes the result back. Both sides have to
 * agree on the transaction numbering and on the layout of each call. A call carries the interface
 * token, then any Parcelable argument as a presence flag plus its contents, then the int id. A
 * reply carries an exception header, then the result.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import android.os.Bundle;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ISurveysService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISurveysService {
        /**
         * Interface token. Every Proxy call writes it first, and every Stub case except
         * INTERFACE_TRANSACTION checks it with enforceInterface, so both sides must hold the same
         * string or every call fails. asInterface also uses it as the key for finding an
         * in-process implementation.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysService";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it. asInterface then hands out the object itself, and calls become
            // plain Java calls with no Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process gives the Stub implementation
         * directly. Anything else is wrapped in a new Proxy, so a caller in another process talks
         * through transactions.
         */
        public static ISurveysService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISurveysService) {
                return (ISurveysService) iin;
            }
            // A fresh Proxy is made on each call, and none is cached. Two Proxies over the same
            // binder still reach the same remote object.
            return new ISurveysService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // The framework's interface-name query. It replies with the descriptor and checks
                // no token, because the caller may not yet know which interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isCompatible: {
                    // Parcel.enforceInterface throws SecurityException when the token written by
                    // the caller does not match DESCRIPTOR. The implementation method is then
                    // never reached.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.isCompatible(_arg0);
                    // The exception header has to come before the result, because the Proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    // Binder parcels carry a boolean as an int: 1 for true, 0 for false. The Proxy
                    // turns it back with "!= 0".
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_registerSurveysCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Turns the received binder into a callback the service can call. A callback
                    // from another process becomes an ISurveysCallback proxy, and a null binder,
                    // written when the client passed null, gives a null callback.
                    ISurveysCallback _arg1 = ISurveysCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSurveysCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendSurveyRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads a nullable Bundle. A leading 0 means the client passed null and no
                    // bundle data follows; any other value means a bundle follows. For example, a
                    // client passing (null, 5) sends the ints 0 then 5.
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    // The id always comes after the bundle, whether or not the bundle was present.
                    // That is why the bundle flag must be consumed first.
                    int _arg1 = data.readInt();
                    String _result = this.sendSurveyRequest(_arg0, _arg1);
                    reply.writeNoException();
                    // writeString accepts null, so the implementation may return null and the
                    // Proxy reads null back.
                    reply.writeString(_result);
                    return true;
                }
                // Same argument and reply layout as sendSurveyRequest; only the implementation
                // method differs.
                case TRANSACTION_sendSurveySummaryRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.sendSurveySummaryRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same layout as sendSurveyRequest: an optional bundle, an int id, and a String
                // reply.
                case TRANSACTION_submitSurvey: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.submitSurvey(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Like the remaining bundle-plus-id calls, this availability check replies with a
                // String, not a boolean.
                case TRANSACTION_isNextAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.isNextAvailable(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getNext: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.getNext(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_isPreviousAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.isPreviousAvailable(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPrevious: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    String _result = this.getPrevious(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Same arguments as the other bundle calls, but the reply is an optional
                // Parcelable, not a String.
                case TRANSACTION_getQuestions: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _arg0 = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    SurveyQuestionCollection _result = this.getQuestions(_arg0, _arg1);
                    reply.writeNoException();
                    // The result is flagged the same way as arguments: 1 followed by the object,
                    // or a lone 0 for null. SurveyQuestionCollection writes itself as a single
                    // JSON string, so a present result adds one string after the flag.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_saveAnswers: {
                    data.enforceInterface(DESCRIPTOR);
                    // The one call whose first argument is not a Bundle.
                    // SurveyRequestParcelable.CREATOR reads back what the Proxy's writeToParcel
                    // wrote after the presence flag.
                    SurveyRequestParcelable _arg0 = (0 != data.readInt()) ? SurveyRequestParcelable.CREATOR.createFromParcel(data) : null;
                    int _arg1 = data.readInt();
                    this.saveAnswers(_arg0, _arg1);
                    // saveAnswers returns nothing, but it still writes the exception header. The
                    // Proxy's readException needs that header to learn whether the save failed.
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISurveysService {
            /**
             * The remote binder every transaction goes through. asBinder hands it out, so a Proxy
             * can be passed on to other binder calls.
             */
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isCompatible(int apiVersion) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(apiVersion);
                    // Flags 0 makes this a two-way call: the thread blocks until the service
                    // writes its reply. A dead remote process surfaces here as RemoteException.
                    mRemote.transact(Stub.TRANSACTION_isCompatible, _data, _reply, 0);
                    // Rethrows an exception the service reported in the reply header. This must
                    // run before the result is read, or the header would be read as data.
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    // The finally block returns both Parcels to the pool on success and also when
                    // transact or readException throws. The result has already been read into a
                    // local by then.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerSurveysCallback(int cbID, ISurveysCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cbID);
                    // A null callback is sent as a null binder. The Stub turns that back into a
                    // null ISurveysCallback.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerSurveysCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String sendSurveyRequest(Bundle bundle, int cbID) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag followed by the bundle's own contents, mirroring the Stub's
                    // readInt check. Writing the bundle without its flag would make the Stub read
                    // the bundle's first int as the flag.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The id goes after the optional bundle, in the order the Stub reads it.
                    _data.writeInt(cbID);
                    mRemote.transact(Stub.TRANSACTION_sendSurveyRequest, _data, _reply, 0);
                    _reply.readException();
                    // The service's String result, which may be null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same wire layout as sendSurveyRequest, under its own transaction code.
             */
            @Override
            public String sendSurveySummaryRequest(Bundle bundle, int cbID) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(cbID);
                    mRemote.transact(Stub.TRANSACTION_sendSurveySummaryRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String submitSurvey(Bundle bundle, int cbId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(cbId);
                    mRemote.transact(Stub.TRANSACTION_submitSurvey, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String isNextAvailable(Bundle bundle, int callbackId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(callbackId);
                    mRemote.transact(Stub.TRANSACTION_isNextAvailable, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getNext(Bundle bundle, int callbackId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(callbackId);
                    mRemote.transact(Stub.TRANSACTION_getNext, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String isPreviousAvailable(Bundle bundle, int callbackId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(callbackId);
                    mRemote.transact(Stub.TRANSACTION_isPreviousAvailable, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPrevious(Bundle bundle, int callbackId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(callbackId);
                    mRemote.transact(Stub.TRANSACTION_getPrevious, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SurveyQuestionCollection getQuestions(Bundle bundle, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SurveyQuestionCollection _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_getQuestions, _data, _reply, 0);
                    _reply.readException();
                    // A flag of 0 gives null. Otherwise CREATOR parses the JSON string, and a
                    // malformed string raises IllegalArgumentException out of this call once the
                    // Parcels are recycled.
                    _result = (0 != _reply.readInt()) ? SurveyQuestionCollection.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void saveAnswers(SurveyRequestParcelable surveyRequestParcelable, int id) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag is used for this argument too, so passing null is allowed
                    // on the wire.
                    if (surveyRequestParcelable != null) {
                        _data.writeInt(1);
                        surveyRequestParcelable.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_saveAnswers, _data, _reply, 0);
                    // There is no result to read, but this check is still what surfaces a failure
                    // on the service side.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes are consecutive from FIRST_CALL_TRANSACTION, and Stub and Proxy both use these
         * constants. Renumbering one changes which method that code reaches, and both ends of a
         * call must use the same numbering.
         */
        static final int TRANSACTION_isCompatible = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerSurveysCallback = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendSurveyRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendSurveySummaryRequest = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_submitSurvey = android.os.IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isNextAvailable = android.os.IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getNext = android.os.IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPreviousAvailable = android.os.IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getPrevious = android.os.IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getQuestions = android.os.IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_saveAnswers = android.os.IBinder.FIRST_CALL_TRANSACTION + 10;
    }

    /**
     * Stub dispatches FIRST_CALL_TRANSACTION + 0 here, and the boolean travels as an int.
     */
    boolean isCompatible(int apiVersion) throws android.os.RemoteException;

    void registerSurveysCallback(int cbID, ISurveysCallback callback) throws android.os.RemoteException;

    /**
     * Each of the String-returning request methods takes a Bundle that may be null and an int id,
     * in that order on the wire.
     */
    String sendSurveyRequest(Bundle bundle, int cbID) throws android.os.RemoteException;

    String sendSurveySummaryRequest(Bundle bundle, int cbID) throws android.os.RemoteException;

    String submitSurvey(Bundle bundle, int cbId) throws android.os.RemoteException;

    String isNextAvailable(Bundle bundle, int callbackId) throws android.os.RemoteException;

    String getNext(Bundle bundle, int callbackId) throws android.os.RemoteException;

    String isPreviousAvailable(Bundle bundle, int callbackId) throws android.os.RemoteException;

    String getPrevious(Bundle bundle, int callbackId) throws android.os.RemoteException;

    /**
     * May return null; the Stub signals that with a 0 flag in the reply.
     */
    SurveyQuestionCollection getQuestions(Bundle bundle, int id) throws android.os.RemoteException;

    /**
     * Receives null when the client sent the 0 presence flag.
     */
    void saveAnswers(SurveyRequestParcelable surveyRequestParcelable, int id) throws android.os.RemoteException;

}
