/*
 * Keeps a local map of system services, keyed by service code, in step with two bound remote
 * services: a data service that answers list requests and an event service that pushes per-service
 * updates. The constructor binds both. Once the data binding connects, it registers a reply
 * callback and starts an available-list fetch and a seat-list fetch, each on its own thread; each
 * reply goes to the pending request whose id and type match. Results reach the caller's one-shot
 * ready listener through internalListener. Callers queue sends and cancels through a main-looper
 * handler, and stop() unregisters and unbinds both connections.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.AvailableServicesListChangedListener;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.AvailableServicesListReadyListener;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.ServiceState;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.ServiceStateChangedListener;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfo;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.SystemServiceInfoError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SystemServiceController {
    private static final String TAG = "isUiRunningTest";

    /**
     * Service code to info. Callers read it and event updates write it from binder threads, so
     * every read and write after construction synchronizes on the map itself.
     */
    private HashMap<String, SystemServiceInfo> services;

    private Context mContext;

    private SystemServiceController.IfeServiceConnection ifeConnection;
    private SystemServiceController.IfeDataServiceConnection ifeDataConnection;

    /**
     * Identity-based value passed with every remote call, so each service can tell this
     * controller's registration, subscription and requests apart from those of other instances.
     */
    private int instanceId;

    private ServiceStateChangedListener stateChangedListener;


    /**
     * Set by the first available-list ready while the ready listener is still attached, and
     * cleared by fetchSystemServiceInfo before each new fetch; together with seatListReady it
     * decides when the one-shot ready listener is dropped.
     */
    private boolean availableListReady;

    private boolean seatListReady;

    /**
     * readyListener comes from the constructor and is one-shot, while changedListener is set later
     * by its setter and stays for every later list change.
     */
    private AvailableServicesListReadyListener readyListener;
    private AvailableServicesListChangedListener changedListener;

    /**
     * Handed to each request that the fetch methods create. synchronized(this) here locks this
     * anonymous listener, not the controller, so the three callbacks are serialized only among
     * themselves and not against the services map lock.
     */
    private AvailableServicesListReadyListener internalListener = new AvailableServicesListReadyListener() {
        @Override
        public void onAvailableServicesListReady() {
            synchronized (this) {
                // Example: the available list arrives first, so the listener is told,
                // availableListReady becomes true, and it is kept because seatListReady is false;
                // when the seat list arrives, both flags are true and the listener is dropped.
                // Later refreshes reach only changedListener.
                if (readyListener != null) {
                    readyListener.onAvailableServicesListReady();
                    //we received the first data
                    availableListReady = true;
                    if (seatListReady) {
                        readyListener = null;
                    }
                }
                if (changedListener != null) {
                    // Fires on every ready, the first included, with a fresh copy of the whole map
                    // rather than only seat or only available entries.
                    changedListener.onAvailableServicesListChanged(getAvailableServicesList());
                }
            }
        }

        @Override
        public void onAvailableServicesListError() {
            synchronized (this) {
                // An available-list error ends the one-shot listener at once, so a seat-ready that
                // arrives later is not reported to it.
                if (readyListener != null) {
                    readyListener.onAvailableServicesListError();
                    readyListener = null;
                }
            }
        }

        @Override
        public void onSeatServicesListReady() {
            synchronized (this) {
                if (readyListener != null) {
                    readyListener.onSeatServicesListReady();
                    seatListReady = true;
                    if (availableListReady) {
                        readyListener = null;
                    }
                }
                if (changedListener != null) {
                    changedListener.onAvailableServicesListChanged(getAvailableServicesList());
                }
            }
        }
    };


    /**
     * Runs on the main looper. Message 1 sends the request held in obj and message 2 cancels it;
     * both are forwarded to the data connection given at construction. It is static, so it holds
     * only that connection and not the controller.
     */
    public static final class ControllerHandler extends Handler {

        private IfeDataServiceConnection ifeDataConnection;

        public ControllerHandler(IfeDataServiceConnection ifeDataConnection) {
            super(Looper.getMainLooper());
            this.ifeDataConnection = ifeDataConnection;
            if (ifeDataConnection == null) {
                Log.e(TAG, "ifeDataServiceConnection is null!");
            }
        }


        @Override
        public void handleMessage(Message msg) {
            String logTag = SystemServiceController.TAG;
            Log.v(logTag, "handleMessage() " + msg.what);
            switch (msg.what) {
                case 1:

                    // An AvailableServicesRequest goes through requestAvailableServicesList, which
                    // cancels any pending available request first; a SeatServicesRequest simply
                    // replaces the pending seat slot. Any other object type is ignored.
                    if (msg.obj instanceof AvailableServicesRequest) {
                        ifeDataConnection.requestAvailableServicesList((SystemServicesRequestBase) msg.obj);
                    } else if (msg.obj instanceof SeatServicesRequest) {
                        SystemServicesRequestBase req = (SystemServicesRequestBase) msg.obj;
                        ifeDataConnection.getSeatServicesList(req);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof SystemServicesRequestBase) {
                        SystemServicesRequestBase req = (SystemServicesRequestBase) msg.obj;
                        ifeDataConnection.cancelRequest(req);
                    }
            }
        }
    }

    /**
     * Binding is asynchronous, so no fetch starts here; the lists are requested only when the data
     * service connects. The event service is bound with auto-create, above-client and important
     * flags.
     */
    public SystemServiceController(Context context, AvailableServicesListReadyListener readyListener) {
        this.mContext = context;
        this.readyListener = readyListener;
        instanceId = this.hashCode();
        services = new HashMap<String, SystemServiceInfo>();

        ifeDataConnection = new IfeDataServiceConnection();
        ifeConnection = new IfeServiceConnection();
        handler = new ControllerHandler(ifeDataConnection);
        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        serviceUtil.bindToIfeDataService("systemservice", ifeDataConnection);
        serviceUtil.bindToIfeService(ifeConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }


    /**
     * Holds at most one pending available request and one pending seat request. Replies and errors
     * are matched against these two slots, and a matched success reply clears its slot.
     */
    public class IfeDataServiceConnection implements ServiceConnection {
        private final String logTag = IfeDataServiceConnection.class.getSimpleName();

        private IDataApi dataApi = null;

        private SystemServicesRequestBase availableRequest = null;
        private SystemServicesRequestBase seatRequest = null;


        /**
         * Invoked on binder threads by the data service, for this controller's registration.
         */
        private ISystemServiceInfoCallback infoCallback = new ISystemServiceInfoCallback.Stub() {
            @Override
            public void onSystemServicesListSuccess(Bundle respData) throws RemoteException {
                String logTag = IfeDataServiceConnection.this.logTag;
                Log.v(logTag, "onSystemServicesListSuccess()");
                String responseData = respData.getString("data_response");
                // A reply without a body is dropped, and both pending slots stay as they were.
                if (responseData == null) {
                    Log.e(logTag, "the response string is null");
                    return;
                }

                String reqID = respData.getString("request_id");
                String reqType = respData.getString("request_type");
                // The id is compared case-insensitively, then the type is compared with the
                // request's enum name. Example: a reply whose id matches the available request but
                // whose type differs is discarded, and the seat slot is not checked at all.
                if (reqID != null && reqType != null) {
                    if (availableRequest != null) {
                        if (reqID.equalsIgnoreCase(availableRequest.getRequestId())) {
                            if (reqType.equalsIgnoreCase(availableRequest.getRequestType().name())) {
                                availableRequest.onAvailableServicesListReceived(responseData);
                                availableRequest = null;
                                return;
                            }
                            return;
                        }
                    }
                    if (seatRequest != null) {
                        if (reqID.equalsIgnoreCase(seatRequest.getRequestId())) {
                            if (reqType.equalsIgnoreCase(seatRequest.getRequestType().name())) {
                                seatRequest.onSeatServicesListReceived(responseData);
                                seatRequest = null;
                                return;
                            }
                            return;
                        }
                    }
                    // No pending request matched, so the body is only logged and no listener is
                    // told.
                    Log.v(logTag, "receiving json string: " + responseData);
                    Log.v(logTag, "but the requestId or requestType is not correct: ");
                    Log.v(logTag, "incoming requestId=" + reqID + ", requestType=" + reqType);
                } else {
                    Log.e(logTag, "requestId=" + reqID + ", requestType=" + reqType);
                    Log.e(logTag, "requestType or/and requestType is null from aidl call onSystemServicesListSuccess()");
                }
            }

            // Unlike the success path, ids are matched with TextUtils.equals, which is
            // case-sensitive and accepts nulls. Only the list that matters on this device is
            // reported as an error; a failure of the other list is turned into a ready signal.
            @Override
            public void onSystemServicesInfoRequestError(int aReason, String reqID)
                    throws RemoteException {

                String logTag = IfeDataServiceConnection.this.logTag;
                Log.v(logTag, "onSystemServicesInfoRequestError()");

                ServiceUtil serviceUtil = new ServiceUtil(mContext);

                if (ServiceUtil.isOnSeatback()) {
                    // On seatback the seat request gets the mapped error, through its
                    // available-list error callback.
                    if (seatRequest != null && TextUtils.equals(seatRequest.getRequestId(), reqID)) {
                        // we failed to get the seat list
                        seatRequest.onAvailableServicesListError(toServiceInfoError(DataError.getDataErrorById(aReason)));
                        return;
                    }

                    if (availableRequest != null && TextUtils.equals(availableRequest.getRequestId(), reqID)) {
                        // we failed to get available list. but on seat device we only care about the seat list
                        // so make believe, that the user is not interested in available services
                        Log.v(logTag, "on seatback - ignoring error. triggering onAvailableServicesListReady");
                        // Goes straight to internalListener and bypasses the request, so the ready
                        // listener and changedListener behave as if the available list had
                        // arrived.
                        internalListener.onAvailableServicesListReady();
                        return;
                    }
                } else {
                    if (!ServiceUtil.isOnSeatback()) {
                        if (availableRequest != null && TextUtils.equals(availableRequest.getRequestId(), reqID)) {
                            // we cannot get available list. report error to the user
                            availableRequest.onAvailableServicesListError(toServiceInfoError(DataError.getDataErrorById(aReason)));
                            return;
                        }

                        if (seatRequest != null && TextUtils.equals(seatRequest.getRequestId(), reqID)) {
                            // we failed to get seat list. ignore this
                            // not on seat device we do not handle seat services
                            Log.v(logTag, "not on seatback - ignoring error. triggering onSeatServicesListReady");
                            // Same masking for the seat list on a non-seat device: readyListener
                            // and changedListener see a seat-ready.
                            internalListener.onSeatServicesListReady();
                        }
                    }
                }
            }
        };

        /**
         * True from a successful asInterface in onServiceConnected until onServiceDisconnected
         * clears dataApi.
         */
        private boolean isConnected() {
            if (dataApi != null) {
                return true;
            }
            return false;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(logTag, "onServiceConnected(" + className + ")");


            if (service != null) {
                dataApi = IDataApi.Stub.asInterface((IBinder) service);
            }

            if (dataApi != null) {
                Log.v(logTag, "Service bound succeed!");
                try {
                    dataApi.registerSystemServiceInfo(infoCallback, instanceId);
                    Log.v(logTag, "register callback succeed!");

                    fetchSystemServiceInfo();
                    fetchSeatServiceInfo();
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(logTag, "aidl call error!");
                }
            }

            return;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.v(logTag, "onServiceDisconnected(" + className + ")");
            dataApi = null;
        }

        /**
         * Re-sends whatever sits in the available slot. Passing the slot itself means it is first
         * cancelled remotely under its old id, then sent again and stamped with a new id; if the
         * slot is empty, nothing is sent.
         */
        public void requestAvailableServicesList() {
            requestAvailableServicesList(availableRequest);
        }

        private void requestAvailableServicesList(final SystemServicesRequestBase request) {
            Log.v(logTag, "getAvailbaleServicesList()");
            // cancel a pending request first
            if (availableRequest != null) {
                cancelRequest(availableRequest);
            }
            availableRequest = request;

            // While unbound, the request is only parked in the slot; a later connect overwrites it
            // with an internal fetch.
            if (isConnected() && request != null) {
                Log.v(logTag, request.toString());
                // The binder call runs off the main thread, because this path is reached from the
                // main-looper handler; the returned id is stored on the request when the call
                // returns.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            request.setRequestId(dataApi.getAvailableServiceList(instanceId));
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                }).start();
            }
        }

        /**
         * Stops the data service from calling infoCallback for this instance; does nothing while
         * unbound.
         */
        public void unregisterCallback() {
            Log.v(logTag, "unregister()");
            if (dataApi != null) {
                try {
                    dataApi.unregisterSystemServiceInfo(instanceId);
                }
                catch (RemoteException e) {
                    e.printStackTrace();

                    Log.e(logTag, e.toString());
                }
            }
        }


        /**
         * Replaces the seat slot without cancelling the previous request. The thread reads the
         * seatRequest field when it runs, so it stamps the id on whatever request fills the slot
         * at that moment.
         */
        public void getSeatServicesList(SystemServicesRequestBase request) {
            Log.v(logTag, "getSeatServicesList()");
            this.seatRequest = request;

            if (isConnected()) {
                Log.v(logTag, this.seatRequest.toString());
                Log.v(logTag, this.seatRequest.toString());
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            seatRequest.setRequestId(dataApi.getSeatServiceList(instanceId));
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                }).start();
            }
        }

        /**
         * Only called after the binding is checked (in onServiceConnected and onConnectionReset),
         * because the thread dereferences dataApi. The new request reports to internalListener.
         */
        public void fetchSeatServiceInfo() {
            Log.v(logTag, "fetchSeatServiceInfo()");
            seatRequest = new aero.panasonic.inflight.services.servicecontrol.SeatServicesRequest(SystemServiceController.this, internalListener);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Clearing the flag means a still-attached ready listener is kept until
                        // this seat list reports again.
                        seatListReady = false;
                        seatRequest.setRequestId(dataApi.getSeatServiceList(instanceId));
                    }
                    catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            }).start();
        }

        /**
         * Mirror of fetchSeatServiceInfo for the available list; the new request also reports to
         * internalListener.
         */
        public void fetchSystemServiceInfo() {
            Log.v(logTag, "fetchSystemServiceInfo()");
            availableRequest = new AvailableServicesRequest(SystemServiceController.this, internalListener);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Clearing the flag means a still-attached ready listener is kept until
                        // this available list reports again.
                        availableListReady = false;
                        availableRequest.setRequestId(dataApi.getAvailableServiceList(instanceId));
                    }
                    catch (RemoteException e) {
                        Log.exception(e);
                    }

                }
            }).start();
        }


        /**
         * Without a binding no remote cancel is possible, so the matching pending request is
         * dropped locally instead.
         */
        public void cancelRequest(SystemServicesRequestBase req) {
            // When bound, the cancel goes to the service under the request's id and the local slot
            // is left as it is.
            if (isConnected()) {
                try {
                    dataApi.cancelRequest(instanceId, req.getRequestId());
                }
                catch (final RemoteException e) {
                    e.printStackTrace();
                    Log.e(logTag, "aidl call error!");
                }


            } else if (req == this.availableRequest) {
                this.availableRequest = null;
            } else if (req == this.seatRequest) {
                this.seatRequest = null;
            }
        }

    }

    ;

    ;


    /**
     * Example: DATA_ERROR_SERVER_ERROR becomes CONNECTION_ERROR and
     * DATA_ERROR_REQUIRED_FIELD_MISSING becomes BAD_REQUEST; any other value falls to UNKNOWN.
     */
    public static SystemServiceInfoError toServiceInfoError(DataError dataError) {
        SystemServiceInfoError errCode = SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;
        switch (dataError) {
            case DATA_ERROR_SERVER_ERROR:
                errCode = SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_CONNECTION_ERROR;
                break;
            case DATA_ERROR_SERVICE_NOT_FOUND:
                errCode = SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_SERVICE_NOT_FOUND;
                break;
            case DATA_ERROR_REQUIRED_FIELD_MISSING:
                errCode = SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_BAD_REQUEST;
                break;
            default:
                errCode = SystemServiceInfoError.SYSTEM_SERVICE_INFO_ERROR_UNKNOWN;
        }
        return errCode;
    }


    /**
     * Event channel: registers this controller with the event service and subscribes it to
     * per-service updates, which eventCallback merges into the services map.
     */
    public class IfeServiceConnection implements ServiceConnection {
        private IIfeServiceApi service = null;
        /**
         * Runs on binder threads and is the only writer of the map besides setServiceInfos.
         */
        private ISystemServiceEventCallback eventCallback = new ISystemServiceEventCallback.Stub() {
            @Override
            public void onSystemServiceEventUpdate(String jsonString) throws RemoteException {
                String logTag = TAG;
                Log.v(logTag, "onSystemServiceEventUpdate() " + jsonString);
                JSONObject jobj;
                try {
                    jobj = new JSONObject(jsonString);
                    SystemServiceInfo serviceInfo = new SystemServiceInfo(jobj);


                    SystemServiceInfo exist;
                    // A known code keeps its stored object and copies in only the new state, so
                    // its other fields stay as first stored. An unknown code inserts the parsed
                    // object. Example: an update for a code already in the map changes only that
                    // entry's state and notifies stateChangedListener with the stored object; a
                    // new code notifies changedListener with the whole list.
                    synchronized (services) {
                        exist = services.get(serviceInfo.getServiceCode());
                        if (exist != null) {
                            exist.setServiceState((serviceInfo.getServiceState()));
                        } else {
                            services.put(serviceInfo.getServiceCode(), serviceInfo);
                        }
                    }
                    // The listeners are told outside the lock.
                    if (exist != null) {
                        if (stateChangedListener != null) {
                            stateChangedListener.onServiceStateChanged(exist);
                        }
                    } else if (changedListener != null) {
                        changedListener.onAvailableServicesListChanged(getAvailableServicesList());
                    }

                }
                catch (JSONException e) {
                    // Malformed JSON leaves the map and all listeners untouched.
                    e.printStackTrace();
                    Log.e(logTag, "ISystemServiceEventCallback.onSystemServiceEventUpdate() parsing json string error: " + jsonString);
                }
            }

            // After a reset, both lists are fetched again while the data service is bound. This
            // clears both ready flags and replaces both pending requests.
            @Override
            public void onConnectionReset() throws RemoteException {
                // While the data service is unbound nothing is refetched here; the next
                // onServiceConnected fetches both lists anyway.
                if (ifeDataConnection.isConnected()) {
                    ifeDataConnection.fetchSystemServiceInfo();

                    ifeDataConnection.fetchSeatServiceInfo();
                }
            }

        };

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.v(TAG, "IfeServiceConnection.onServiceConnected(" + name + ")");
            // Registration comes before subscribing, so events are only requested once the
            // callback is known; a failure in registration skips the subscribe.
            service = IIfeServiceApi.Stub.asInterface(binder);
            if (service != null) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    service.registerSystemServiceController(instanceId, eventCallback);
                    service.subscribeSystemServiceEvent(instanceId);
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "IfeServiceConnection.onServiceConnected()");
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "IfeServiceConnection.onServiceDisconnected(" + name + ")");
            service = null;
        }

        /**
         * Does nothing while unbound; stop() calls it before unregister.
         */
        public void unsubscribe() {
            if (service != null) {
                try {
                    service.unsubscribeSystemServiceEvent(instanceId);
                }
                catch (RemoteException e) {
                    e.printStackTrace();

                    Log.e(TAG, "IfeServiceConnection.unsubscribe() error!");
                }
            }
        }

        public void unregister() {
            if (service != null) {
                try {
                    service.unregisterSystemServiceController(instanceId);
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "IfeServiceConnection.unregister() error!");
                }
            }
        }
    }


    /**
     * Returns a copy taken under the lock, in HashMap order, so callers can iterate it while
     * updates go on; it covers all entries, seat ones included.
     */
    public List<SystemServiceInfo> getAvailableServicesList() {
        synchronized (services) {
            return new ArrayList<SystemServiceInfo>(services.values());
        }
    }

    /**
     * Keeps only entries whose type is exactly "seat", with case-sensitive matching.
     */
    public List<SystemServiceInfo> getSeatServicesList() {
        List<SystemServiceInfo> seatServices = new ArrayList<>();
        synchronized (services) {
            for (SystemServiceInfo service : services.values()) {
                if (service.getServiceType().equals("seat")) {
                    seatServices.add(service);
                }
            }
        }
        return seatServices;
    }

    ;

    /**
     * A code that is not in the map gives null.
     */
    public ServiceState getServiceState(String serviceCode) throws SystemServiceInvalidServiceCodeException {
        synchronized (services) {
            if (services.get(serviceCode) != null) {
                return services.get(serviceCode).getServiceState();
            }
            return null;
        }
    }

    ;

    public void setAvailableServicesListChangedListener(AvailableServicesListChangedListener listener) {
        this.changedListener = listener;
    }

    ;


    /**
     * Merges into the map: an entry with the same code is overwritten and others are kept. No
     * listener is told. Example: the map holds A and B, passing A' and C leaves A', B and C.
     */
    public void setServiceInfos(List<SystemServiceInfo> serviceInfos) {
        synchronized (services) {
            for (SystemServiceInfo serviceInfo : serviceInfos) {
                this.services.put(serviceInfo.getServiceCode(), serviceInfo);
            }
        }
    }


    public void setServiceStateChangedListener(ServiceStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    ;

    /**
     * Each callback is unregistered before its unbind, so the services stop calling in. The fields
     * are then nulled, so a second stop() does nothing.
     */
    public void stop() {
        Log.v(TAG, "SeatController stopped");

        if (ifeDataConnection != null) {
            ifeDataConnection.unregisterCallback();
            mContext.unbindService(ifeDataConnection);
        }
        if (ifeConnection != null) {
            ifeConnection.unsubscribe();
            ifeConnection.unregister();
            mContext.unbindService(ifeConnection);
        }
        ifeDataConnection = null;
        ifeConnection = null;
    }


    /**
     * Created in the constructor around the data connection; it keeps that connection after stop()
     * nulls the field.
     */
    private SystemServiceController.ControllerHandler handler;

    public Handler getHandler() {
        return handler;
    }

    ;

    /**
     * The request is sent later on the main looper, where ControllerHandler chooses the available
     * or seat path by its type.
     */
    public final void sendSystemServiceInfoRequest(SystemServicesRequestBase request) {
        Handler localHandler = handler;
        Log.v(TAG, "sendSystemServiceInfoRequest() ");
        Message msg = localHandler.obtainMessage(1);
        msg.obj = request;
        localHandler.sendMessage(msg);
    }

    /**
     * Queued behind any earlier send on the same looper, so a cancel posted right after a send
     * runs after that send has been dispatched.
     */
    public final void cancelRequest(SystemServicesRequestBase request) {
        Handler localHandler = handler;
        Log.v(TAG, "cancelRequest() ");
        Message msg = localHandler.obtainMessage(2);
        msg.obj = request;
        localHandler.sendMessage(msg);
    }

}
