package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that answers data API calls. Its managers, response thread, handler and context
 * are static, so they are shared by every instance: onBind creates any that are missing and
 * onDestroy kills them and sets them back to null.
 */
public class IfeDataService extends Service {
    private static final String TAG;
    static ResponseHandler responseHandler;
    private static BinderManager binderManager;
    private static CallSignManager callSignManager;
    private static ChannelCallSignManager channelCallSignManager;
    private static ImageUrlsSetManager imageUrlsSetManager;
    private static EpgRequestManager epgRequestManager;
    private static SearchTextManager searchTextManager;
    private static RequestFilterManager requestFilterManager;
    private static ImageUrlsManager imageUrlsManager;
    private static ExtvMetadataManager extvMetadataManager;
    private static ExConnectRequestManager exConnectRequestManager;
    private static UrlManager urlManager;
    private static UrlSessionManager urlSessionManager;
    private static EpgFilterManager epgFilterManager;
    private static AdvertisingCallbackManager advertisingCallbackManager;
    private static AdvertisingSuccessManager advertisingSuccessManager;
    private static AdvertisingErrorManager advertisingErrorManager;
    private static StationManager stationManager;
    private static StationIdManager stationIdManager;
    private static AdvertisingDefaultManager advertisingDefaultManager;
    private static AdvertisingStubManager advertisingStubManager;
    private static OnTransactManager onTransactManager;
    private static InterfaceManager interfaceManager;
    private static AirportInfoManager airportInfoManager;
    private static Context context;
    private static ResponseThread responseThread;
    private ServiceConnector serviceConnector;
    private Map<Integer, Object> airportInfoProxy = new HashMap<>();
    private RequestAdapter airportInfoDefault = null;
    private List<Integer> analyticsErrors;
    private String seatClass;

    private PrivilegeChecker mPrivilegeChecker;

    /**
     * Looper thread named "ResponseController" with priority 0. responseHandler posts its work
     * here, off the binder threads.
     */
    public final class ResponseThread extends HandlerThread {
        public ResponseThread() {
            super("ResponseController", 0);
        }

        @Override
        public final void run() {
            super.run();
        }
    }

    public static RequestFilterManager getRequestFilterManager() {
        return requestFilterManager;
    }

    public static CallSignManager getCallSignManager() {
        return callSignManager;
    }

    /**
     * Static access to an instance field, so callers holding only the service object can reach its
     * flight data callback.
     */
    public static IFlightDataEventCallback.Stub getFlightDataEventCallback(IfeDataService service) {
        return service.flightDataEventCallback;
    }

    public static AdvertisingErrorManager getAdvertisingErrorManager() {
        return advertisingErrorManager;
    }

