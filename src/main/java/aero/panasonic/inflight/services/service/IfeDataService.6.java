package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewOrderCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IEPGCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IRoutesInfoCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DebugLog;

/**
 * Binds to the IFE API service for flight data, logging and system events. It keeps per-pid client
 * callbacks for routes info, EPG and crew orders, and delivers results to them.
 */
public class IfeDataService extends Service {
    private static final String LOG_TAG;

    private static ClientCallbackList clientCallbacks;
    static ServiceHandler handler;

    /**
     * This class provides the implementation of the connection to ife api service
     */
    public final class FlightDataServiceConnection implements ServiceConnection {
        private IIfeServiceApi mIfeServiceApi = null;

        private FlightDataServiceConnection() {}

        // Lets code outside this class create an instance.
        public FlightDataServiceConnection(byte b) {
            this();
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(LOG_TAG, "IfeDataService.onRemoteServiceConnected(" + name + ")");

            // asInterface returns null for a null binder, and in that case nothing is registered.
            mIfeServiceApi = IIfeServiceApi.Stub.asInterface(service);
            if (mIfeServiceApi != null) { // SUCCEED TO BIND CONNECTION WITH API_SERVICE
                Log.v(LOG_TAG, "bind to IfeRemoteService succeed");

                // A RemoteException at any step skips all later registrations in this block. The
                // ones already made stay in place on the remote side.
                try {
                    // REGISTER TO RECEIVE EVENT FROM IFE REMOTE SERVICE
                    mIfeServiceApi.registerFlightDataEventController(IfeDataService.this.hashCode(), getFlightDataEventCallback(IfeDataService.this));

                    // SUBSCRIBE TO EVENTS
                    getSubscribedEvents(IfeDataService.this).add(FlightDataV1Info.OPEN_FLIGHT.ordinal());
                    getSubscribedEvents(IfeDataService.this).add(FlightDataV1Info.CLOSE_FLIGHT.ordinal());
                    if (getSubscribedEvents(IfeDataService.this).size() > 0) {
                        mIfeServiceApi.subscribeFlightDataEvent(getSubscribedEvents(IfeDataService.this), IfeDataService.this.hashCode(), getFlightDataEventCallback(IfeDataService.this));
                    }

                    // PAC INTERNAL SERVICE EVENTS
                    mIfeServiceApi.registerPacInternalEvent(IfeDataService.this.hashCode(), getPacInternalEventCallback(IfeDataService.this));

                    mIfeServiceApi.subscribeLoggingUpdateEvent(IfeDataService.this.hashCode());
                    IDynamicLoggingService logService = IDynamicLoggingService.Stub.asInterface(mIfeServiceApi.requestService(InFlightServices.INTERNAL.name()));
                    if (logService != null) {
                        // getLogLevel must return a valid LOG_LEVEL ordinal. Otherwise
                        // values()[...] throws ArrayIndexOutOfBoundsException, which the
                        // RemoteException catch does not handle.
                        Log.v(LOG_TAG, "Current log level: " + Log.LOG_LEVEL.values()[logService.getLogLevel()]);
                        //Update log level on first creation
                        PacInternalEventHelper.setCurrentLogLevel(Log.LOG_LEVEL.values()[logService.getLogLevel()]);
                    }

                    // REGISTER TO RECEIVE EVENTS FROM IFE REMOTE SERVICE
                    mIfeServiceApi.registerIfeSystemEvent(IfeDataService.this.hashCode(), getIfeServiceEventCallback(IfeDataService.this));
                    mIfeServiceApi.subscribeSystemServiceEvent(IfeDataService.this.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            DebugLog.logEnclosed("FlightDataEventController.onServiceDisconnected(", name, ")", LOG_TAG);
            // After this, unsubscribeFlightDataEvents only logs a warning and
            // unregisterFromService does nothing.
            mIfeServiceApi = null;
        }

        public final void unregisterFromService() {
            if (mIfeServiceApi != null) {
                try {
                    mIfeServiceApi.unregisterFlightDataEventController(IfeDataService.this.hashCode());
                    mIfeServiceApi.unsubscribeLoggingUpdateEvent(IfeDataService.this.hashCode());
                    mIfeServiceApi.unregisterPacInternalEvent(IfeDataService.this.hashCode());
                    mIfeServiceApi.unregisterIfeSystemEvent(IfeDataService.this.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                // The reference is cleared even when a call failed, so a second call is a no-op
                // and the remote side is not asked again.
                mIfeServiceApi = null;
            }
        }

        public final void unsubscribeFlightDataEvents(List<FlightDataV1Info> events) {
            if (mIfeServiceApi != null) {
                try {
                    // UNSUBSCRIBE FROM EVENTS
                    List<Integer> callbacks = new ArrayList<>();
                    for (FlightDataV1Info info : events) {
                        callbacks.add(info.ordinal());
                        // REMOVE EVENT FROM THE LIST OF EVENTS
                        if (getSubscribedEvents(IfeDataService.this).contains(info.ordinal())) {
                            // Removal goes through indexOf because remove(int) on this Integer
                            // list would treat the ordinal as a position rather than a value. Only
                            // the first matching entry is dropped for each event.
                            getSubscribedEvents(IfeDataService.this).remove(getSubscribedEvents(IfeDataService.this).indexOf(info.ordinal()));
                        }
                    }
                    Log.i(LOG_TAG, "start unsubscribing: " + callbacks.toString());
                    // Every requested ordinal is sent, even one that was not in the local list. An
                    // empty events list sends an empty list.
                    mIfeServiceApi.unsubscribeFlightDataEvent(callbacks, IfeDataService.this.hashCode(), getFlightDataEventCallback(IfeDataService.this));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.w(LOG_TAG, "mIfeServiceApi is null");
            }
        }
    }

    /**
     * Holds the routes info callbacks of clients and delivers responses and errors to them
     */
    public final class RoutesInfoCallbackList extends RemoteCallbackList<IRoutesInfoCallback> {
        /**
         * Maps each pid to the one callback it last registered. It is guarded by its own monitor,
         * not by the list's.
         */
        private final HashMap<Integer, IRoutesInfoCallback> routesCallbacks = new HashMap<>();

        private RoutesInfoCallbackList() {}

        // Lets code outside this class create an instance.
        public RoutesInfoCallbackList(byte b) {
            this();
        }

        /**
         * This returns the live map, not a copy. Code that touches it should hold the map's
         * monitor, as the methods here do.
         */
        public static HashMap getRoutesCallbacks(RoutesInfoCallbackList list) {
            return list.routesCallbacks;
        }

        /**
         * A non-null callback replaces the pid's earlier one. A null callback removes and
         * unregisters the pid's callback.
         */
        public final void registerRoutesInfoCallback(int callingPid, IRoutesInfoCallback callback) {
            Log.d(LOG_TAG, "IRoutesInfoCallback.setCallback()");

            synchronized (routesCallbacks) {
                IRoutesInfoCallback oldCallback = null;

                if (callback != null) {
                    this.register(callback, callingPid);

                    Log.v(LOG_TAG, "Register routesCallback");
                    oldCallback = routesCallbacks.put(callingPid, callback);
                } else {
                    oldCallback = routesCallbacks.remove(callingPid);
                }
                // The identity check keeps a re-registered identical callback from being
                // unregistered right after register. A different earlier callback for the same pid
                // is dropped, so each pid holds at most one callback.
                if (oldCallback != null && oldCallback != callback) {
                    this.unregister(oldCallback);
                }
            }
        }

        public final void sendRoutesInfoResponse(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendResponse() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                // beginBroadcast throws IllegalStateException while another broadcast on this list
                // is still open. The catch below logs it, and no client is called.
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    // The broadcast cookie is the pid passed to register, so refId must equal that
                    // pid. For example, a callback registered with pid 1234 is called only when
                    // refId is 1234. Integer.equals on the autoboxed refId compares values.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IRoutesInfoCallback) getBroadcastItem(i)).onRoutesInfoRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendRoutesInfoError(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendError() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IRoutesInfoCallback) getBroadcastItem(i)).onRoutesInfoRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final synchronized void cancelRoutesInfoRequest(final int refId, final String requestId) throws RemoteException {
            // This locks the service as well as this list, so the cancel is serialized with other
            // code that synchronizes on the service.
            synchronized (IfeDataService.this) {
                Log.v(LOG_TAG, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getRequestManager(IfeDataService.this) != null) {
                    // A null or empty requestId cancels every routes request under refId;
                    // otherwise only that one request is cancelled. Nothing happens when there is
                    // no request manager.
                    if (requestId == null || requestId.isEmpty())
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_ROUTES_INFO);
                    else
                        getRequestManager(IfeDataService.this).cancelByRequestId(ServiceType.SERVICE_ROUTES_INFO, requestId);
                }
            }
        }

        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRef(refId, "clearCallbackByReferenceId() refId=", LOG_TAG);
            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        // This cancels once for each callback whose cookie matches refId. If none
                        // matches, nothing is cancelled.
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_ROUTES_INFO);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

        @Override
        public final void onCallbackDied(IRoutesInfoCallback callback, Object cookie) {
            // RemoteCallbackList calls this when the client's binder dies. The cookie is the pid
            // that was passed to register.
            Integer pid = (Integer) cookie;

            synchronized (routesCallbacks) {
                routesCallbacks.remove(pid);
            }
            unregister(callback);

            Message message = new Message();
            // The handler dispatches on what and reads the dead client's pid from arg1. The crew
            // order list posts a different code.
            message.what = 181;
            message.arg1 = pid;
            // The static handler must be assigned before any client dies, or this line throws
            // NullPointerException.
            handler.sendMessage(message);
        }

        @Override
        public final void kill() {
            synchronized (routesCallbacks) {
                routesCallbacks.clear();
                // super.kill runs under the map lock, so a register call cannot slip in between
                // clearing the map and unregistering every callback.
                super.kill();
            }
        }
    }

    /**
     * Holds the epg callbacks of clients and delivers responses and errors to them
     */
    public final class EpgCallbackList extends RemoteCallbackList<IEPGCallback> {
        private final HashMap<Integer, IEPGCallback> epgCallbacks = new HashMap<>();

        private EpgCallbackList() {}

        // Lets code outside this class create an instance.
        public EpgCallbackList(byte b) {
            this();
        }

        public static HashMap getEpgCallbacks(EpgCallbackList list) {
            return list.epgCallbacks;
        }

        public final void registerEpgCallback(int callingPid, IEPGCallback callback) {
            Log.d(LOG_TAG, "IEPGCallback.setCallback()");

            synchronized (epgCallbacks) {
                IEPGCallback oldCallback = null;

                if (callback != null) {
                    this.register(callback, callingPid);

                    Log.v(LOG_TAG, "Register epgCallback");
                    oldCallback = epgCallbacks.put(callingPid, callback);
                } else {
                    oldCallback = epgCallbacks.remove(callingPid);
                }
                if (oldCallback != null && oldCallback != callback) {
                    this.unregister(oldCallback);
                }
            }
        }

        public final void sendEpgResponse(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendResponse() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    // As in the routes list, only the callback registered under pid refId receives
                    // the response.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IEPGCallback) getBroadcastItem(i)).onEPGRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendEpgError(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendError() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IEPGCallback) getBroadcastItem(i)).onEPGRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final synchronized void cancelEpgRequest(final int refId, final String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(LOG_TAG, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getRequestManager(IfeDataService.this) != null) {
                    // A null or empty requestId cancels every EPG request under refId; otherwise
                    // only that request is cancelled.
                    if (requestId == null || requestId.isEmpty())
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_EPG);
                    else
                        getRequestManager(IfeDataService.this).cancelByRequestId(ServiceType.SERVICE_EPG, requestId);
                }
            }
        }

        public final void clearEpgCallbackByReferenceId(int refId) {
            DebugLog.logRef(refId, "clearCallbackByReferenceId() refId=", LOG_TAG);
            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_EPG);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException e) {
                Log.exception(e);
            }
        }

