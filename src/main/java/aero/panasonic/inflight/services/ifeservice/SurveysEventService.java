/*
 * Receives survey event calls over AIDL from client processes and passes subscribe and unsubscribe
 * requests to the shared SystemEventHandler as Messages. A caller first registers a callback under
 * a request id, which is kept in a concurrent map. Subscribe and unsubscribe then look the
 * callback up by that id and attach it to the message, so they need an earlier register call and
 * must come before unregister. Every incoming call passes the privilege check first, and a refused
 * call is logged and otherwise ignored.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveyEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.surveys.ISurveysEventService;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Message;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import aero.panasonic.inflight.services.utils.DebugLog;

public class SurveysEventService extends ISurveysEventService.Stub {

    private static final String TAG = SurveysEventService.class.getSimpleName();
    /**
     * Created by the first getInstance call and kept for the process; later calls return it
     * without using their context or handler.
     */
    private static SurveysEventService INSTANCE = null;
    private static Context mContext;
    private SystemEventHandler mHandler;
    private RequestQueue requestQueue;
    private PrivilegeChecker mPrivilegeChecker;
    private PackageManager mPackageManager;
    /**
     * Keyed by the client's request id; registering an id that is already present replaces the
     * stored callback.
     */
    private Map<Integer, ISurveyEventCallback> callbackMap = new ConcurrentHashMap<>();
    private volatile int reqeustId = 0;

    private SurveysEventService(final Context context, SystemEventHandler handler) {
        requestQueue = RequestQueue.getInstance(context, InFlightServices.SURVEYS_SERVICE);
        mContext = context;
        mHandler = handler;
        mPrivilegeChecker = new PrivilegeChecker(context);
        mPackageManager = mContext.getPackageManager();
    }

    /* Instance get call */
    public static SurveysEventService getInstance(Context context,
            SystemEventHandler handler) {
        Log.v(TAG, "System event service getInstance");
        if (INSTANCE == null) {
            INSTANCE = new SurveysEventService(context, handler);
        }
        Log.v(TAG, "Returning Instance: " + INSTANCE);
        return INSTANCE;
    }

    private void onIfeServiceAccessRejected(String processName) {
        Log.e(TAG, "aidl call refused for " + processName);
    }

    @Override
    public void registerSurveyEventController(int reqeustId, ISurveyEventCallback controllerCallback)
            throws RemoteException {
        // A refused caller gets no exception or result; the call just returns after the rejection
        // is logged.
        if(!DebugLog.isCallerPrivileged(mPackageManager, mPrivilegeChecker)){
            onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
            return;
        }
        // A null callback is dropped, and any callback already stored under that id stays in
        // place.
        if(controllerCallback != null){
            callbackMap.put(reqeustId, controllerCallback);
        }

    }

    @Override
    public void subscribeSurveyEvent(int controllerReqeustId,
            ISurveyEventCallback controllerCallback) throws RemoteException {
        if(!DebugLog.isCallerPrivileged(mPackageManager, mPrivilegeChecker)){
            onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
            return;
        }
        Log.d(TAG, "Received subscribe call for Survey Event Suscription");
        Message message = DebugLog.obtainLoggedMessage(TAG, new StringBuilder("Thread count: "));
        // Subscribe request code handled by the event handler
        message.what = 18001;
        message.arg1 = controllerReqeustId;
        // Takes the callback stored at register time, not the controllerCallback argument; with no
        // registration for the id this is null, and the handler receives a message without a
        // callback.
        message.obj = callbackMap.get(controllerReqeustId);
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void unregisterSurveyEventController(int reqeustId) throws RemoteException {
        if(!DebugLog.isCallerPrivileged(mPackageManager, mPrivilegeChecker)){
            onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
            return;
        }
        if(callbackMap != null){
            // After removal, an unsubscribe for this id sends a message with a null callback, so
            // unsubscribe has to come before this call.
            callbackMap.remove(reqeustId);
        }
    }

    @Override
    public void unsubscribeSurveyEvent(int controllerReqeustId,
            ISurveyEventCallback controllerCallback) throws RemoteException {
        if(!DebugLog.isCallerPrivileged(mPackageManager, mPrivilegeChecker)){
            onIfeServiceAccessRejected(mPackageManager.getNameForUid(Binder.getCallingUid()));
            return;
        }
        Log.d(TAG, "Received subscribe call for Survey Event Suscription");
        Message message = DebugLog.obtainLoggedMessage(TAG, new StringBuilder("Thread count: "));
        // Unsubscribe request code handled by the event handler
        message.what = 18002;
        message.arg1 = controllerReqeustId;
        // Uses the same lookup as subscribe, so the handler gets the callback that was registered
        // under this id, whatever callback the caller passes in.
        message.obj = callbackMap.get(controllerReqeustId);
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }

    }

}
