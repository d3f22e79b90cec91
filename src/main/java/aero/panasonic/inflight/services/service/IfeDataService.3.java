package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerUtils;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DebugLog;

/**
 * Android service that checks request types against the callback list registered for their service
 * and queues accepted requests for RequestProcessor.
 */
public class IfeDataService extends Service {

    private static final String TAG = IfeDataService.class.getSimpleName();

    private HashMap<String, String> stringMap;

    private Map<Integer, String> defaultValues = new HashMap<Integer, String>();
    /**
     * These callback lists are static, so all instances of the service share them, and each stays
     * null until it is assigned. isRegistered reads each list by the field name used here.
     */
    private static ComponentCallbackList buildConfigHolder;
    private static FlightDataCallbackList filePathGetHolder;
    private static ExtvMetadataCallbackList filePathHolder;
    private static CrewOrderCallbackList fileNameGetHolder;
    private static EpgCallbackList fileNameSetHolder;
    private static RoutesInfoCallbackList startOffsetHolder;
    private static MetadataCallbackList partNumberGetHolder;
    private static PayPerViewCallbackList partNumberSetHolder;
    private static ServiceDiscoveryCallbackList sessionIdGetHolder;
    private static SessionCallbackList sessionIdHolder;
    private static LiveTextNewsCallbackList fileSizeGetHolder;
    private static PassengerDataCallbackList fileSizeSetHolder;
    private static AdvertisingCallbackList setIsSeatBackHolder;
    private static ShoppingCallbackList dataBundleHolder;
    private static SystemServiceCallbackList packetSizeHolder;
    private static SeatPairingCallbackList operationTypeHolder;
    private static ParentalControlCallbackList versionHolder;
    private static FlightMapImageCallbackList checksumHolder;
    private static CatalogStatusCallbackList isSeatBackHolder;
    private static ConnectingGateCallbackList triggerEventsHolder;
    private static AirportInfoCallbackList uiRunningTestHolder;
    private static ExConnectCallbackList fileUploadHolder;
    private static AnalyticsCallbackList testHelperHolder;

    private Map<Integer, Object> objectMap = new HashMap<>();

    private AnalyticsTimeInterval timeInterval;

    private IfeFlightdataDataSourceManager flightDataManager;

    private RequestProcessor defaultBuildConfig = null;

    private String interfaceDescriptor;

    private PrivilegeChecker mPrivilegeChecker;

    private static AtomicInteger idCounter = new AtomicInteger();

    static RequestHandler operationHandler;

    /**
     * Returns the same default data that dispatchRequest would return, without building a URL or
     * queueing anything.
     */
    public static String describeRequest(RequestType requestType) {
        String defaultData;
        defaultData = buildDefaultData(requestType);
        return defaultData;
    }

    public static RequestProcessor getDefaultBuildConfig(IfeDataService service) {
        return service.defaultBuildConfig;
    }

    /**
     * The static accessors take the service explicitly. The setters return their argument so the
     * assignment can be used as an expression.
     */
    public static AnalyticsTimeInterval setTimeInterval(IfeDataService service, AnalyticsTimeInterval timeInterval) {
        service.timeInterval = timeInterval;
        return timeInterval;
    }

    public static IfeFlightdataDataSourceManager setFlightDataManager(IfeDataService service,
            IfeFlightdataDataSourceManager manager) {
        service.flightDataManager = manager;
        return manager;
    }

    public static PrivilegeChecker getPrivilegeChecker(IfeDataService service) {
        return service.mPrivilegeChecker;
    }

    public static HashMap setStringMap(IfeDataService service, HashMap map) {
        service.stringMap = map;
        return map;
    }

    public static String sendRequest(IfeDataService service, int reqId, RequestType requestType, Map requestData) {
        return dispatchRequest(reqId, requestType, requestData);
    }

    /**
     * Returns the live map held by the service, so callers see and make changes to the same
     * instance.
     */
    public static Map getObjectMap(IfeDataService service) {
        return service.objectMap;
    }

    public static String getInterfaceDescriptor(IfeDataService service) {
        return service.interfaceDescriptor;
    }

    public static Map getDefaultValues(IfeDataService service) {
        return service.defaultValues;
    }