        @Override
        public final void onCallbackDied(IEPGCallback callback, Object cookie) {
            Integer pid = (Integer) cookie;

            synchronized (epgCallbacks) {
                epgCallbacks.remove(pid);
            }
            unregister(callback);

            Message message = new Message();
            // The dead client's pid goes in arg1 for the handler.
            message.what = 181;
            message.arg1 = pid;
            handler.sendMessage(message);
        }

        @Override
        public final void kill() {
            synchronized (epgCallbacks) {
                epgCallbacks.clear();
                super.kill();
            }
        }
    }

    /**
     * Holds the crew order callbacks of clients and delivers responses and errors to them
     */
    public final class CrewOrderCallbackList extends RemoteCallbackList<ICrewOrderCallback> {
        private final HashMap<Integer, ICrewOrderCallback> crewOrderCallbacks = new HashMap<>();

        private CrewOrderCallbackList() {}

        // Lets code outside this class create an instance.
        public CrewOrderCallbackList(byte b) {
            this();
        }

        public static HashMap getCrewOrderCallbacks(CrewOrderCallbackList list) {
            return list.crewOrderCallbacks;
        }

        public final void registerCrewOrderCallback(int callingPid, ICrewOrderCallback callback) {
            Log.d(LOG_TAG, "ICrewOrderCallback.setCallback()");

            synchronized (crewOrderCallbacks) {
                ICrewOrderCallback oldCallback = null;

                if (callback != null) {
                    this.register(callback, callingPid);

                    Log.v(LOG_TAG, "Register crewOrderCallback");
                    oldCallback = crewOrderCallbacks.put(callingPid, callback);
                } else {
                    oldCallback = crewOrderCallbacks.remove(callingPid);
                }
                if (oldCallback != null && oldCallback != callback) {
                    this.unregister(oldCallback);
                }
            }
        }

        public final void sendCrewOrderResponse(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendResponse() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    // As in the routes list, only the callback registered under pid refId receives
                    // the response.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewOrderCallback) getBroadcastItem(i)).onCrewOrderRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendCrewOrderError(final int refId, final String requestId, final Bundle data) {
            DebugLog.logRefAndRequest("sendError() refId=", ", requestId=", requestId, refId, LOG_TAG);

            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewOrderCallback) getBroadcastItem(i)).onCrewOrderRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final synchronized void cancelCrewOrderRequest(final int refId, final String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(LOG_TAG, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getRequestManager(IfeDataService.this) != null) {
                    // A null or empty requestId cancels every crew order request under refId;
                    // otherwise only that request is cancelled.
                    if (requestId == null || requestId.isEmpty())
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_CREW_ORDER);
                    else
                        getRequestManager(IfeDataService.this).cancelByRequestId(ServiceType.SERVICE_CREW_ORDER, requestId);
                }
            }
        }

        public final void clearCrewOrderCallbackByReferenceId(int refId) {
            DebugLog.logRef(refId, "clearCallbackByReferenceId() refId=", LOG_TAG);
            try {
                int n = beginBroadcast();

                for (int i = 0; i < n; ++i) {
                    if (getBroadcastCookie(i).equals(refId)) {
                        getRequestManager(IfeDataService.this).cancelByReferenceId(refId, ServiceType.SERVICE_CREW_ORDER);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public final void onCallbackDied(ICrewOrderCallback callback, Object cookie) {
            Integer pid = (Integer) cookie;

            synchronized (crewOrderCallbacks) {
                crewOrderCallbacks.remove(pid);
            }
            unregister(callback);

            Message message = new Message();
            // This code differs from the one the routes and EPG lists post, so the handler can
            // tell a dead crew order client apart.
            message.what = 171;
            message.arg1 = pid;
            handler.sendMessage(message);
        }

        @Override
        public final void kill() {
            synchronized (crewOrderCallbacks) {
                crewOrderCallbacks.clear();
                // As in the other lists, clearing the map and killing happen under one lock.
                super.kill();
            }
        }
    }
}
