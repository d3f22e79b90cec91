/*
 * Keeps a live view of the in-flight services available to the app by binding to two services: the
 * data service answers a full available-services request, and the IFE service pushes per-service
 * state events. Binder callbacks arrive off the main thread. They update serviceInfos and
 * serverAvailable, then post a message code to UiHandler, which runs on the main looper and calls
 * the registered listeners. When the connection to the server drops or comes back, a background
 * HTTPS check decides availability, and a reachable server triggers a fresh fetch. unbindServices
 * undoes the setup: it unregisters from each service, unbinds, and drops any queued messages.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.security.CertificateKeyManager;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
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

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for service discovery
 */
public class TestHelper {

    // key used by decodeString()
    public static long stringKey;

    /**
     * Assigned in the static block after initStringKey, so stringKey is already set when any
     * static method such as checkHost first runs.
     */
    public static final String TAG;

    static {
        // Runs first in the static initializer, so decodeString, which checkHost calls, always
        // sees the key.
        initStringKey();
        TAG = TestHelper.class.getSimpleName();
    }

    // handler message codes
    private static final int GET_AVAILABLE_SERVICE_SUCCEED = 1;
    /**
     * These values are the message codes posted to uiHandler and dispatched in
     * UiHandler.handleMessage. They must stay distinct, and unbindServices removes pending
     * messages by each of these values.
     */
    private static final int GET_AVAILABLE_SERVICE_ERROR = 2;
    private static final int SERVICE_STATE_CHANGE = 3;
    private static final int SERVICE_LIST_CHANGE = 4;
    private static final int SERVER_RECONNECTION = 5;
    private static final int SERVER_DISCONNECTION = 6;

    public Context mContext;
    /**
     * Used as the registration key with both bound services. Every unregister call passes the same
     * value back through getInstanceId.
     */
    public int instanceId;
    /**
     * Fired at most once. notifyDiscoveryReady clears it after the first success or error.
     */
    public ServiceDiscoveryV1.ServiceDiscoveryListReadyListener readyListener;
    public ServiceDiscoveryV1.ServerStatusChangedListener serverStatusListener;
    public ServiceDiscoveryV1.ServiceDiscoveryListChangedListener discoveryListListener;
    public ServiceDiscoveryV1.ServiceStateChangedListener stateListener;
    /**
     * Keyed by service name. A full fetch rebuilds it in populateServiceStates, and push events
     * update single entries in onServiceDiscoveryEventUpdate.
     */
    public HashMap<String, ServiceDiscoveryV1.ServiceInfo> serviceInfos;

    public DataServiceConnection dataConnection;
    public IfeServiceConnection ifeConnection;
    public UiHandler uiHandler;

    /**
     * Written by binder callbacks and by the reachability check result. Read by isServerAvailable.
     */
    public boolean serverAvailable = false;