    /**
     * Binder interface implementation
     */
    private IIfeServiceEventCallback.Stub eventCallback = new IIfeServiceEventCallback.Stub() {
        @Override
        public void onIfeServiceEvent(int i, String s) throws RemoteException {
            DebugLog.log("IfeServiceConnection.onIfeServiceEvent: eventId = ", ", msg = ", s, i, TAG);
        }

        @Override
        public void onConnectionStateChange(int eventId, String s) throws RemoteException {
            DebugLog.log("IfeServiceConnection.onIfeServiceEvent: status = ", ", msg = ", s, eventId, TAG);
            // The event id is used as an ordinal of IfeService.IfeServiceEvent, so an id outside
            // that range throws ArrayIndexOutOfBoundsException here. Only the connected and
            // disconnected states post a message and every other state is ignored.
            switch (IfeService.IfeServiceEvent.values()[eventId]) {
                case IFESERVICE_CONNECTED:
                    Message connectHanlder = new Message();
                    connectHanlder.what = 104;
                    // operationHandler is static and must be assigned before the binder delivers
                    // state changes, or this call throws NullPointerException.
                    operationHandler.sendMessage(connectHanlder);
                    break;
                case IFESERVICE_DISCONNECTED:
                    Message disconnectHandler = new Message();
                    disconnectHandler.what = 105;
                    operationHandler.sendMessage(disconnectHandler);
                    break;
            }
        }
    };

    // Posts an airport-info-by-ICAO response to the handler.
    public static void sendResponse(String sResponse, int requestId) {
        Bundle reqBundle = new Bundle();
        reqBundle.putString("data_response", sResponse);
        reqBundle.putString("request_type", RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.toString());
        reqBundle.putString("request_id", "");

        Message respMessage = new Message();
        // Message code 42 is what the handler dispatches on for this response; keep it in step
        // with the handler.
        respMessage.what = 42;
        respMessage.arg1 = requestId;
        respMessage.obj = "";
        respMessage.setData(reqBundle);
        operationHandler.sendMessage(respMessage);
    }