    /**
     * Turns a request into its query string through ServerRequestGenerator. This instance adds no
     * state of its own.
     */
    public String getRequestFilterString(RequestType requestType, Parcelable request, boolean isIFEDebug) {
        return ServerRequestGenerator.formQueryParam(requestType, request, isIFEDebug);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The value handed back to the client is read here, before any of the setup below runs.
        IDataApi.Stub binder = analyticsDefault;
        Log.d(TAG, "onBind");
        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
        }
        // Uses the static context set in onCreate, so onCreate must have run before this call.
        new ServiceUtil(context).bindToIfeService(serviceConnector, 73);
        // Each step only creates what is missing. A second bind reuses the running thread and the
        // existing managers instead of making duplicates.
        if (responseThread == null) {
            responseThread = new ResponseThread();
            responseThread.start();
        }
        // getLooper() waits until the thread has prepared its looper, so the thread has to be
        // started before the handler is built on it.
        if (responseHandler == null && responseThread != null) {
            responseHandler = new ResponseHandler(responseThread.getLooper());
        }
        if (airportInfoDefault == null) {
            airportInfoDefault = new RequestAdapter();
        }
        if (callSignManager == null) {
            callSignManager = new CallSignManager();
        }
        if (channelCallSignManager == null) {
            channelCallSignManager = new ChannelCallSignManager();
        }
        if (imageUrlsSetManager == null) {
            imageUrlsSetManager = new ImageUrlsSetManager();
        }
        if (epgRequestManager == null) {
            epgRequestManager = new EpgRequestManager();
        }
        if (searchTextManager == null) {
            searchTextManager = new SearchTextManager();
        }
        if (requestFilterManager == null) {
            requestFilterManager = new RequestFilterManager();
        }
        if (imageUrlsManager == null) {
            imageUrlsManager = new ImageUrlsManager();
        }
        if (extvMetadataManager == null) {
            extvMetadataManager = new ExtvMetadataManager();
        }
        if (exConnectRequestManager == null) {
            exConnectRequestManager = new ExConnectRequestManager();
        }
        if (urlManager == null) {
            urlManager = new UrlManager();
        }
        if (urlSessionManager == null) {
            urlSessionManager = new UrlSessionManager();
        }
        if (epgFilterManager == null) {
            epgFilterManager = new EpgFilterManager();
        }
        if (advertisingSuccessManager == null) {
            advertisingSuccessManager = new AdvertisingSuccessManager();
        }
        if (advertisingCallbackManager == null) {
            advertisingCallbackManager = new AdvertisingCallbackManager();
        }
        if (advertisingErrorManager == null) {
            advertisingErrorManager = new AdvertisingErrorManager();
        }
        if (stationManager == null) {
            stationManager = new StationManager();
        }
        if (onTransactManager == null) {
            onTransactManager = new OnTransactManager();
        }
        if (stationIdManager == null) {
            stationIdManager = new StationIdManager();
        }
        if (advertisingDefaultManager == null) {
            advertisingDefaultManager = new AdvertisingDefaultManager();
        }
        if (advertisingStubManager == null) {
            advertisingStubManager = new AdvertisingStubManager();
        }
        if (binderManager == null) {
            binderManager = new BinderManager();
        }
        if (interfaceManager == null) {
            interfaceManager = new InterfaceManager();
        }
        if (airportInfoManager == null) {
            airportInfoManager = new AirportInfoManager();
        }
        Log.v(TAG, "After MetaDataQueueManager initInstance:  Request Adapter " + airportInfoDefault);
        return binder;
    }

    /**
     * Gets the application context and the connector, and on a seatback resolves the cabin class
     * once per service instance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "IfeDataService created");
        // Get the application context
        context = getApplicationContext();
        // Create the service connector
        serviceConnector = new ServiceConnector();
        this.analyticsErrors = new ArrayList<>();

        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
            mPrivilegeChecker = new PrivilegeChecker(this);
            seatClass = IICoreConfigDataSource.getInstance(this).getCabinClass();

            // Strips one leading and one trailing double quote from the config value. For example
            // "\"Economy\"" becomes "Economy". If the value is null, or empty after stripping,
            // getSeatClass() is used instead.
            if (seatClass != null) {
                seatClass = this.seatClass.replaceAll("^\"|\"$", "");

                if (seatClass == null || seatClass.isEmpty()) {
                    seatClass = getSeatClass();
                }
            } else {
                seatClass = getSeatClass();
            }

            Log.d(TAG, "seatclass=" + seatClass);
        }
    }

    /**
     * Shutdown order: kill every manager, clear the static references, drop queued responses, stop
     * the response thread, unregister services and adapters, and finally release the IFE
     * connection.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "Service destroy");
        super.onDestroy();
        // Each manager is read into a local and checked for null, because a service destroyed
        // before any bind never created it.
        CallSignManager callSignManager = IfeDataService.callSignManager;
        if (callSignManager != null) {
            callSignManager.kill();
        }
        ChannelCallSignManager channelCallSignManager = IfeDataService.channelCallSignManager;
        if (channelCallSignManager != null) {
            channelCallSignManager.kill();
        }
        ImageUrlsSetManager listAttachments = IfeDataService.imageUrlsSetManager;
        if (listAttachments != null) {
            listAttachments.kill();
        }
        EpgRequestManager type = epgRequestManager;
        if (type != null) {
            type.kill();
        }
        SearchTextManager filter = IfeDataService.searchTextManager;
        if (filter != null) {
            filter.kill();
        }
        RequestFilterManager requestFilterManager = IfeDataService.requestFilterManager;
        if (requestFilterManager != null) {
            requestFilterManager.kill();
        }
        ImageUrlsManager imageUrls = imageUrlsManager;
        if (imageUrls != null) {
            imageUrls.kill();
        }
        ExtvMetadataManager bundle = extvMetadataManager;
        if (bundle != null) {
            bundle.kill();
        }
        ExConnectRequestManager id2 = exConnectRequestManager;
        if (id2 != null) {
            id2.kill();
        }
        UrlSessionManager urlSessionManager = IfeDataService.urlSessionManager;
        if (urlSessionManager != null) {
            urlSessionManager.kill();
        }
        UrlManager urlManager = IfeDataService.urlManager;
        if (urlManager != null) {
            urlManager.kill();
        }
        EpgFilterManager epgFilterManager = IfeDataService.epgFilterManager;
        if (epgFilterManager != null) {
            epgFilterManager.kill();
        }
        AdvertisingCallbackManager path = advertisingCallbackManager;
        if (path != null) {
            path.kill();
        }
        AdvertisingSuccessManager advertisingSuccessManager = IfeDataService.advertisingSuccessManager;
        if (advertisingSuccessManager != null) {
            advertisingSuccessManager.kill();
            IfeDataService.advertisingSuccessManager = null;
        }
        AdvertisingErrorManager advertisingErrorManager = IfeDataService.advertisingErrorManager;
        if (advertisingErrorManager != null) {
            advertisingErrorManager.kill();
        }
        StationManager stationManager = IfeDataService.stationManager;
        if (stationManager != null) {
            stationManager.kill();
        }
        StationIdManager stationIdManager = IfeDataService.stationIdManager;
        if (stationIdManager != null) {
            stationIdManager.kill();
        }
        AdvertisingDefaultManager advertisingDefault = advertisingDefaultManager;
        if (advertisingDefault != null) {
            advertisingDefault.kill();
        }
        OnTransactManager onTransactManager = IfeDataService.onTransactManager;
        if (onTransactManager != null) {
            onTransactManager.kill();
            IfeDataService.onTransactManager = null;
        }
        AdvertisingStubManager advertisingStub = advertisingStubManager;
        if (advertisingStub != null) {
            advertisingStub.kill();
            advertisingStubManager = null;
        }
        BinderManager binderManager = IfeDataService.binderManager;
        if (binderManager != null) {
            binderManager.kill();
            IfeDataService.binderManager = null;
        }
        InterfaceManager interfaceManager = IfeDataService.interfaceManager;
        if (interfaceManager != null) {
            interfaceManager.kill();
            IfeDataService.interfaceManager = null;
        }
        AirportInfoManager size = airportInfoManager;
        if (size != null) {
            size.kill();
            airportInfoManager = null;
        }
        // Clearing the statics makes the next onBind build fresh managers instead of reusing
        // killed ones.
        IfeDataService.callSignManager = null;
        IfeDataService.channelCallSignManager = null;
        imageUrlsSetManager = null;
        epgRequestManager = null;
        searchTextManager = null;
        IfeDataService.requestFilterManager = null;
        imageUrlsManager = null;
        extvMetadataManager = null;
        exConnectRequestManager = null;
        IfeDataService.urlSessionManager = null;
        IfeDataService.urlManager = null;
        IfeDataService.epgFilterManager = null;
        advertisingCallbackManager = null;
        IfeDataService.advertisingErrorManager = null;
        IfeDataService.stationManager = null;
        IfeDataService.stationIdManager = null;
        advertisingDefaultManager = null;
        advertisingStubManager = null;
        IfeDataService.binderManager = null;
        // Passing null as the object removes every queued message with that what code, whatever
        // object it carries. Responses still waiting for these codes are dropped before the looper
        // stops.
        responseHandler.removeMessages(1, null);
        responseHandler.removeMessages(2, null);
        responseHandler.removeMessages(1, null);
        responseHandler.removeMessages(13, null);
        responseHandler.removeMessages(21, null);
        responseHandler.removeMessages(22, null);
        responseHandler.removeMessages(31, null);
        responseHandler.removeMessages(32, null);
        responseHandler.removeMessages(41, null);
        responseHandler.removeMessages(42, null);
        responseHandler.removeMessages(43, null);
        responseHandler.removeMessages(51, null);
        responseHandler.removeMessages(52, null);
        responseHandler.removeMessages(53, null);
        responseHandler.removeMessages(71, null);
        responseHandler.removeMessages(72, null);
        responseHandler.removeMessages(73, null);
        responseHandler.removeMessages(81, null);
        responseHandler.removeMessages(83, null);
        responseHandler.removeMessages(82, null);
        responseHandler.removeMessages(91, null);
        responseHandler.removeMessages(92, null);
        responseHandler.removeMessages(94, null);
        responseHandler.removeMessages(93, null);
        responseHandler.removeMessages(101, null);
        responseHandler.removeMessages(102, null);
        responseHandler.removeMessages(103, null);
        responseHandler.removeMessages(104, null);
        responseHandler.removeMessages(105, null);
        responseHandler.removeMessages(112, null);
        responseHandler.removeMessages(113, null);
        responseHandler.removeMessages(111, null);
        responseHandler.removeMessages(107, null);
        responseHandler.removeMessages(108, null);
        responseHandler.removeMessages(106, null);
        responseHandler.removeMessages(121, null);
        responseHandler.removeMessages(123, null);
        responseHandler.removeMessages(122, null);
        responseHandler.removeMessages(131, null);
        responseHandler.removeMessages(133, null);
        responseHandler.removeMessages(132, null);
        responseHandler.removeMessages(141, null);
        responseHandler.removeMessages(142, null);
        responseHandler.removeMessages(143, null);
        responseHandler.removeMessages(151, null);
        responseHandler.removeMessages(152, null);
        responseHandler.removeMessages(153, null);
        responseHandler.removeMessages(161, null);
        responseHandler.removeMessages(162, null);
        responseHandler.removeMessages(163, null);
        responseHandler.removeMessages(171, null);
        responseHandler.removeMessages(172, null);
        responseHandler.removeMessages(173, null);
        responseHandler.removeMessages(181, null);
        responseHandler.removeMessages(182, null);
        responseHandler.removeMessages(183, null);
        responseHandler.removeMessages(191, null);
        responseHandler.removeMessages(192, null);
        responseHandler.removeMessages(193, null);
        responseHandler.removeMessages(201, null);
        responseHandler.removeMessages(202, null);
        responseHandler.removeMessages(203, null);
        // The thread is stopped and the handler released. The next onBind then starts a new thread
        // and builds a handler on its looper.
        responseThread.quit();
        responseHandler = null;
        // Unregisters every service type, including ones this instance may never have registered.
        for (ServiceType serviceType : ServiceType.values()) {
            ServiceRegistry.getInstance().unregister(serviceType);
        }
        // Keys are hash codes and values are expected to be ServiceType. Each pair is passed to
        // RequestAdapter.unregister.
        for (Integer hashcode : airportInfoProxy.keySet()) {
            ServiceType serviceType = (ServiceType) airportInfoProxy.get(hashcode);
            RequestAdapter.unregister(hashcode.intValue(), serviceType);
        }
        // The map is set to null after clearing, so nothing on this instance may use it after
        // destroy.
        airportInfoProxy.clear();
        airportInfoProxy = null;
        // Stops the open flight and close flight events for this connector before it is cleaned
        // up.
        if (serviceConnector != null) {
            ArrayList<FlightDataV1Info> flightInfo = new ArrayList<>();
            flightInfo.add(FlightDataV1Info.OPEN_FLIGHT);
            flightInfo.add(FlightDataV1Info.CLOSE_FLIGHT);
            serviceConnector.unregisterFlightDataEvents(flightInfo);
            serviceConnector.cleanup();
        }
        if (extvMetadataManager != null) {
            extvMetadataManager.release();
        }
        airportInfoDefault = null;
        responseThread = null;
        analyticsDefault = null;
        // Unbinding needs both the context and the connector. Clearing them afterwards keeps a
        // later call from unbinding twice.
        if (!(context == null || serviceConnector == null)) {
            serviceConnector.cleanup();
            context.unbindService(serviceConnector);
            serviceConnector = null;
            context = null;
        }
    }

    /**
     * Builds one analytics record from a request result bundle and sends it as a REQUEST_APP_LOG
     * request, keyed by this service's hashCode().
     */
    public void tagging(Bundle bundle) {
        Log.v(TAG, "tagging");
        HashMap<String, String> analyticsData = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        String string = null;
        analyticsData.put("appname", "androidcrewsdk");
        try {
            // Throws IllegalArgumentException when the string is not a RequestType name. That
            // exception is caught below, and the record is still sent with whatever fields were
            // already added.
            RequestType type = RequestType.valueOf(bundle.getString("request_type"));
            // The cases match on ordinal(), so they depend on the declaration order of
            // RequestType. Adding or reordering constants shifts which API name each request gets.
            switch (type.ordinal()) {
                case 39:
                    string = "requestCatalogItem";
                    break;
                case 40:
                    string = "requestCatalogItems";
                    break;
                case 41:
                    string = "requestEnabledItems";
                    break;
                case 42:
                    string = "requestEnabledCatalogs";
                    break;
                case 43:
                    string = "adjustCatalogItemCount";
                    break;
                // Both ordinals report the same API name.
                case 44:
                case 45:
                    string = "pushInventory";
                    break;
                case 46:
                    string = "loginWithCredentials";
                    break;
                case 47:
                    string = "uploadComponent";
                    break;
                case 49:
                    string = "testing";
                    break;
                case 73:
                    string = "getOrders";
                    break;
                case 74:
                    string = "initiateOrderProcessing";
                    break;
                case 75:
                    string = "revertOrder";
                    break;
                case 76:
                case 77:
                    string = "completeOrder";
                    break;
                case 78:
                    string = "fulfillItems";
                    break;
                case 79:
                    string = "cancelOrder";
                    break;
                case 80:
                    string = "refundOrder";
                    break;
                case 81:
                    string = "convertToCart";
                    break;
                case 129:
                    string = "getCarts";
                    break;
                case 130:
                    string = "createCart";
                    break;
                case 131:
                    string = "submitCart";
                    break;
                case 132:
                    string = "emptyCart";
                    break;
                case 133:
                    string = "updateCart";
                    break;
                // Request types not listed here are logged with an empty API name.
                default:
                    string = "";
                    break;
            }
            jsonObject.put("api", string);
            // Crew session requests are logged without their params.
            if (type != RequestType.REQUEST_CREW_SESSION) {
                jsonObject.put("params", bundle.getString("params"));
            }
            // An error record carries the error looked up by its id. Any other record carries
            // success=true, and the two are never both set.
            if (bundle.getBoolean("is_error")) {
                jsonObject.put("error", DataError.getDataErrorById(bundle.getInt("error")));
            } else {
                jsonObject.put("success", true);
            }
            jsonObject.put("timestamp", new Timestamp(System.currentTimeMillis()));
            // Uses the device's Settings.Secure "android_id" as the device id. This needs the
            // static context, which onDestroy sets to null.
            jsonObject.put("did", Settings.Secure.getString(context.getContentResolver(), "android_id"));
            Log.v(TAG, jsonObject.toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
        }
        // Runs even after a caught exception, so a partly filled or empty "{}" payload is still
        // sent.
        analyticsData.put("payload", jsonObject.toString());
        sendRequest(hashCode(), RequestType.REQUEST_APP_LOG, analyticsData);
    }
}