    /**
     * Both binds start straight away. Discovery itself begins only when the data service connects,
     * because its onServiceConnected registers the callback and issues the first fetch.
     */
    public TestHelper(Context context, ServiceDiscoveryV1.ServiceDiscoveryListReadyListener listener) {
        Log.v(TAG,"create ServiceDiscoveryController()");

        mContext = context;
        instanceId = this.hashCode();
        readyListener = listener;
        serviceInfos = new HashMap<String, ServiceDiscoveryV1.ServiceInfo>();

        // The connections and the handler are created before the bind calls, because the
        // connection callbacks post to uiHandler as soon as a service connects.
        dataConnection = new DataServiceConnection();
        ifeConnection = new IfeServiceConnection();
        uiHandler = new UiHandler();

        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        serviceUtil.bindToIfeDataService("servicediscovery", dataConnection);
        // BIND_AUTO_CREATE starts the service if needed; BIND_ABOVE_CLIENT and BIND_IMPORTANT ask
        // the system to treat the service as at least as important as this client.
        serviceUtil.bindToIfeService(ifeConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * Holds the data service proxy, the id of the pending request and the callback stub. A success
     * response is accepted only when its request_id and request_type equal the pending requestId
     * and requestType.name(), ignoring case.
     */
    public class DataServiceConnection implements ServiceConnection{
        public final String TAG = DataServiceConnection.class.getSimpleName();

        public IDataApi dataApi = null;
        public RequestType requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;
        /**
         * Written on the worker thread in fetchServiceInfo from the return value of
         * getAvailableServices. While it is still null, equalsIgnoreCase(null) returns false, so
         * any response is logged as not matching and dropped.
         */
        public String requestId;

        public IServiceDiscoveryCallback.Stub callback = new IServiceDiscoveryCallback.Stub(){

            @Override
            public void onServiceDiscoverySuccess(Bundle response) throws RemoteException {
                Log.v(TAG , "onServiceDiscoverySuccess()");

                String incomingRequestId = response.getString("request_id");
                String incomingRequestType = response.getString("request_type");
                String jsonResponse = response.getString("data_response");

                Log.v(TAG ,incomingRequestId + ", response = " + response);
                setServerAvailable(true);

                if(jsonResponse == null || jsonResponse.isEmpty()){
                    Log.e(TAG , "The response string is null/empty");
                    /*
                     * This may be the case that there is no service available.
                     * We have to check the request is the same.
                     * If the request is the same, we assume there is no service available.
                     */
                    if(   incomingRequestId != null && incomingRequestType != null
                            && incomingRequestId.equalsIgnoreCase(requestId)
                            && incomingRequestType.equalsIgnoreCase(requestType.name()) ){
                        Message msg = uiHandler.obtainMessage(GET_AVAILABLE_SERVICE_SUCCEED);
                        uiHandler.sendMessage(msg);
                        return;
                    }
                }

                // Rejects a response missing either field before equalsIgnoreCase is called on it,
                // which would throw on null.
                if( incomingRequestId == null
                        || incomingRequestType == null){
                    Log.e(TAG , "onServiceDiscoverySuccess(): RequestType or requestId is null in aidl call onServiceDiscoverySuccess()");
                    Log.e(TAG,"requestId = " + incomingRequestId + "requestType = " + incomingRequestType);
                    return;
                }

                if(   incomingRequestId.equalsIgnoreCase(requestId)
                        && incomingRequestType.equalsIgnoreCase(requestType.name()) ){

                    // The map is filled on this binder thread before the message is sent, so the
                    // handler already sees the new entries when it notifies listeners.
                    populateServiceStates(jsonResponse);

                    Message msg = uiHandler.obtainMessage(GET_AVAILABLE_SERVICE_SUCCEED);
                    uiHandler.sendMessage(msg);
                }
                else{
                    Log.v(TAG, "onServiceDiscoverySuccess(): requestId or requestType is not correct.");
                    Log.d(TAG, "received json:"  + jsonResponse);
                    Log.v(TAG,"pending requestId = " + requestId + ", incoming requestId = " + incomingRequestId
                            + "pending requestType = " + requestType + ", incoming requestType = " + incomingRequestType);
                }
            }

            @Override
            public void onServiceDiscoveryError(int errorCode, String errorDescription) throws RemoteException {
                if(errorCode == DataError.DATA_ERROR_TIMEOUT.ordinal()
                        || errorCode == DataError.DATA_ERROR_NETWORK_ERROR.ordinal()
                        || errorCode == DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal()){
                    setServerAvailable(false);
                }else{
                    setServerAvailable(true);
                }
                Log.e(TAG, "onServiceDiscoveryError(): " + DataError.getDataErrorById(errorCode));
                Message msg = uiHandler.obtainMessage(GET_AVAILABLE_SERVICE_ERROR);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onDisconnect() throws RemoteException {
                Log.v(TAG, "onDisconnect()");
                setServerAvailable(false);
                Message msg = uiHandler.obtainMessage(SERVER_DISCONNECTION);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onReconnect() throws RemoteException {
                Log.v(TAG, "onReconnect()");
                Message msg = uiHandler.obtainMessage(SERVER_RECONNECTION);
                uiHandler.sendMessage(msg);
            }
        };

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG , "onServiceConnected:: " + name);

            if( service != null){
                dataApi = IDataApi.Stub.asInterface(service);
            }

            if(dataApi != null){
                Log.v(TAG, "Bind service succeed!");

                try{
                    dataApi.registerServiceDiscovery(callback, getInstanceId());
                    fetchServiceInfo();
                }catch (RemoteException e){
                    e.printStackTrace();
                    Log.e(TAG , e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG,"onServiceDisconnected::" + name);
            dataApi = null;
        }

        /**
         * The binder call runs on a new thread, and this method returns without waiting for it. So
         * the requestId logged below is usually the previous value, or null on the first fetch.
         */
        public final void fetchServiceInfo(){
            Log.v(TAG,"fetchServiceInfo()");

            if(dataApi != null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestId = dataApi.getAvailableServices(getInstanceId());
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                }).start();
                Log.v(TAG, "dataApi.getAvailableServiceList(mRefId) returns: " + requestId);
            }
        }

        /**
         * Passes the same instanceId that onServiceConnected used to register the callback.
         */
        public final void unregister(){
            Log.v(TAG, "unregister()");

            if(dataApi != null){
                try {
                    dataApi.unregisterServiceDiscovery(getInstanceId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
            }
        }

        /**
         * Expects an object with a "data" array. Each element is stored under its
         * optString("name") value, which is "" when the field is missing. Duplicate names keep the
         * last element: two entries named "a" give one map entry. Any JSONException, including a
         * missing "data" key, leaves the map empty.
         */
        public final void populateServiceStates(String json){
            Log.d(TAG, "json: "+json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                serviceInfos.clear();

                JSONObject jsonServiceInfo = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonServiceInfo = jsonArray.getJSONObject(i);
                    String serviceName = jsonServiceInfo.optString("name");
                    String serviceState = jsonServiceInfo.optString("state");

                    ServiceDiscoveryV1.ServiceInfo info = new ServiceDiscoveryV1.ServiceInfo();
                    info.setServiceName(serviceName);

                    serviceInfos.put(serviceName, new ServiceDiscoveryV1.ServiceInfo(jsonServiceInfo));
                }

            }catch (JSONException e){
                e.printStackTrace();
                Log.e(TAG, "populateServiceStates() error: " + e);
                serviceInfos.clear();
            }
        }
    }

    /**
     * Receives pushed changes for individual services and keeps the matching entries of
     * serviceInfos in step.
     */
    public class IfeServiceConnection implements ServiceConnection{
        public IIfeServiceApi ifeApi = null;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG,"IfeServiceConnection.onServiceConnected(): " + name);
            // The controller and eventCallback are registered before subscribing, so events
            // delivered after the subscription already have a target.
            ifeApi = IIfeServiceApi.Stub.asInterface(service);

            if(ifeApi != null){
                Log.v(TAG,"bind to IfeService succeed");
                try {
                    ifeApi.registerServiceDiscoveryController(TestHelper.this.instanceId, this.eventCallback);
                    ifeApi.subscribeServiceDiscoveryEvent(TestHelper.this.instanceId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG,"IfeServiceConnection.onServiceConnected(): " + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v(TAG,"IfeServiceConnection.onServiceDisconnected()" + name);
            ifeApi = null;
        }

        /**
         * ifeApi is cleared even if either remote call throws, so a second call does nothing.
         */
        public final void unregister(){
            if(ifeApi != null){
                try {
                    ifeApi.unregisterIfeSystemEvent(getInstanceId());
                    ifeApi.unregisterServiceDiscoveryController(getInstanceId());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG,"IfeServiceConnection.unregister() error: " + e);
                }

                ifeApi = null;
            }
        }

        public IServiceDiscoveryEventCallback.Stub eventCallback = new IServiceDiscoveryEventCallback.Stub() {
            @Override
            public void onServiceDiscoveryEventUpdate(String bundle) throws RemoteException {
                Log.v(TAG,"onServiceDiscoveryEventUpdate(): " + bundle);
                try {
                    JSONObject jsonObject = new JSONObject(bundle);
                    ServiceDiscoveryV1.ServiceInfo newServiceInfo = new ServiceDiscoveryV1.ServiceInfo(jsonObject);

                    if(serviceInfos.get(newServiceInfo.getServiceName()) != null){
                        // the state of an existing service has changed
                        ServiceDiscoveryV1.ServiceInfo serviceInfo = serviceInfos.get(newServiceInfo.getServiceName());
                        serviceInfo.setServiceState(newServiceInfo.getServiceState());

                        if(stateListener != null) {
                            Message msg = new Message();
                            msg.what = SERVICE_STATE_CHANGE;
                            msg.obj = serviceInfo;
                            uiHandler.sendMessage(msg);
                        }
                    }else {
                        // new supported service
                        serviceInfos.put(newServiceInfo.getServiceName(), newServiceInfo);
                        if (discoveryListListener != null) {
                            Message msg = new Message();
                            msg.what = SERVICE_LIST_CHANGE;
                            uiHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,"onServiceDiscoveryEventUpdate() error: " + e.toString());
                }
            }
        };
    }

    /**
     * Nulling the listener after the call makes it one-shot, so fetches after a reconnection do
     * not fire it again.
     */
    private void notifyDiscoveryReady(){
        if(readyListener == null)
            return;

        readyListener.onServiceDiscovered();

        readyListener = null;
    }

    public final void setServerStatusChangedListener(ServiceDiscoveryV1.ServerStatusChangedListener listener){
        Log.v(TAG, "setServerStatusChangedListener()");

        serverStatusListener = listener;
    }

    public final void setServiceDiscoveryListChangedListener(ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listener){
        Log.v(TAG, "setServiceDiscoveryListChangedListener()");

        discoveryListListener = listener;
    }

    public final void setServiceStateChangedListener(ServiceDiscoveryV1.ServiceStateChangedListener listener){
        Log.v(TAG, "setServiceStateChangedListener()");

        stateListener = listener;
    }

    /**
     * The listener gets a new list built from the map values, so changing that list does not touch
     * serviceInfos.
     */
    private void notifyDiscoveryListChanged(){
        if(discoveryListListener == null)
            return;

        List<ServiceDiscoveryV1.ServiceInfo> infoList = new ArrayList<ServiceDiscoveryV1.ServiceInfo>(serviceInfos.values());
        discoveryListListener.onServiceDiscoveryListChanged(infoList);
    }

    private void notifyServerStatusChanged(final boolean status){

        if(serverStatusListener == null)
            return;

        serverStatusListener.onServerStatusChangedListener(status);
    }

    private void notifyServiceStateChanged(ServiceDiscoveryV1.ServiceInfo info){
        if(stateListener != null)
            stateListener.onServiceStateChanged(info);
    }

    public static boolean checkHost(String hostName, String url) {
        Log.v(TAG, "checkHost() ");

        URL blockUrl;
        String urlString = "https://" + hostName + url;
        try {
            blockUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        TrustManagerFactory trustManagerFactory = CertificateKeyManager.getTrustManagerFactory();

        SSLContext sc;
        try {
            sc = SSLContext.getInstance(decodeString("").intern());
            if(sc == null) return false;
            sc.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (KeyManagementException e) {
            return false;
        }

        boolean actuallyReachable = false;
        // Runs with i = 0, 1 and 2, stopping as soon as one attempt gets a response.
        for (int i = 0; i <= 2 && !actuallyReachable; i++) {
            if (i > 0) {
                try {
                    // waiting for specified period before retrying
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted pause is only logged, and the next attempt still runs.
                    e.printStackTrace();
                }
            }

            HttpsURLConnection urlConnection = null;
            try {
                urlConnection = (HttpsURLConnection) blockUrl.openConnection();
                urlConnection.setSSLSocketFactory(sc.getSocketFactory());
                urlConnection.setConnectTimeout(3 * 1000);
                urlConnection.setReadTimeout(3 * 1000);
                urlConnection.setRequestMethod("HEAD");
                urlConnection.connect();
                int respCode = urlConnection.getResponseCode();
                Log.d(TAG,"checkHost response code=" + String.valueOf(respCode));
                // getResponseCode returns -1 when the reply is not valid HTTP. Any real status,
                // even 404 or 500, counts as reachable because the host answered.
                if (respCode != -1) {
                    actuallyReachable = true;
                }
            } catch (IOException e) {
                // exception means device is not reachable yet
                e.printStackTrace();
            } finally {
                // Each attempt releases its own connection, whether it succeeded or threw.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        return actuallyReachable;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one. The callback then runs on that thread. From UiHandler, that is the main thread.
     */
    public static void getServerStatus(final ServiceDiscoveryV1.ServerStatusCallback callback){
        Log.v(TAG,"getServerStatus()");

        final Handler mHandler = new Handler();
        new Thread(new ServerStatusCheckTask(mHandler, callback)).start();
    }

    /**
     * Returns a snapshot copy in HashMap iteration order, which is unspecified.
     */
    public final List<ServiceDiscoveryV1.ServiceInfo> getAvailableServices(){
        return new ArrayList<ServiceDiscoveryV1.ServiceInfo>(serviceInfos.values());
    }

    public final boolean isServerAvailable(){
        return serverAvailable;
    }

    /**
     * Returns null for a null or unknown name instead of throwing.
     */
    public final ServiceDiscoveryV1.ServiceState getServiceState(String serviceName){
        if(serviceName == null || !serviceInfos.containsKey(serviceName)){
            Log.w(TAG,"serviceName == null or mServiceStates doesn't contains the service");
            return null;
        }

        return serviceInfos.get(serviceName).getServiceState();
    }

    /**
     * Each connection is unregistered before it is unbound, then set to null so a repeated call
     * skips it. Removing every pending message code stops queued work from reaching listeners
     * after teardown.
     */
    public final void unbindServices(){
        if(ifeConnection != null){
            ifeConnection.unregister();
            mContext.unbindService(ifeConnection);
            ifeConnection = null;
        }

        if(dataConnection != null){
            dataConnection.unregister();
            mContext.unbindService(dataConnection);
            dataConnection = null;
        }

        if(uiHandler != null){
            if(uiHandler != null){
                uiHandler.removeMessages(GET_AVAILABLE_SERVICE_SUCCEED);
                uiHandler.removeMessages(GET_AVAILABLE_SERVICE_ERROR);
                uiHandler.removeMessages(SERVICE_STATE_CHANGE);
                uiHandler.removeMessages(SERVICE_LIST_CHANGE);
                uiHandler.removeMessages(SERVER_RECONNECTION);
                uiHandler.removeMessages(SERVER_DISCONNECTION);
            }
            uiHandler = null;
        }
    }

    /**
     * Bound to the main looper whatever thread creates it, so every listener call below happens on
     * the main thread.
     */
    public final class UiHandler extends Handler{
        public UiHandler(){
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG,"handleMessage()" + msg.what);
            switch(msg.what){
                // Releases the one-shot ready listener, then sends the current map to the list
                // listener.
                case GET_AVAILABLE_SERVICE_SUCCEED:
                    Log.d(TAG,"handleMessage(): GET_AVAILABLE_SERVICE_SUCCEED");
                    notifyDiscoveryReady();
                    notifyDiscoveryListChanged();
                    break;
                // Only the ready listener is released. The list listener is not told, since the
                // map was not rebuilt.
                case GET_AVAILABLE_SERVICE_ERROR:
                    Log.e(TAG, "handleMessage(): GET_AVAILABLE_SERVICE_ERROR");
                    notifyDiscoveryReady();
                    break;
                case SERVICE_STATE_CHANGE:
                    Log.d(TAG, "handleMessage(): SERVICE_STATE_CHANGE");
                    ServiceDiscoveryV1.ServiceInfo serviceInfo = (ServiceDiscoveryV1.ServiceInfo) msg.obj;
                    notifyServiceStateChanged(serviceInfo);
                    break;
                case SERVICE_LIST_CHANGE:
                    Log.d(TAG, "handleMessage(): SERVICE_LIST_CHANGE");
                    notifyDiscoveryListChanged();
                    break;
                // Both events trigger the same off-thread reachability check. Its result sets the
                // flag, starts a new fetch only if the server is reachable and the data connection
                // is still bound, then reports the status.
                case SERVER_RECONNECTION:
                case SERVER_DISCONNECTION:
                    Log.d(TAG, "handleMessage(): " + (msg.what == SERVER_RECONNECTION ?
                            "SERVER_RECONNECTION" : "SERVER_DISCONNECTION"));
                    getServerStatus(new ServiceDiscoveryV1.ServerStatusCallback() {
                        @Override
                        public void isServerAvailable(boolean result) {
                            setServerAvailable(result);
                            Log.v(TAG, "isServerAvailable : " + serverAvailable);
                            // dataConnection is null after unbindServices, so a check that
                            // finishes late does not start a fetch.
                            if(result && dataConnection != null){
                                dataConnection.fetchServiceInfo();
                            }
                            notifyServerStatusChanged(serverAvailable);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void setServerAvailable(boolean available) {
        this.serverAvailable = available;
    }

    private int getInstanceId() {
        return this.instanceId;
    }

    /**
     * The first character is the seed and is not part of the output, so the result is one
     * character shorter than the input. Each later character at index i is XORed with i * seed and
     * with stringKey. The cast back to char keeps only the low 16 bits.
     */
    public static String decodeString(String encoded) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (chars[i] ^ i * seed ^ stringKey);
        }
        return new String(decoded);
    }

    /**
     * Called from the static initializer before TAG is assigned.
     */
    public static void initStringKey() {
        stringKey = 1386363989074710514L;
    }
}