    /**
     * Returns false only when the request type belongs to a service whose callback list does not
     * hold reqId, logging the controller name in most cases.
     */
    private static boolean isRegistered(int reqId, RequestType origTypeHolder) {

        // Checks run in this order, and the first matching service whose check fails ends the
        // method with false. For the services from here down to the parental control check, a null
        // callback list skips the check, so the request is let through.
        if (Utils.isMetadataService(origTypeHolder) && partNumberGetHolder!=null &&
                !MetadataCallbackList.getRegisteredClients(partNumberGetHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "MetadataController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isFlightDataService(origTypeHolder) &&  filePathGetHolder!=null &&
                !FlightDataCallbackList.getRegisteredClients(filePathGetHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "FlightDataController ", " not yet registered", TAG);
            return false;
        }
        if (Utils.isBroadcastMapService(origTypeHolder) && checksumHolder!=null &&
                !FlightMapImageCallbackList.getRegisteredClients(checksumHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "FlightMapImageController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isSeatService(origTypeHolder) && operationTypeHolder!=null &&
                !SeatPairingCallbackList.getRegisteredClients(operationTypeHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "SeatPairingController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isAirportInfoService(origTypeHolder) && uiRunningTestHolder!=null &&
                !AirportInfoCallbackList.getRegisteredClients(uiRunningTestHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "AirportInfoController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isSystemService(origTypeHolder) &&packetSizeHolder!=null &&
                !SystemServiceCallbackList.getRegisteredClients(packetSizeHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "SystemServiceInfoController ", " not yet registered", TAG);
            return false;
        }

        if ((Utils.isParentalControlGetRequest(origTypeHolder) ||
                Utils.isParentalControlSetRequest(origTypeHolder)) && versionHolder != null &&
                !ParentalControlCallbackList.getRegisteredClients(versionHolder).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "ParentalControlController ", " not yet registered", TAG);
            return false;
        }

        // From here on a null callback list rejects the request, unlike the checks above, because
        // the list must exist and contain reqId to return true.
        if (Utils.isCatalogRequest(origTypeHolder) ||
                Utils.isCatalogAdjustmentRequest(origTypeHolder) ||
                Utils.isCatalogPushInventoryRequest(origTypeHolder)) {
            if (dataBundleHolder!=null && ShoppingCallbackList.getRegisteredClients(dataBundleHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ShoppingController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isSessionRequest(origTypeHolder)) {

            if (sessionIdHolder != null && SessionCallbackList.getRegisteredClients(sessionIdHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "SessionController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isComponentUploadRequest(origTypeHolder)) {

            if (buildConfigHolder!= null && ComponentCallbackList.getRegisteredClients(buildConfigHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ComponentController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isServiceDiscoveryRequest(origTypeHolder)) {

            if (sessionIdGetHolder != null && ServiceDiscoveryCallbackList.getRegisteredClients(sessionIdGetHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ServiceDiscovery ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isAnalyticsRequest(origTypeHolder)) {

            if (testHelperHolder!=null && AnalyticsCallbackList.getRegisteredClients(testHelperHolder).containsKey(reqId)) {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "Analytics ", " not registered yet", TAG);
            return false;
        }

        // Live text news is rejected without logging when the list is null or reqId is missing.
        if (Utils.isLiveTextNewsRequest(origTypeHolder)) {
            return fileSizeGetHolder!=null && LiveTextNewsCallbackList.getRegisteredClients(fileSizeGetHolder).containsKey(reqId);
        }

        if (Utils.isExtvMetadataRequest(origTypeHolder)) {
            if (filePathHolder != null && ExtvMetadataCallbackList.getRegisteredClients(filePathHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Extv Metadata ", " not registered yet", TAG);

        }

        if (Utils.isAdvertisingRequest(origTypeHolder)) {

            if (setIsSeatBackHolder != null && AdvertisingCallbackList.getRegisteredClients(setIsSeatBackHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Advertising ","not registered yet",TAG);
        }

        if (Utils.isPayPerViewRequest(origTypeHolder)) {

            if (partNumberSetHolder != null && PayPerViewCallbackList.getRegisteredClients(partNumberSetHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Payment Client ","not registered yet",TAG);
        }

        if (Utils.isCatalogStatusRequest(origTypeHolder)) {
            // Catalog status is rejected without logging, the same as live text news.
            return isSeatBackHolder != null && CatalogStatusCallbackList.getRegisteredClients(isSeatBackHolder).containsKey(reqId);
        }

        if (Utils.isConnectingGateRequest(origTypeHolder)) {

            if (triggerEventsHolder != null && ConnectingGateCallbackList.getRegisteredClients(triggerEventsHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Connecting Gate ","not registered yet",TAG);
        }


        if (Utils.isCrewOrderRequest(origTypeHolder)) {

            if (fileNameGetHolder != null && CrewOrderCallbackList.getRegisteredClients(fileNameGetHolder).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Crew Order ","not registered yet",TAG);
        }

        if (Utils.isEPGRequest(origTypeHolder))
        {
            if (fileNameSetHolder != null && EpgCallbackList.getRegisteredClients(fileNameSetHolder).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "EPG ","not registered yet",TAG);
        }

        if(Utils.isRoutesInfoRequest(origTypeHolder))
        {
            if(startOffsetHolder != null && RoutesInfoCallbackList.getRegisteredClients(startOffsetHolder).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "Routes Info ","not registered yet",TAG);
        }

        if (Utils.isExConnectRequest(origTypeHolder))
        {
            if (fileUploadHolder != null && ExConnectCallbackList.getRegisteredClients(fileUploadHolder).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "ExConnect ", " not registered yet", TAG);
        }

        if (Utils.isPassengerDataRequest(origTypeHolder))
        {
            if (fileSizeSetHolder != null && PassengerDataCallbackList.getRegisteredClients(fileSizeSetHolder).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "PassengerData ", " not registered yet", TAG);
        }

        // A request type that matches none of the service checks above counts as registered.
        return true;
    }

    /**
     * Builds the request URL and, if the caller is registered and the URL is not empty,
     * queues the request. Returns the default data, or null when nothing was queued.
     */
    private static String dispatchRequest(int reqId, RequestType requestType,
                                         Map<String, String> requestData) {

        String defaultData;
        // Default data is built first so that the same value can be returned to the caller once
        // the request is queued.
        defaultData = buildDefaultData(requestType);

        String generatedURL = null;

        String requestId = "";
        boolean isGuest = false;

        // The URL is built and logged before the registration check, so formReqURL runs even for
        // requests that are then rejected. The request id is empty and isGuest is always false on
        // this path.
        generatedURL = ServerRequestGenerator.formReqURL(requestType, requestId,
                isGuest);
        Log.d(TAG, "* generated URL: " + generatedURL);

        // An unregistered caller gets null back, the same result as an empty URL, so callers
        // cannot tell the two cases apart.
        if (!isRegistered(reqId, requestType)) {
            return null;
        }

        // Both null and "" count as no URL, and nothing is queued.
        if ((generatedURL == null) || (generatedURL.isEmpty())) {
            return null;
        }

        ServiceType sType = Utils.getServiceType(requestType);
        // The service type is derived from the request type so that the queued PODRequest carries
        // both.
        PODRequest podRequest = new PODRequest(reqId, defaultData, generatedURL, requestType, requestData, sType);
        RequestProcessor.enqueue(podRequest);
        return defaultData;
    }

}
