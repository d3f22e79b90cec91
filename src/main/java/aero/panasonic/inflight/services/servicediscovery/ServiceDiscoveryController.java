/*
 * Tracks which onboard services are available, and the state of each, by binding to two remote
 * services and relaying their updates to client listeners on the main thread. The data-service
 * connection requests the full list, matches the reply to the pending request id and rebuilds
 * serviceInfoMap. The IFE-service connection pushes single-service updates that either change a
 * cached state or add a new entry. Both connections post ServiceHandler messages, and
 * handleMessage invokes the listeners. Reconnect and disconnect events run checkHost on a worker
 * thread, and a positive result requests the list again.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import text.cipher.core.CipherState;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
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

import aero.panasonic.inflight.services.utils.DebugLog;

class ServiceDiscoveryController {
    private static final String TAG = "isUiRunningTest";
    /**
     * Context
     */
    private Context mContext;

    /**
     * 각각의 인스턴스를 구분할 refId
     */
    private int refId;

    /**
     * 사용 가능 서비스 목록이 업데이트 되었을 때 호출되는 콜백
     */
    private ServiceDiscoveryV1.ServiceDiscoveryListChangedListener discoveryListListener;

    /**
     * 서비스 상태가 변경되었을 때 호출되는 콜백
     */
    private ServiceDiscoveryV1.ServiceStateChangedListener stateChangedListener;

    /**
     * 사용 가능 서비스 목록에 대한 업데이트가 완료되었을 때 호출되는 콜백
     */
    private ServiceDiscoveryV1.ServiceDiscoveryListReadyListener readyListener;

    /**
     * 서버 상태가 변경되었을 때 호출되는 콜백
     */
    private ServiceDiscoveryV1.ServerStatusChangedListener serverStatusListener;

    /**
     * <b>ServiceDiscovery Data Service</b>와 Binding 하기 위한 Connection.
     */
    private DataServiceConnection dataConnection;

    /**
     * IfeService로부터 Service Discovery 정보를 수신하기 위해 사용하는 Connection.
     */
    private IfeServiceConnection ifeConnection;

    /**
     * Service State List
     */
    private HashMap<String, ServiceDiscoveryV1.ServiceInfo> serviceInfoMap;

    /**
     * 이벤트 처리를 위한 Handler
     */
    private ServiceHandler handler;

    /**
     * 서버 접속 상태를 저장하는 변수
     */
    private boolean serverAvailable = false;


    /**
     * 키 정보
     */
    private static long key;
    /**
     * Filled by initKeyData; decodeString reads these chars starting at the offset it is given, so
     * offset plus length must not exceed three.
     */
    private static char[] encodedChars;

    /**
     * 서비스들과 바인딩하고 서비스 디스커버리 정보를 받을 준비를 한다.
     *
     * @param context       Context
     * @param readyListener ServiceDiscoveryListReadyListener
     */
    public ServiceDiscoveryController(Context context, ServiceDiscoveryV1.ServiceDiscoveryListReadyListener readyListener) {
        Log.v(TAG, "create ServiceDiscoveryController()");
        // Initialize the variables
        this.mContext = context;
        // refId identifies this instance to both remote services in every register, subscribe and
        // unregister call, so it must stay the same for the object's lifetime.
        this.refId = this.hashCode();
        this.readyListener = readyListener;
        this.serviceInfoMap = new HashMap<>();
        this.dataConnection = new DataServiceConnection();
        this.ifeConnection = new IfeServiceConnection();
        // Created before binding, so callbacks that arrive once a connection is up find a handler
        // tied to the main looper.
        this.handler = new ServiceHandler();

        // Bind to services

        ServiceUtil serviceUtil = new ServiceUtil(mContext);
        // Both connections are inner classes that share this instance's fields. Once bound, the
        // data connection requests the list and the IFE connection subscribes to per-service
        // events.
        serviceUtil.bindToIfeDataService("servicediscovery",
                dataConnection);
        // BIND_AUTO_CREATE starts the IFE service if it is not running; the other two flags raise
        // its priority relative to this client.
        serviceUtil.bindToIfeService(ifeConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
    }

    /**
     * Sets the static key data used by decodeString; the static initializer calls it, so the data
     * exists before the first decode.
     */
    public static void initKeyData() {
        key = -6692003485926402356L;
        encodedChars = new char[]{'\ue99a', '\ubf4e', '\u4405'};
    }

    /**
     * Decodes an encrypted string from the key data.
     */
    private static String decodeString(char seed, int length, int offset) {
        // Holds CipherState.lock because CipherState.index is a shared static counter that each
        // decode resets and advances.
        synchronized (CipherState.lock) {
            char[] decoded = new char[length];
            CipherState.index = 0;
            while (CipherState.index < length) {
                int i = CipherState.index;
                // Output char i is stored char offset+i XORed with i*key and with seed; the cast
                // keeps only the low 16 bits of the long result.
                decoded[i] = (char) (encodedChars[offset + i] ^ i * key ^ seed);
                CipherState.index = i + 1;
            }
            return new String(decoded);
        }
    }

    /**
     * Checks if user device can communicate with the HOST specified
     *
     * @param hostname  a HOST value
     * @param urlSuffix a Url Suffix part
     * @return true if the server replied with a response code other than -1
     */
    public static boolean checkHost(String hostname, String urlSuffix) {

        Log.v(TAG, "checkHost() ");
        // No separator is added, so urlSuffix supplies everything that follows the host name.
        String webHost = "https://" + hostname + urlSuffix;

        java.net.URL url;
        try {
            url = new java.net.URL(webHost);
        } catch (java.net.MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL counts as unreachable and no connection is tried.
            return false;
        }

        boolean hostAvailable = false;

        TrustManagerFactory tmf, gmf;
        // Both factories are fetched, and isGroundMode on the host name decides which one supplies
        // the trust managers.
        tmf = CertificateKeyManager.getTrustManagerFactory();
        gmf = CertificateKeyManager.getGroundTrustManagerFactory();

        SSLContext sslContext;
        try {
            // The protocol name comes from decodeString over the static key data; a name the
            // platform does not support throws NoSuchAlgorithmException, and the method then
            // returns false.
            sslContext = SSLContext.getInstance(decodeString((char) (59854 - KeyEvent.getDeadChar(0, 0)),
                    ExpandableListView.getPackedPositionGroup(0L) + 3, TextUtils.indexOf("", '0', 0, 0) + 1).intern());
            if (sslContext == null) {
                return false;
            }

            if (ServiceUtil.isGroundMode(hostname)) {
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // makes SSLContext use its default source.
                sslContext.init(null, gmf.getTrustManagers(), null);
            } else {
                sslContext.init(null, tmf.getTrustManagers(), null);
            }
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            return false;
        }

        HttpsURLConnection con = null;
        // At most three attempts (connCount 0, 1, 2), stopping at the first that gets a response
        // code. Each attempt can wait for both 3-second timeouts, so the worst case is about 3 × 6
        // s plus two 1-second pauses, roughly 20 s, all on the caller's thread.
        for (int connCount = 0; connCount <= 2 && !hostAvailable; connCount++) {
            if (connCount > 0) {
                try {
                    // Reconnect after a second
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the pause short; the loop goes on to the next
                    // attempt.
                    e.printStackTrace();
                }
            }
            try {
                // instrument wraps the connection for Firebase Performance monitoring; the cast
                // relies on the https URL giving an HttpsURLConnection.
                con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                con.setSSLSocketFactory(sslContext.getSocketFactory());

                con.setConnectTimeout(3000); // 3 seconds time out
                con.setReadTimeout(3000);

                // HEAD asks for headers only, so any status proves the server answered.
                con.setRequestMethod("HEAD");
                con.connect();

                // Check if the server replied
                int respondCode = con.getResponseCode();
                Log.d(TAG, "checkHost response code=" + respondCode);
                // Any HTTP status counts as available, including 404 or 500. getResponseCode gives
                // -1 only for a reply that is not valid HTTP, and connection failures throw
                // IOException instead.
                if (respondCode != -1) {
                    // -1 means server is not responding: server not available
                    hostAvailable = true;
                }
            } catch (IOException e) {
                // A failed attempt leaves hostAvailable false, so the loop retries while attempts
                // remain.
                e.printStackTrace();
            } finally {
                if (con != null) {
                    // The connection is closed after each attempt, so none is reused across
                    // retries.
                    con.disconnect();
                }
            }
        }

        return hostAvailable;
    }


    /**
     * Run the checkHost() function from a non UI thread and returns the result to listener
     * through a handler of the calling thread
     *
     * @param listener ServerStatusCallback functional interface
     */
    public static void getServerStatus(ServiceDiscoveryV1.ServerStatusCallback listener) {
        Log.v(TAG, "getServerStatus()");
        // The no-argument Handler binds to the calling thread's Looper, so the caller's thread
        // must have one; the result is delivered there.
        Handler handler = new Handler();
        // Each call starts its own thread, so overlapping calls run separate checks and each
        // callback gets its own result.
        Thread thread = new Thread(new HostCheckRunnable(handler, listener));
        thread.start();
    }

    /**
     * 서비스 디스커버리 목록이 갱신되었을 때 호출될 콜백을 설정한다.
     *
     * @param listChangedListener ServiceDiscoveryListChangedListener
     */
    public final void setServiceDiscoveryListChangedListener(ServiceDiscoveryV1.ServiceDiscoveryListChangedListener listChangedListener) {
        Log.v(TAG, "setServiceDiscoveryListChangedListener()");
        this.discoveryListListener = listChangedListener;
    }


    /**
     * 서비스의 상태가 바뀔 때 호출될 콜백을 설정한다.
     *
     * @param changedListener ServiceStateChangedListener
     */
    public final void setServiceStateChangedListener(ServiceDiscoveryV1.ServiceStateChangedListener changedListener) {
        Log.v(TAG, "setServiceStateChangedListener()");
        this.stateChangedListener = changedListener;
    }

    /**
     * 서버의 상태가 바뀔 때 호출될 콜백을 설정한다.
     *
     * @param changedListener ServerStatusChangedListener
     */
    public final void setServerStatusChangedListener(ServiceDiscoveryV1.ServerStatusChangedListener changedListener) {
        Log.v(TAG, "setServerStatusChangedListener()");
        this.serverStatusListener = changedListener;
    }

    /**
     * 서비스들과의 연결을 해제한다.
     */
    public final void unsubscribeExConnectEvent() {
        // Each subscription is removed before unbinding, because the unregister calls go through
        // the still-bound binder. The field is then nulled, so a repeated call skips it.
        if (ifeConnection != null) {
            ifeConnection.unsubscribePacInternalEvent();
            mContext.unbindService(ifeConnection);
            ifeConnection = null;
        }

        if (dataConnection != null) {
            dataConnection.unsubscribeBroadcastMapEvent();
            mContext.unbindService(dataConnection);
            dataConnection = null;
        }

        if (handler != null) {
            if (handler != null) {
                // Clears queued messages of every code, so no queued event reaches a listener
                // after unsubscribing.
                handler.removeMessages(ServiceHandler.GET_AVAILABLE_SERVICE_SUCCEED);
                handler.removeMessages(ServiceHandler.GET_AVAILABLE_SERVICE_ERROR);
                handler.removeMessages(ServiceHandler.SERVICE_STATE_CHANGE);
                handler.removeMessages(ServiceHandler.SERVICE_LIST_CHANGE);
                handler.removeMessages(ServiceHandler.SERVER_RECONNECTION);
                handler.removeMessages(ServiceHandler.SERVER_DISCONNECTION);
            }
            this.handler = null;
        }
    }

    /**
     * 서비스 상태를 알려주는 함수입니다.
     *
     * @return ServiceState
     */
    public final ServiceDiscoveryV1.ServiceState getServiceState(String name) {
        // Read under the map's monitor because remote callbacks change the map on binder threads.
        synchronized (serviceInfoMap) {
            if (name != null && serviceInfoMap.containsKey(name)) {
                // Returns the state of the cached ServiceInfo; null for a null or unknown name.
                return serviceInfoMap.get(name).getServiceState();
            } else {
                Log.w(TAG, "serviceName == null or mServiceStates doesn't contains the service");
                return null;
            }
        }
    }

    /**
     * 로컬서버의 동작상황을 알려주는 함수입니다.
     *
     * @return true if the server is available
     */
    public final boolean isServerAvailable() {
        // Written by the data-service callbacks and by the host check that follows reconnect and
        // disconnect events.
        return serverAvailable;
    }

    /**
     * 현재 사용 가능한 서비스 리스트를 반환 합니다
     *
     * @return list
     */
    public final List<ServiceDiscoveryV1.ServiceInfo> getAvailableServices() {
        synchronized (serviceInfoMap) {
            // Returns a copy, so callers can iterate it while updates continue.
            return new ArrayList<>(serviceInfoMap.values());
        }
    }

    /**
     * Fires the ready listener on the first list result, success or error, and then clears it.
     */
    private void subscribeEPGEvent() {
        if (readyListener != null) {
            readyListener.onServiceDiscovered();

            // 콜백이 호출되었으므로, null 로 설정한다.
            // (콜백은 한번만 호출한다.)
            readyListener = null;
        }
    }

    private void notifyServerStatusChanged(boolean statusChanged) {
        if (serverStatusListener != null) {
            // The flag passed is the availability from the latest host check, not whether it
            // changed.
            serverStatusListener.onServerStatusChangedListener(statusChanged);
        }
    }

    private void notifyServiceStateChanged(ServiceDiscoveryV1.ServiceInfo serviceInfo) {
        if (stateChangedListener != null) {
            stateChangedListener.onServiceStateChanged(serviceInfo);
        }
    }

    private void notifyServiceListChanged() {
        if (discoveryListListener != null) {
            // Sends a fresh copy of the current map values.
            discoveryListListener.onServiceDiscoveryListChanged(getAvailableServices());
        }
    }

    static {
        // Runs at class load, so key data exists before checkHost first decodes.
        initKeyData();
    }

    /* ************************** INNERCLASS ************************/

    /**
     * Handler 를 이용한 UI 처리를 위한 클래스.
     */
    public final class ServiceHandler extends Handler {

        /**
         * Codes 1, 2, 5 and 6 come from the data-service callbacks, and codes 3 and 4 from the
         * IFE-service callback.
         */
        private static final int GET_AVAILABLE_SERVICE_SUCCEED = 1;
        private static final int GET_AVAILABLE_SERVICE_ERROR = 2;
        private static final int SERVICE_STATE_CHANGE = 3;
        private static final int SERVICE_LIST_CHANGE = 4;
        private static final int SERVER_RECONNECTION = 5;
        private static final int SERVER_DISCONNECTION = 6;

        /**
         * Default Constructor
         */
        public ServiceHandler() {
            // Tied to the main looper, so listeners run on the UI thread whichever thread posts
            // the message.
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            DebugLog.logAppendedInt(new StringBuilder("handleMessage()"), msg.what, TAG);

            switch (msg.what) {
                case GET_AVAILABLE_SERVICE_SUCCEED:
                    Log.d(TAG, "handleMessage(): GET_AVAILABLE_SERVICE_SUCCEED");
                    // On success the ready listener fires before the list listener receives the
                    // list.
                    subscribeEPGEvent();
                    notifyServiceListChanged();
                    break;

                case GET_AVAILABLE_SERVICE_ERROR:
                    Log.e(TAG, "handleMessage(): GET_AVAILABLE_SERVICE_ERROR");
                    subscribeEPGEvent();
                    break;

                case SERVICE_STATE_CHANGE:
                    Log.d(TAG, "handleMessage(): SERVICE_STATE_CHANGE");
                    // obj is the cached ServiceInfo already updated in the map, not the copy
                    // parsed from the event.
                    ServiceDiscoveryV1.ServiceInfo serviceInfo = (ServiceDiscoveryV1.ServiceInfo) msg.obj;
                    notifyServiceStateChanged(serviceInfo);
                    break;

                case SERVICE_LIST_CHANGE:
                    Log.d(TAG, "handleMessage(): SERVICE_LIST_CHANGE");
                    notifyServiceListChanged();
                    break;
                case SERVER_RECONNECTION:
                case SERVER_DISCONNECTION:
                    Log.d(TAG, "handleMessage(): " + (msg.what == SERVER_RECONNECTION ? "SERVER_RECONNECTION" : "SERVER_DISCONNECTION"));
                    // Both events re-run the host check rather than trusting the event.
                    // handleMessage runs on the main looper, so getServerStatus's Handler, and
                    // with it this callback, run there too.
                    getServerStatus(new ServiceDiscoveryV1.ServerStatusCallback() {
                        @Override
                        public void isServerAvailable(boolean serverAvailable) {
                            ServiceDiscoveryController.this.serverAvailable = serverAvailable;
                            DebugLog.logAppendedBoolean(new StringBuilder("isServerAvailable : "),
                                    ServiceDiscoveryController.this.serverAvailable, TAG);
                            // A reachable server triggers a fresh list request; after
                            // unsubscribing, dataConnection is null and this is skipped.
                            if (serverAvailable && dataConnection != null) {
                                dataConnection.subscribeBroadcastMapEvent();
                            }
                            // Listeners hear the checked result on every reconnect or disconnect,
                            // whether or not it differs from before.
                            notifyServerStatusChanged(ServiceDiscoveryController.this.serverAvailable);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * <b>ServiceDiscoveryData</b>를 획득하기 위한 IfeDataService와의 연결 관리 클래스.
     */
    public class DataServiceConnection implements ServiceConnection {

        /**
         * 클레스명
         */
        private final String tag = DataServiceConnection.class.getSimpleName();

        /**
         * IDataApi Handle
         */
        private IDataApi dataApi = null;

        /**
         * 요청 타입
         */
        private RequestType requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;

        /**
         * 보류중인 요청 id
         */
        private String pendingRequestId;

        /**
         * Guards pendingRequestId and unmatchedResponse
         */
        private final Object requestLock = new Object();

        /**
         * Latest response that did not match the pending request id
         */
        private Bundle unmatchedResponse;

        /**
         * <b>DiscoveryService</b>에서 획득한 정보에 대한 Callback 리스너
         */
        private IServiceDiscoveryCallback.Stub discoveryCallback = new IServiceDiscoveryCallback.Stub() {
            // Replies arrive on a binder thread; this method parses and compares them and passes
            // results to the main thread as handler messages.
            @Override
            public void onServiceDiscoverySuccess(Bundle response) throws RemoteException {
                Log.v(tag, "onServiceDiscoverySuccess()");
                // Double check the requestType and requestId
                // 수신한 requestId와 pendingRequestId가 일치하는 경우에 응답을 처리한다.
                String requestId = response.getString("request_id");
                String reqType = response.getString("request_type");

                // data_response holds a JSON object whose data array lists the services; see
                // populateServiceStates.
                String responseString = response.getString("data_response");
                Log.v(tag, "id = " + requestId + ", response = " + response);

                // Any success reply marks the server reachable, even one that is later set aside
                // as unmatched.
                serverAvailable = true;

                // An empty body answering the pending request counts as success and leaves the map
                // unchanged. An empty body with another id falls through to the checks below.
                if (responseString == null || responseString.isEmpty()) {
                    Log.e(tag, "The response string is null/empty");
                    if (requestId != null && reqType != null
                            && requestId.equalsIgnoreCase(pendingRequestId)
                            && reqType.equalsIgnoreCase(requestType.name())) {
                        Message message = handler.obtainMessage(ServiceHandler.GET_AVAILABLE_SERVICE_SUCCEED);
                        handler.sendMessage(message);
                        return;
                    }
                }
                // A reply with no id or type cannot be matched, so it is reported as an error,
                // which still fires the ready listener.
                if (requestId == null || reqType == null) {
                    Log.e(tag, "onServiceDiscoverySuccess(): RequestType or requestId is null in aidl call onServiceDiscoverySuccess()");
                    Log.e(tag, "requestId = " + requestId + "requestType = " + reqType);
                    Message message = handler.obtainMessage(ServiceHandler.GET_AVAILABLE_SERVICE_ERROR);
                    handler.sendMessage(message);
                    return;
                }

                // Only the response to the current pending request is applied. Responses to any
                // other request are logged and dropped, except that the latest one is kept until
                // the running request returns its id. Both comparisons ignore case.
                boolean matched;
                // Comparing and parking under requestLock keeps this from interleaving with the
                // worker that sets pendingRequestId. For example, if the reply for id "abc"
                // arrives before getAvailableServices has returned "abc", it is parked here and
                // the worker replays it.
                synchronized (requestLock) {
                    matched = requestId.equalsIgnoreCase(pendingRequestId)
                            && reqType.equalsIgnoreCase(requestType.name());
                    if (!matched) {
                        unmatchedResponse = response;
                    }
                }
                if (matched) {
                    // The map is rebuilt before the message is sent, so the list listener sees the
                    // new contents.
                    populateServiceStates(responseString);
                    Message message = handler.obtainMessage(ServiceHandler.GET_AVAILABLE_SERVICE_SUCCEED);
                    handler.sendMessage(message);
                } else {
                    Log.v(tag, "onServiceDiscoverySuccess(): requestId or requestType is not correct.");
                    DebugLog.logConcatenated(responseString, "received json:", tag);
                    StringBuilder builder = new StringBuilder("pending requestId = ");
                    DebugLog.appendAll(builder, pendingRequestId, ", incoming requestId = ", requestId,
                            "pending requestType = ");
                    Log.v(tag, builder.append(requestType).append(
                            ", incoming requestType = ").append(reqType).toString());
                }
            }

            @Override
            public void onServiceDiscoveryError(int errorValue, String details) throws RemoteException {
                // Timeout, network and no-connection errors mean the server is unreachable; any
                // other error means it answered, so it stays marked available.
                if ((errorValue == DataError.DATA_ERROR_TIMEOUT.ordinal())
                        || (errorValue == DataError.DATA_ERROR_NETWORK_ERROR.ordinal())
                        || (errorValue == DataError.DATA_ERROR_NO_CONNECTION_ERROR.ordinal())) {
                    serverAvailable = false;
                } else {
                    serverAvailable = true;
                }

                Log.e(tag, new StringBuilder().append("onServiceDiscoveryError(): ").append(
                        DataError.getDataErrorById(errorValue)).toString());

                Message message = handler.obtainMessage(ServiceHandler.GET_AVAILABLE_SERVICE_ERROR);
                handler.sendMessage(message);
            }

            @Override
            public void onReconnect() throws RemoteException {
                Log.v(tag, "onReconnect()");
                // Availability is not changed here; the host check run by the handler decides it.
                Message message = handler.obtainMessage(ServiceHandler.SERVER_RECONNECTION);
                handler.sendMessage(message);
            }

            @Override
            public void onDisconnect() throws RemoteException {
                Log.v(tag, "onDisconnect()");
                // Marked down at once; the handler then confirms the state with a host check.
                serverAvailable = false;
                Message message = handler.obtainMessage(ServiceHandler.SERVER_DISCONNECTION);
                handler.sendMessage(message);
            }
        };

        private final void populateServiceStates(String response) {
            DebugLog.logConcatenated(response, "json: ", tag);
            synchronized (serviceInfoMap) {
                try {
                    // Expects an object with a data array; bad JSON or a missing key throws, and
                    // the catch leaves the map empty.
                    JSONArray array = new JSONObject(response).getJSONArray("data");

                    // The reply replaces the whole cache, so services missing from it are dropped.
                    serviceInfoMap.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObj = array.getJSONObject(i);
                        String name = jsonObj.optString("name");
                        String state = jsonObj.optString("state");

                        ServiceDiscoveryV1.ServiceInfo serviceInfo = new ServiceDiscoveryV1.ServiceInfo();
                        serviceInfo.setServiceName(name);

                        // Keyed by name, so a later entry with the same name replaces an earlier
                        // one.
                        serviceInfoMap.put(name, new ServiceDiscoveryV1.ServiceInfo(jsonObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(tag, "populateServiceStates() error: " + e);
                    serviceInfoMap.clear();
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.v(tag, "onServiceConnected:: " + componentName);
            if (iBinder != null) {
                // A null binder leaves dataApi at its previous value.
                dataApi = IDataApi.Stub.asInterface(iBinder);
            }

            if (dataApi != null) {
                Log.v(tag, "Bind service succeed!");
                try {
                    // The callback is registered under refId before the list is requested, so the
                    // reply has a receiver.
                    dataApi.registerServiceDiscovery(discoveryCallback, refId);
                    subscribeBroadcastMapEvent();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, e.toString());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(tag, "onServiceDisconnected::" + componentName);
            dataApi = null;
        }

        /**
         * Requests the list on a new thread because getAvailableServices is a blocking remote
         * call; it does nothing until the service is bound.
         */
        public final void subscribeBroadcastMapEvent() {
            Log.v(tag, "fetchServiceInfo()");
            if (dataApi != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String requestId = dataApi.getAvailableServices(refId);
                            Bundle unmatched;
                            synchronized (requestLock) {
                                // The new id is stored and the parked reply taken in one locked
                                // step, so a reply for this id is either matched directly in the
                                // callback or parked and replayed below.
                                pendingRequestId = requestId;
                                unmatched = unmatchedResponse;
                                unmatchedResponse = null;
                            }
                            // The parked reply goes back through the same callback only if its id
                            // equals the id just returned; otherwise it is discarded.
                            if (unmatched != null && requestId != null
                                    && requestId.equalsIgnoreCase(unmatched.getString("request_id"))) {
                                discoveryCallback.onServiceDiscoverySuccess(unmatched);
                            }
                        } catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                }).start();

                DebugLog.logAppendedString(new StringBuilder().append("dataApi.getAvailableServiceList(mRefId) returns: "), pendingRequestId, tag);
            }
        }

        public final void unsubscribeBroadcastMapEvent() {
            Log.v(tag, "unregister()");
            if (dataApi != null) {
                try {
                    // Removes only the discovery registration; the caller undoes the binding.
                    dataApi.unregisterServiceDiscovery(refId);

                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(tag, e.toString());
                }
            }
        }
    }

    /**
     * <b>DiscoveryService</b>와의 연결 관리를 위한 IfeService 관리 클래스.
     */
    public class IfeServiceConnection implements ServiceConnection {
        /**
         * IIfeServiceApi
         */
        private IIfeServiceApi ifeService = null;

        /**
         * Service Discovery Callback
         */
        private IServiceDiscoveryEventCallback.Stub discoveryCallback = new IServiceDiscoveryEventCallback.Stub() {
            @Override
            public void onServiceDiscoveryEventUpdate(String response) throws RemoteException {
                Log.v(TAG, "onServiceDiscoveryEventUpdate(): " + response);
                try {
                    // Each event carries one service as a JSON object; bad JSON is logged and
                    // ignored.
                    JSONObject json = new JSONObject(response);
                    ServiceDiscoveryV1.ServiceInfo serviceInfo = new ServiceDiscoveryV1.ServiceInfo(json);

                    /*
                     * 수신된 객체에 대해서 동일한 name을 가지는 객체가 있는지를 체크 한다.
                     * (1) 동일한 객체가 있는 경우 - 상태변경으로 판단한다.
                     * 새로 수신된 객체에서 ServiceState를 추출하여 기존의 객체에 업데이트한다.
                     * 상태변경 콜백을 클라이언트가 등록한 경우 콜백을 호출한다.
                     *
                     * (2) 동일한 객체가 없는 경우 - 리스트변경으로 판단한다
                     * 새로 수신된 객체를 리스트에 추가한다.
                     * 리스트변경 콜백을 클라이언트가 등록한 경우 콜백을 호출한다.
                     */
                    synchronized (serviceInfoMap) {
                        // Only the state is copied into the cached entry, so its other fields keep
                        // their values and list snapshots taken earlier hold the same object.
                        if (serviceInfoMap.get(serviceInfo.getServiceName()) != null) {
                            ServiceDiscoveryV1.ServiceInfo orgCachedServiceInfo = serviceInfoMap.get(serviceInfo.getServiceName());
                            orgCachedServiceInfo.setServiceState(serviceInfo.getServiceState());

                            // Notify this ServiceInfo to Listener through main looper
                            if (stateChangedListener != null) {
                                Message message = new Message();
                                message.what = ServiceHandler.SERVICE_STATE_CHANGE;
                                message.obj = orgCachedServiceInfo;
                                // A message is posted only if a listener is set at this moment;
                                // nothing is queued for one set later.
                                handler.sendMessage(message);
                            }
                        } else {
                            serviceInfoMap.put(serviceInfo.getServiceName(), serviceInfo);

                            // callback to call listener onServiceListChanged
                            if (discoveryListListener != null) {
                                Message message = new Message();
                                message.what = ServiceHandler.SERVICE_LIST_CHANGE;
                                handler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "onServiceDiscoveryEventUpdate() error: " + e.toString());
                }
            }
        };

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.v(TAG, "IfeServiceConnection.onServiceConnected(): " + componentName);
            // Registers the callback and then subscribes to events, both under refId.
            ifeService = IIfeServiceApi.Stub.asInterface(iBinder);
            if (ifeService != null) {
                Log.v(TAG, "bind to IfeService succeed");
                try {
                    ifeService.registerServiceDiscoveryController(refId, discoveryCallback);
                    ifeService.subscribeServiceDiscoveryEvent(refId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "IfeServiceConnection.onServiceConnected(): " + e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.v(TAG, "IfeServiceConnection.onServiceDisconnected()" + componentName);
            ifeService = null;
        }

        public final void unsubscribePacInternalEvent() {
            if (ifeService != null) {
                try {
                    // Removes the event subscription and then the callback registration for refId.
                    ifeService.unregisterIfeSystemEvent(refId);
                    ifeService.unregisterServiceDiscoveryController(refId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "IfeServiceConnection.unregister() error: " + e);
                }
                // Nulled so a repeated call makes no remote calls.
                ifeService = null;
            }
        }
    }
}
