/*
 * A client uses this Binder service to register and subscribe survey-event listeners and later
 * remove them. Each call carries an int id, and three of the four also carry an
 * ISurveyEventCallback. The client gets an instance from Stub.asInterface and calls through Proxy,
 * which sends the callback as its IBinder. The service's onTransact reads the id, turns the binder
 * back into a callback with ISurveyEventCallback.Stub.asInterface, and hands both to the
 * implementation. The service thus holds a handle it can later call to push events back. Every
 * method blocks until the service has replied.
 */
package aero.panasonic.inflight.services.ifeservice.aidl.surveys;

/**
 * Binder interface, written in the form the aidl tool generates (no .aidl files exist here).
 */
public interface ISurveysEventService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements ISurveysEventService {
        /**
         * Interface token checked by enforceInterface at the start of each call; both processes
         * must use the identical string.
         */
        private static final java.lang.String DESCRIPTOR = "aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveysEventService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object for a binder in this process, or else a new
         * Proxy.
         */
        public static ISurveysEventService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISurveysEventService) {
                return (ISurveysEventService) iin;
            }
            return new ISurveysEventService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the descriptor query without requiring a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerSurveyEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them: the int id first, then the
                    // binder.
                    int _arg0 = data.readInt();
                    // A null binder from the caller becomes a null callback here. A binder from
                    // this process yields the caller's own object rather than a proxy.
                    ISurveyEventCallback _arg1 = ISurveyEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSurveyEventController(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_subscribeSurveyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    ISurveyEventCallback _arg1 = ISurveyEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.subscribeSurveyEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterSurveyEventController: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // Only the id crosses for this call; no callback is sent or read.
                    this.unregisterSurveyEventController(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unsubscribeSurveyEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // asInterface builds a new Proxy each time, so registering and later
                    // unsubscribing the same remote listener gives the service two different
                    // wrapper objects.
                    ISurveyEventCallback _arg1 = ISurveyEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribeSurveyEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISurveysEventService {
            private final android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerSurveyEventController(int reqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reqeustId);
                    // A null callback is sent as a null binder rather than causing an exception
                    // here.
                    _data.writeStrongBinder(controllerCallback != null ? controllerCallback.asBinder() : null);
                    // Blocks until the service's onTransact has returned and written the reply.
                    mRemote.transact(Stub.TRANSACTION_registerSurveyEventController, _data, _reply, 0);
                    // Rethrows any exception the service reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void subscribeSurveyEvent(int controllerReqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(controllerReqeustId);
                    _data.writeStrongBinder(controllerCallback != null ? controllerCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_subscribeSurveyEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterSurveyEventController(int reqeustId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the id is written, matching the single readInt in onTransact.
                    _data.writeInt(reqeustId);
                    mRemote.transact(Stub.TRANSACTION_unregisterSurveyEventController, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unsubscribeSurveyEvent(int controllerReqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(controllerReqeustId);
                    // The same null handling as for register and subscribe applies.
                    _data.writeStrongBinder(controllerCallback != null ? controllerCallback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unsubscribeSurveyEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        /**
         * Codes 0 to 3 past FIRST_CALL_TRANSACTION follow the declaration order. Both processes
         * must be built with the same numbering, or a subscribe could arrive as a register.
         */
        static final int TRANSACTION_registerSurveyEventController = android.os.IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_subscribeSurveyEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterSurveyEventController = android.os.IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unsubscribeSurveyEvent = android.os.IBinder.FIRST_CALL_TRANSACTION + 3;
    }

    /**
     * Implemented by the service. It is reached through onTransact for a remote caller, or
     * directly for a caller in the same process.
     */
    void registerSurveyEventController(int reqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException;

    void subscribeSurveyEvent(int controllerReqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException;

    void unregisterSurveyEventController(int reqeustId) throws android.os.RemoteException;

    void unsubscribeSurveyEvent(int controllerReqeustId, ISurveyEventCallback controllerCallback) throws android.os.RemoteException;

}
