package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.security.PrivilegeChecker;
import aero.panasonic.inflight.services.utils.Log;
import android.app.Service;
import android.content.Context;
import android.os.HandlerThread;
import android.os.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequestQueue;
import aero.panasonic.inflight.crew.services.crewcart.CrewCartService;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.AdLoggerService;
import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.contentdiscovery.ContentDiscoveryService;
import aero.panasonic.inflight.services.data.datasourcemanager.FileStoreDataSourceManager;
import aero.panasonic.inflight.services.globalcart.GlobalCartService;
import aero.panasonic.inflight.services.ifedataservice.aidl.AdvertisingRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogManagementRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ConnectingGateRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewOrderRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.EPGRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExConnectRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAdvertisingCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogManagementCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IConnectingGateCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewOrderCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IEPGCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExConnectCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ILiveTextNewsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPassengerDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IPayPerViewCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IRoutesInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.LtnRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.PassengerDataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.PayPerViewRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.RoutesInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatPairingRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.MetadataService;
import aero.panasonic.inflight.services.recommendation.RecommendationsService;
import aero.panasonic.inflight.services.surveys.SurveysService;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import aero.panasonic.inflight.services.utils.DebugLog;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.utils.HostNameManager;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import java.sql.Timestamp;
import org.json.JSONException;
import org.json.JSONObject;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.RemoteCallbackList;
import android.os.IInterface;
import android.os.Handler;
import android.os.Looper;
import java.util.AbstractMap;
import android.os.BaseBundle;

public class IfeDataService extends Service {



    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_REQUEST_PARAMS = "params";
    public static final String KEY_REQUEST_ID = "request_id";

    // Data source identifiers
    public static final String FLIGHTDATA = "flightdata";
    public static final String CONTENTDISCOVERY = "contentdiscovery";
    public static final String AIRPORTINFO = "airportinfo";
    public static final String ADVERTISING = "advertising";
    public static final String SERVICEDISCOVERY = "servicediscovery";
    public static final String SYSTEMSERVICE = "systemservice";
    public static final String ANALYTICS = "analytics";
    public static final String SEATPAIRING = "seatpairing";
    /**
     * This is the only hyphenated identifier. Keep its spelling exactly as it is.
     */
    public static final String PASSENGER_DATA = "passenger-data";
    public static final String PARENTALCONTROL = "parentalcontrol";
    public static final String CATALOG = "catalog";
    public static final String METADATA = "metadata";
    public static final String BROADCASTMAP = "broadcastmap";

    public static final String BUNDLE_EXTRAS_DATA = "data";

    // Assigned in the class's static initializer.
    private static final String TAG;

    static {
        TAG = IfeDataService.class.getSimpleName();
        LOG_TAG = TAG;
        requestCounter = new AtomicInteger();
    }

    // Response bundle keys.
    public static final String KEY_DATA_RESPONSE = "data_response";
    public static final String KEY_DATABUNDLE_RESPONSE = "databundle_response";
    public static final String KEY_IS_ERROR = "is_error";
    public static final String KEY_INVALID_ICAO = "invalid_icao";
    public static final String KEY_FMI_IMAGE_FILTER = "fmi_image_filter";
    /**
     * Compile-time constant. Other classes copy its value when they compile, so changing it means
     * recompiling them too.
     */
    public static final boolean PACDEBUG = true;
    private static Context context;

    private static SeatCallbackList operationTypeCallbacks;
    private static SessionCallbackList sessionIdCallbacks;
    private static CatalogCallbackList dataBundleCallbacks;
    private static ExtvMetadataCallbackList filePathCallbacks;
    private static CrewOrderCallbackList fileNameQueryCallbacks;
    private static EpgCallbackList fileNameCallbacks;
    private static PassengerDataCallbackList fileSizeCallbacks;
    private static RoutesInfoCallbackList startOffsetCallbacks;
    private static ExConnectCallbackList fileUploadCallbacks;
    private static FlightDataCallbackList filePathQueryCallbacks;
    /**
     * Package-private, so other classes in this package can reach the handler directly.
     */
    private static AnalyticsCallbackList testCallbacks;
    private static ParentalControlCallbackList versionCallbacks;
    private static ResponseThread responseThread;
    private static PayPerViewCallbackList partNumberCallbacks;
    private static ComponentCallbackList configCallbacks;
    private static AdvertisingCallbackList seatBackCallbacks;
    private static LiveTextNewsCallbackList fileSizeQueryCallbacks;
    private static CatalogManagementCallbackList seatBackQueryCallbacks;
    private static MetadataCallbackList partNumberQueryCallbacks;
    private static FlightMapImageCallbackList checksumCallbacks;
    private static SystemServiceInfoCallbackList packetSizeCallbacks;
    private static AirportInfoCallbackList uiRunningCallbacks;
    private static ConnectingGateCallbackList eventsTriggerCallbacks;
    private static ServiceDiscoveryCallbackList sessionIdQueryCallbacks;
    private IfeFlightdataDataSourceManager flightDataSourceManager;
    private HashMap<String, String> propertyMap;
    private FlightDataServiceConnection checksumConnection;
    private String interfaceDescriptor;
    private AnalyticsTimeInterval analyticsInterval;
    private PrivilegeChecker mPrivilegeChecker;
    private List<Integer> idList;
    private Map<Integer, String> stringsById = new HashMap<>();
    private Map<Integer, Object> objectsById = new HashMap<>();
    private RequestDispatcher requestManager = new RequestDispatcher();

    /**
     * This callback only logs flight data events. It does not store or forward them.
     */
    private final IFlightDataEventCallback.Stub flightDataEventCallback =
            new IFlightDataEventCallback.Stub() {
                @Override
                public void onFlightDataEventUpdate(final int id, final String data)
                        throws RemoteException {
                    Log.i(TAG, "onFlightDataEventUpdate(" + id + ", "
                            + data + ")");
                }

                // A connection reset is not acted on here.
                @Override
                public void onConnectionReset() throws RemoteException {

                }

                @Override
                public void onUnsuscribeDone() throws RemoteException {
                    Log.v(TAG, "IFlightDataEventCallback.onUnsuscribeDone()");
                }
            };

    /**
     * Remote calls on this stub arrive on a binder thread. The event text is logged and then
     * passed on to the logging helper, in that order.
     */
    private final IPacInternalEventCallback.Stub pacInternalEventCallback =
        new IPacInternalEventCallback.Stub() {
            @Override
            public void onPacInternalEventUpdate(String data)
                throws RemoteException {
                Log.v(TAG, "onPacInternalEventUpdate() " + data);
                PacInternalEventHelper.handleLoggingSet(data);
            }

            @Override
            public void onConnectionReset() throws RemoteException {
            }
        };

    /**
     * Handler thread named "ResponseController", at priority 0, the default Android thread
     * priority. Being an inner class, each instance holds a reference to the enclosing service, so
     * one can only be built from an IfeDataService instance.
     */
    public final class ResponseThread extends HandlerThread {
        public ResponseThread() {
            super("ResponseController", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        /**
         * HandlerThread.run() prepares the looper and loops until the thread is quit. Any override
         * must keep the super call, or handlers bound to this thread's looper never get messages.
         */
        @Override
        public final void run() {
            super.run();
        }
    }




    private static SeatCallbackList operationManager;
    private static SessionCallbackList sessionManager;
    private static ResponseCache airportInfoCache;
    private static ExtvMetadataCallbackList filePathManager;
    private static PassengerDataCallbackList fileSizeManager;
    private static RoutesInfoCallbackList offsetManager;
    static Handler serviceHandler;
    private static MetadataImageEventService metadataImageEventService;
    private static final String LOG_TAG;

    // Binder handed to client apps; forwards their requests and registrations to the service's managers.
    private IDataApi.Stub dataApiBinder = new IDataApi.Stub() {

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

        @Override
        public IBinder requestService(String packageName, String requestType) throws RemoteException {
            IBinder binder = null;
            InFlightServices inFlightRequestType = InFlightServices.valueOf(requestType);
            switch (inFlightRequestType) {
                case INTERNAL:
                    binder = AdLoggerService.getInstance(IfeDataService.this);
                    break;
                case METADATA_V1_SERVICE:
                    binder = MetadataService.getInstance(IfeDataService.this);
                    break;
                case RECOMMENDATION_V1_SERVICE:
                    binder = RecommendationsService.getInstance(IfeDataService.this);
                    break;
                case SURVEYS_SERVICE:
                    binder = SurveysService.getInstance(IfeDataService.this);
                    break;
                case CONTENT_DISCOVERY:
                    binder = ContentDiscoveryService.getInstance(IfeDataService.this);
                    break;
                case CREW_CART_V1_SERVICE:
                    binder = CrewCartService.getInstance(IfeDataService.this);
                    break;

                case GLOBAL_CART_V1:
                    binder = GlobalCartService.getInstance(IfeDataService.this);
                    break;
            }
            return binder;
        }

        @Override
        public synchronized String getServiceVersion() throws RemoteException {
            return "V1";
        }

        @Override
        public synchronized void registerAirportInfo(IAirportInfoCallback callback, int refId)
                throws RemoteException {
            Log.v(LOG_TAG, "Received register call for airportInfo" + refId);
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getAirportInfoManager().setCallback(refId, callback);
            }
            ResponseCache.getDefault();
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_AIRPORTINFO);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_AIRPORTINFO) == null) {
                subscriber.putEventService(ServiceType.SERVICE_AIRPORTINFO,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * .unregisterAirportInfo}
         */
        public synchronized void unregisterAirportInfo(final int resetRefId)
                throws RemoteException {

            IfeDataService.getAirportInfoManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * .sendAdvertisingRequest}
         */
        public String sendAdvertisingRequest(AdvertisingRequestParcelable advertisingRequestParcelable, final int refId) {
            final RequestType requestType = advertisingRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, advertisingRequestParcelable, false);
            Log.v(LOG_TAG, "sendAdvertisingRequest: requestType = " + requestType + ", filter = " + filter);

            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            return (response);
        }

        public void registerAdvertising(IAdvertisingCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received advertising register call: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getAdvertisingManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_ADVERTISING);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_ADVERTISING) == null) {
                subscriber.putEventService(ServiceType.SERVICE_ADVERTISING,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        public void unregisterAdvertising(final int resetRefId) throws RemoteException {
            Log.v(LOG_TAG, "Received advertising unregister call: " + resetRefId);
            IfeDataService.getAdvertisingManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * #registerRoutesController}.
         */
        public void registerRoutesController(final IRoutesInfoCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received registerRoutesController: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getRoutesInfoManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_ROUTES_INFO);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_ROUTES_INFO) == null) {
                subscriber.putEventService(ServiceType.SERVICE_ROUTES_INFO,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        public void unregisterRoutesController(final int resetRefId) throws RemoteException {
            Log.v(LOG_TAG, "Received unregisterRoutesController: " + resetRefId);
            IfeDataService.getRoutesInfoManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        @Override
        public void cancelRoutesInfoRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelRoutesInfoRequest() refId" + refId + ", requestId=" + requestId);
            IfeDataService.getRoutesInfoManager().cancelRequest(refId, requestId);
        }

        /**
         * see {@link IDataApi
         * .cancelComponentRequest}
         */
        public void cancelComponentRequest(final int refId, final String requestId) throws RemoteException {

            DebugLog.logWithIdAndValue("cancelComponentRequest() refId=", " , requestId = ", requestId, refId, LOG_TAG + ":ComponentManager");
            if (requestId != null) {
                IfeDataService.getComponentManager().cancelRequest(refId, requestId);

                FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
                if (fileUploadRequestQueue != null) {
                    Log.v(LOG_TAG + ":ComponentManager", "cancelComponentRequest() ...1");

                    try {
                        if (requestId.isEmpty()) {
                            Log.v(LOG_TAG + ":ComponentManager", "cancelComponentRequest() ...2");

                            fileUploadRequestQueue.clearAll();
                        }
                        else {
                            Log.v(LOG_TAG + ":ComponentManager", "cancelComponentRequest() ...3");

                            fileUploadRequestQueue.removeFromQueue(requestId);
                        }
                    }
                    catch (Exception e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }
            }
        }

        /**
         * see {@link IDataApi
         * .registerComponentController}
         */
        public void registerComponentController(final IComponentCallback callback, final int refId) throws RemoteException {

            Log.v(LOG_TAG + ":ComponentManger", "registerComponentController() refId=" + refId + ", callback=" + callback);
            if (callback != null) {
                IfeDataService.getComponentManager().setCallback(refId, callback);
            }
            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_COMPONENT) == null) {
                subscriber.putEventService(ServiceType.SERVICE_COMPONENT,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            if (subscriber.getEventService(ServiceType.SERVICE_APP_LOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_APP_LOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_COMPONENT);
        }

        /**
         * see {@link IDataApi
         * .unregisterComponentController}
         */
        public void unregisterComponentController(final int resetRefId) throws RemoteException {

            DebugLog.logWithId(resetRefId, "unregisterComponentController() refId= ", LOG_TAG);

            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * .startComponentUploadRequest}
         */
        public void startComponentUploadRequest(final ComponentRequestParcelable requestParcelable, final int refId) throws RemoteException {

            Log.v(LOG_TAG + ":ComponentManager", DebugLog.builderWithId(refId, "startComponentUploadRequest() refId=",
                    ", ComponentRequestParcelable=") + requestParcelable.toString() +
                    ", ComponentFilterParcelable=" + requestParcelable.getComponentFilterParcelable().toString());

            final RequestType requestType = requestParcelable.getRequestType();

            if (Utils.isComponentUploadRequest(requestType)) {

                FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
                if (fileUploadRequestQueue != null) {

                    try {
                        ConcurrentLinkedQueue<aero.panasonic.inflight.crew.services.cmifileupload.FileUpload> fileUploadsQueue = new ConcurrentLinkedQueue<>();
                        fileUploadsQueue.addAll(requestParcelable.getComponentFilterParcelable().getFileUploads());

                        fileUploadRequestQueue.addToQueue(new FileUploadRequest(requestParcelable.getRequestId(), requestParcelable.getRequestSizeInBytes(), fileUploadsQueue, refId));
                    }
                    catch (Exception e) {
                        DebugLog.logException(e, new StringBuilder("startComponentUploadRequest() :"), LOG_TAG);
                    }
                }
            }
        }

        public void skipCurrentComponent(final int refId, final String requestId) throws RemoteException {

            Log.v(LOG_TAG + ":ComponentManager", "skipCurrentComponent() refId=" + refId + " , requestId = " + requestId);

            FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
            if (fileUploadRequestQueue != null) {

                try {
                    fileUploadRequestQueue.skipCurrentComponent();
                }
                catch (Exception e) {
                    DebugLog.logException(e, new StringBuilder("skipCurrentComponent() :"), LOG_TAG);
                }
            }
        }

        /**
         * see {@link IDataApi
         * .sendComponentRequest}
         */
        public String sendComponentRequest(final ComponentRequestParcelable requestParcelable, final int refId) throws RemoteException {

            Log.v(LOG_TAG + ":ComponentManager", "sendComponentRequest() refId=" + refId + ", ComponentRequestParcelable=" + requestParcelable);

            final RequestType requestType = requestParcelable.getRequestType();

            String filter = getRequestFilterString(requestType, requestParcelable.getComponentFilterParcelable(), false);

            Log.v(LOG_TAG, "Received sendComponentRequest call Request Type : " + requestType);
            Log.v(LOG_TAG, "Received sendComponentRequest call with filter : " + filter);

            String response = "";
            if (Utils.isComponentUploadRequest(requestType)) {

                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, requestParcelable.getComponentFilterParcelable());

                response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
                return (response);
            }
            Log.v(LOG_TAG, "sendComponentRequest() empty reqId");

            return (response);
        }

        /**
         * see {@link IDataApi
         * .registerFlightData}
         */
        public synchronized void registerFlightData(IFlightDataCallback callback, int refId)
                throws RemoteException {

            Log.v(LOG_TAG, "Received register call for FlightData");
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getFlightDataManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_FLIGHTDATA);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_FLIGHTDATA) == null) {
                subscriber.putEventService(ServiceType.SERVICE_FLIGHTDATA,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

        }

        /**
         * see {@link IDataApi
         * .registerFlightDataV2}
         */
        public synchronized void registerFlightDataV2(IFlightDataCallback callback, int refId)
                throws RemoteException {

            Log.v(LOG_TAG, "registerFlightDataV2");
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getFlightDataManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_FLIGHTDATA);

            if (!ServiceUtil.isOnSeatback()) {
                ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
                if (subscriber.getEventService(ServiceType.SERVICE_FLIGHTDATA) == null) {
                    subscriber.putEventService(ServiceType.SERVICE_FLIGHTDATA,
                            new DefaultEventService(IfeDataService.getAppContext()));
                }
            }
        }

        /**
         * see {@link IDataApi
         * .unregisterFlightData}
         */
        public synchronized void unregisterFlightData(final int resetRefId)
                throws RemoteException {

            Log.v(LOG_TAG, "Received unregister call for FlightData: " + resetRefId);

            IfeDataService.getFlightDataManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * .registerMetadata}
         */
        public synchronized void registerMetadata(IMetadataCallback callback, int refId, boolean isGroundMetadata) {

            boolean isPermissionGranted = true;
            Log.v(LOG_TAG, "Received register call refId=" + refId);
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) IfeDataService.getAirlineIdMap(IfeDataService.this).get(refId);

                isPermissionGranted = IfeDataService.getPrivilegeChecker(IfeDataService.this).checkPermission(airlineId,
                        "avod.metadata");

                if (isPermissionGranted) {
                    Log.v(LOG_TAG, "permission granted");
                }
                else {
                    Log.w(LOG_TAG, "permission not granted");
                    // call error through callback
                    if (callback != null) {
                        try {
                            callback.onMetadataError(
                                    "REQUEST_ID_AUTHORITY",
                                    DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(),
                                    "Request rejected since service not authorized"
                            );
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getMetadataCallbackManager().setCallback(refId, callback);
            }

            if (isGroundMetadata) {
                IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_GRND_METADATA);

                ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
                if (subscriber.getEventService(ServiceType.SERVICE_GRND_METADATA) == null) {
                    subscriber.putEventService(ServiceType.SERVICE_GRND_METADATA,
                            new MetadataEventService(IfeDataService.getAppContext()));
                }
            }
            else {
                IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_METADATA);


                ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
                if (subscriber.getEventService(ServiceType.SERVICE_METADATA) == null) {
                    subscriber.putEventService(ServiceType.SERVICE_METADATA,
                            new MetadataEventService(IfeDataService.getAppContext()));
                }
            }
        }


        /**
         * see {@link IDataApi
         * .registerMetadataImage(IMetadataCallback, int)}
         */
        public synchronized void registerMetadataImage(IMetadataCallback callback, int refId) {
            Log.v(LOG_TAG, "Received register call");
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) IfeDataService.getAirlineIdMap(IfeDataService.this).get(refId);

                boolean isPermissionGranted = IfeDataService.getPrivilegeChecker(IfeDataService.this).checkPermission(airlineId,
                        "avod.metadata");

                if (!isPermissionGranted) {
                    // Send error callback to client app.
                    if (callback != null) {
                        try {
                            callback.onMetadataError(
                                    "REQUEST_ID_AUTHORITY",
                                    DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(),
                                    "Request rejected since service not authorized"
                            );
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getMetadataCallbackManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_METADATA_IMAGE_V2);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_METADATA_IMAGE_V2) == null) {
                subscriber.putEventService(ServiceType.SERVICE_METADATA_IMAGE_V2,
                        new MetadataImageEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * .sendMetadataRequest(MetadataRequestParcelable )}
         */
        public synchronized String sendMetadataRequest(MetadataRequestParcelable metadataRequestParcelable, final int refId, boolean isGroundRequest) throws RemoteException {
            boolean isPermissionGranted = true;
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) IfeDataService.getAirlineIdMap(IfeDataService.this).get(refId);
                isPermissionGranted = IfeDataService.getPrivilegeChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");
                if (!isPermissionGranted) {
                    if (MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(refId) != null) {
                        try {
                            ((IMetadataCallback) MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(refId)).onMetadataError(
                                    "REQUEST_ID_AUTHORITY",
                                    DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(),
                                    "Request rejected since service not authorized"
                            );
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }

                    return "REQUEST_ID_AUTHORITY";
                }
            }

            final RequestType requestType = metadataRequestParcelable.getRequestType();

            MetadataFilterParcelable metadataFilterParcelable = metadataRequestParcelable.getMetadataFilterParcelable();

            if (ServiceUtil.isOnSeatback()) {
                Log.d(LOG_TAG, "seatclass =" + IfeDataService.getSeatClass(IfeDataService.this));
                metadataFilterParcelable.setSeatClass(IfeDataService.getSeatClass(IfeDataService.this));
            }

            String filter = getRequestFilterString(requestType, metadataFilterParcelable, isGroundRequest);
            Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Request Type : " + requestType + " Request Filter : " + filter);

            HttpAuthConnection.getInstance().setGroundMode(isGroundRequest);
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, isGroundRequest);
            return (response);
        }

        /**
         * see {@link IDataApi
         * .unregisterMetadata(int)}
         */
        public synchronized void unregisterMetadata(final int resetRefId) {

            Log.v(LOG_TAG, "Received unregister call" + resetRefId);
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) IfeDataService.getAirlineIdMap(IfeDataService.this).get(resetRefId);

                boolean isPermissionGranted = IfeDataService.getPrivilegeChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");

                if (!isPermissionGranted) {
                    if (MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(resetRefId) != null) {
                        // call error
                        try {
                            ((IMetadataCallback) MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(resetRefId)).onMetadataError(
                                    "REQUEST_ID_AUTHORITY",
                                    DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(),
                                    "Request rejected since service not authorized"
                            );
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }

                    return;
                }
            }
            IfeDataService.getMetadataCallbackManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        @Override
        public synchronized void cancelRequest(final int refId, final String requestId) throws RemoteException {
            if (ServiceUtil.isOnSeatback()) {
                String airlineId = (String) IfeDataService.getAirlineIdMap(IfeDataService.this).get(refId);
                boolean isPermissionGranted = IfeDataService.getPrivilegeChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");
                if (!isPermissionGranted) {
                    if (MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(refId) != null) {
                        try {
                            ((IMetadataCallback) MetadataCallbackList.getRegisteredClients(IfeDataService.getMetadataCallbackManager()).get(refId)).onMetadataError(
                                    "REQUEST_ID_AUTHORITY",
                                    DataError.DATA_ERROR_NOT_AUTHORIZED.getErrorId(),
                                    "Request rejected since service not authorized"
                            );
                        }
                        catch (RemoteException e) {
                            Log.exception(e);
                        }
                    }
                    return;
                }
            }
            if (IfeDataService.getRequestCanceller(IfeDataService.this) != null) {
                ServiceType serviceType = (ServiceType) IfeDataService.getServiceTypeMap(IfeDataService.this).get(refId);
                // A request id cancels that request; otherwise all requests of the client are cancelled.
                if (requestId != null && !requestId.isEmpty()) {
                    IfeDataService.getRequestCanceller(IfeDataService.this).cancelRequest(serviceType, requestId);
                    return;
                }
                IfeDataService.getRequestCanceller(IfeDataService.this).cancelAllRequests(refId, serviceType);
            }
        }

        /**
         * see {@link IDataApi
         * #registerEPG}.
         */
        public void registerEPG(final IEPGCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received registerEPG: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getEpgManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_EPG);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_EPG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_EPG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * #unregisterEPG}.
         */
        public void unregisterEPG(final int resetRefId) throws RemoteException {
            Log.v(LOG_TAG, "Received unregisterEPG: " + resetRefId);
            IfeDataService.getEpgManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * #registerCrewOrder}.
         */
        public void registerCrewOrder(final ICrewOrderCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received registerCrewOrder: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getCrewOrderManager().setCallback(refId, callback);
            }

            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_CREW_ORDER);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_CREW_ORDER) == null) {
                subscriber.putEventService(ServiceType.SERVICE_CREW_ORDER,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            if (subscriber.getEventService(ServiceType.SERVICE_APP_LOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_APP_LOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * .unregisterCrewOrder()}
         */
        public void unregisterCrewOrder(final int resetRefId) throws RemoteException {
            Log.v(LOG_TAG, "Received unregisterCrewOrder: " + resetRefId);
            IfeDataService.getCrewOrderManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        @Override
        public void cancelCrewOrderRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelCrewOrderRequest() refId" + refId + ", requestId=" + requestId);
            IfeDataService.getCrewOrderManager().cancelRequest(refId, requestId);
        }

        /**
         * see {@link IDataApi
         * #registerSystemServiceInfo}.
         */
        public void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId)
                throws RemoteException {
            Log.v(LOG_TAG, "Received register call for SystemService" + refId);
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getSystemServiceManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_SYSTEMSERVICE);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_SYSTEMSERVICE) == null) {
                subscriber.putEventService(ServiceType.SERVICE_SYSTEMSERVICE,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * #unregisterSystemServiceInfo}.
         */
        public void unregisterSystemServiceInfo(final int resetRefId)
                throws RemoteException {
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }


        /**
         * see {@link IDataApi
         * #fetchFlightData}.
         */
        public synchronized String fetchFlightData(final int refId) throws RemoteException {
            final RequestType requestType = RequestType.REQUEST_FLIGHT_DATA;
            Log.v(LOG_TAG, "Received FlightData request");
            String filter = "";
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            return (response);
        }

        public synchronized String fetchFlightDataV2(final int refId) throws RemoteException {
            final RequestType requestType = RequestType.REQUEST_FLIGHT_DATA;
            Log.v(LOG_TAG, "fetchFlightDataV2");
            String filter = "";
            if (aero.panasonic.inflight.TestHelper.isUiRunningTest()) {
                Message msg = new Message();
                final Bundle innerBundle = aero.panasonic.inflight.TestHelper.buildDataBundle();
                msg.what = 12;
                msg.arg1 = refId;
                msg.setData(innerBundle);
                serviceHandler.sendMessage(msg);
                return null;
            }

            String response = null;
            if (ServiceUtil.isOnSeatback()) {
                if (IfeDataService.getFlightDataSourceManager(IfeDataService.this) == null) {
                    IfeFlightdataDataSourceManager dataSourceManager = new IfeFlightdataDataSourceManager(IfeDataService.this);
                    IfeDataService.setFlightDataSourceManager(IfeDataService.this, dataSourceManager);
                }
                Bundle bundle = buildDataBundle();
                Message msg = new Message();
                msg.what = 12;
                msg.arg1 = refId;

                Bundle actualBundle = new Bundle();
                actualBundle.putBundle("databundle_response", bundle);
                msg.setData(actualBundle);
                serviceHandler.sendMessage(msg);
            }
            else {
                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            }
            return (response);
        }

        @NonNull
        private Bundle buildDataBundle() {
            Bundle data = new Bundle();
            ArrayList<Integer> dataList = new ArrayList<>();

            dataList.add(36);
            dataList.add(37);
            dataList.add(38);
            dataList.add(34);
            dataList.add(158);
            dataList.add(39);
            dataList.add(40);
            dataList.add(46);
            dataList.add(42);
            dataList.add(176);
            dataList.add(35);
            dataList.add(173);
            dataList.add(177);
            dataList.add(29);
            dataList.add(172);
            dataList.add(171);
            dataList.add(44);
            dataList.add(64);
            dataList.add(126);
            dataList.add(25);
            dataList.add(33);
            dataList.add(179);
            dataList.add(180);
            dataList.add(47);
            dataList.add(43);
            dataList.add(32);
            dataList.add(52);
            dataList.add(178);
            dataList.add(26);
            dataList.add(30);
            dataList.add(229);
            dataList.add(28);
            for (int key : dataList) {
                String xmlValue = IfeDataService.getFlightDataSourceManager(IfeDataService.this).getField(key);
                Log.d(LOG_TAG, "buildDataBundle: " + xmlValue);
                data.putString(String.valueOf(key), xmlValue);
            }
            return data;
        }

        /**
         * see {@link IDataApi
         * .registerFlightMapImage}
         */
        public synchronized void registerFlightMapImage(IFlightMapImageCallback callback, int refId)
                throws RemoteException {

            Log.v(LOG_TAG, "Received register call for FlightMapImage");
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getFlightMapImageManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_BROADCASTMAP);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_BROADCASTMAP) == null) {
                subscriber.putEventService(ServiceType.SERVICE_BROADCASTMAP,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * .unregisterFlightMapImage}
         */
        public synchronized void unregisterFlightMapImage(final int resetRefId)
                throws RemoteException {

            Log.v(LOG_TAG, "Received unregister call for FlightMapImage: " +
                    resetRefId);

            IfeDataService.getFlightMapImageManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * .getAvailableFlightMapImageResolutions}
         */
        public synchronized void getAvailableFlightMapImageResolutions(final int refId)
                throws RemoteException {

            final RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION;

            Log.v(LOG_TAG, "Received getAvailableFlightMapImageResolutions()");

            String filter = "";
            IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
        }

        /**
         * see {@link IDataApi
         * .downloadFlightMapImage(int, Bundle)}
         */
        public synchronized void downloadFlightMapImage(final int refId, final Bundle bundle)
                throws RemoteException {

            if (ServiceUtil.isOnSeatback()) {
                FileStoreDataSourceManager dataSourceManager = FileStoreDataSourceManager.getInstance();

                final RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_IMAGE;
                Bundle parcelBundle = new Bundle();

                parcelBundle.putString("request_type", requestType.toString());

                try {
                    String filter = bundle.getString("fmi_image_filter");
                    parcelBundle.putParcelable("data_response", dataSourceManager.getImage(filter).getBitmap());
                    Message msg = new Message();
                    msg.arg1 = refId;
                    msg.obj = IfeDataService.generateRequestId(requestType);

                    msg.what = 22;
                    msg.setData(parcelBundle);
                    serviceHandler.sendMessage(msg);
                }
                catch (IOException e) {
                    Log.exception(e);
                    parcelBundle.putInt("error", DataError.DATA_ERROR_SERVER_ERROR.getErrorId());
                    Message msg = new Message();
                    msg.arg1 = refId;
                    msg.what = 23;

                    msg.setData(parcelBundle);
                    serviceHandler.sendMessage(msg);
                }

            }
            else {

                String filter = bundle.getString("fmi_image_filter");
                final RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_IMAGE;

                Log.v(LOG_TAG, "Received downloadFlightMapImage()");
                IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType,
                        filter, false);
            }
        }

        /**
         * see {@link IDataApi
         * #registerCatalog}.
         */
        public void registerCatalog(final ICatalogCallback callback, final int refId) throws RemoteException {
            Log.v(LOG_TAG + ":Catalog", "registerCatalog() refId=" + refId + ", callback=" + callback);
            if (callback != null) {
                IfeDataService.getCatalogManager().setCallback(refId, callback);
            }

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_CATALOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_CATALOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            if (subscriber.getEventService(ServiceType.SERVICE_APP_LOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_APP_LOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_CATALOG);
        }

        /**
         * see {@link IDataApi
         * #unregisterCatalog}.
         */
        public void unregisterCatalog(final int resetRefId) throws RemoteException {
            DebugLog.logWithId(resetRefId, "unregisterCatalog() refId=", LOG_TAG + ":Catalog");

            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * #sendCatalogRequest}.
         */
        public String sendCatalogRequest(final CatalogRequestParcelable catalogRequestParcel, final int refId) throws RemoteException {
            Log.v(LOG_TAG + ":Catalog", "sendCatalogRequest() refId=" + refId + ", catalogRequestParcel=" + catalogRequestParcel);
            final RequestType requestType = catalogRequestParcel.getRequestType();

            String filter = getRequestFilterString(requestType, catalogRequestParcel.getShoppingFilterParcelable(), false);

            Log.v(LOG_TAG, "Received sendCatalogRequest call Request Type : " + requestType);
            Log.v(LOG_TAG, "Received sendCatalogRequest call with filter : " + filter);

            String response = "";

            if (Utils.isCatalogRequest(requestType)) {
                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
                return response;
            }
            else if (Utils.isCatalogAdjustmentRequest(requestType)
                    || Utils.isCatalogPushInventoryRequest(requestType)) {

                return IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, ServerRequestGenerator.formPostParam(requestType, catalogRequestParcel.getShoppingFilterParcelable()));

            }
            return response;
        }

        /**
         * see {@link IDataApi
         * #cancelCatalogRequest}.
         */
        public void cancelCatalogRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG + ":Catalog", "cancelCatalogRequest() refId" + refId + ", requrstId=" + requestId);

            IfeDataService.getCatalogManager().cancelRequest(refId, requestId);
        }

        /**
         * see {@link IDataApi
         * #registerPayPerView}.
         */
        public void registerPayPerView(final IPayPerViewCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received registerPayPerView: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getPayPerViewManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_PAYMENT_CLIENT);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_PAYMENT_CLIENT) == null) {
                subscriber.putEventService(ServiceType.SERVICE_PAYMENT_CLIENT,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * #unregisterPayPerView}.
         */
        public void unregisterPayPerView(final int resetRefId) throws RemoteException {
            Log.v(LOG_TAG, "Received payment client unregister call: " +
                    resetRefId);

            IfeDataService.getPayPerViewManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        /**
         * see {@link IDataApi
         * #sendPayPerViewRequest}.
         */
        public String sendPayPerViewRequest(PayPerViewRequestParcelable payPerViewRequestParcel, final int refId) throws RemoteException {
            String response = "";
            if (payPerViewRequestParcel != null) {
                final RequestType requestType = payPerViewRequestParcel.getRequestType();
                final RequestType subRequestType = payPerViewRequestParcel.getSubRequestType();
                Log.v(LOG_TAG, "sendPayPerViewRequest: requestType = " + requestType);

                if (requestType == RequestType.REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION) {
                    String filter = getRequestFilterString(subRequestType, payPerViewRequestParcel, false);
                    Log.v(LOG_TAG, "sendPayPerViewRequest: requestType = " + subRequestType + ", filter = " + filter);

                    response = IfeDataService.sendGetRequest(IfeDataService.this, refId, subRequestType, filter, false);
                    return (response);
                }
                else {
                    Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, payPerViewRequestParcel);
                    Log.v(LOG_TAG, "sendPayPerViewRequest: requestType = " + requestType + ", filter = " + postData);

                    response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
                    return response;
                }
            }
            return (response);
        }

        /**
         * see {@link IDataApi
         * #cancelPayPerViewRequest(int, String)}.
         */
        public void cancelPayPerViewRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelPayPerViewRequest() refId" + refId + ", requestId=" + requestId);
            IfeDataService.getPayPerViewManager().cancelRequest(refId, requestId);
        }

        @Override
        public void registerCatalogStatusCallback(ICatalogManagementCallback callback, int refId) throws RemoteException {
            Log.v(LOG_TAG, "registerShoppingStatusCallback()");
            if (callback != null) {
                IfeDataService.getCatalogManagementManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT);
            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT) == null) {
                subscriber.putEventService(ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            if (subscriber.getEventService(ServiceType.SERVICE_APP_LOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_APP_LOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        @Override
        public void unregisterCatalogStatusCallback(int resetRefId) throws RemoteException {
            IfeDataService.getCatalogManagementManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        @Override
        public String sendCrewOrderRequest(final CrewOrderRequestParcelable requestObj, final int refId) throws RemoteException {
            final RequestType requestType = requestObj.getRequestType();
            String response = "";

            if (requestType == RequestType.REQUEST_CREW_ORDER_GET_ORDER) {
                String filter = getRequestFilterString(requestType, requestObj, false);
                Log.v(LOG_TAG, "sendCrewOrderRequest: requestType = " + requestType + ", filter = " + filter);

                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
                return (response);
            }
            else {
                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, requestObj);
                Log.v(LOG_TAG, "sendCrewOrderRequest: requestType = " + requestType + ", filter = " + postData);

                response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);

                return response;
            }

        }

        @Override
        public String sendEnableCatalogRequest(final CatalogManagementRequestParcelable requestObj, final int refId) throws RemoteException {
            RequestType requestType = requestObj.getRequestType();
            String response = "";

            response = sendCatalogManagementRequest(requestType, requestObj, refId);
            return response;
        }

        @Override
        public String sendDisableCatalogRequest(final CatalogManagementRequestParcelable requestObj, final int refId) throws RemoteException {
            RequestType requestType = requestObj.getRequestType();
            String response = "";

            response = sendCatalogManagementRequest(requestType, requestObj, refId);
            return response;
        }

        @Override
        public String sendGetCatalogStatusRequest(final CatalogManagementRequestParcelable requestObj, final int refId) throws RemoteException {
            RequestType requestType = requestObj.getRequestType();
            String response = "";

            response = sendCatalogManagementRequest(requestType, requestObj, refId);
            return response;
        }

        @Override
        public String sendEnableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws RemoteException {
            RequestType requestType = requestObj.getRequestType();
            String response = "";

            response = sendCatalogManagementRequest(requestType, requestObj, refId);
            return response;
        }

        @Override
        public String sendDisableOrderingRequest(CatalogManagementRequestParcelable requestObj, int refId) throws RemoteException {
            RequestType requestType = requestObj.getRequestType();
            String response = "";

            response = sendCatalogManagementRequest(requestType, requestObj, refId);
            return response;
        }

        public String sendCatalogManagementRequest(RequestType requestType, CatalogManagementRequestParcelable requestObj, int refId) throws RemoteException {
            String response = "";
            Log.v(LOG_TAG, "sendCatalogManagementRequest() " + requestType.name());
            switch (requestType) {
                case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
                case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
                case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
                case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING: {
                    Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, requestObj);
                    response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
                    break;
                }
                case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
                case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS: {
                    String filter = getRequestFilterString(requestType, requestObj, false);
                    response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
                    break;
                }
            }
            return response;
        }

        @Override
        public void unregisterServiceDiscovery(int refId) throws RemoteException {
            Log.v(LOG_TAG, "Received ServiceDiscovery unregister call: " + refId);
            IfeDataService.getServiceDiscoveryManager().setCallback(refId, null);

            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public void registerServiceDiscovery(IServiceDiscoveryCallback callback, int refId) throws RemoteException {

            DebugLog.logWithId(refId, "Received register call for Servicediscovery: ", LOG_TAG);

            if (callback != null) {
                IfeDataService.getServiceDiscoveryManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_SERVICEDISCOVERY);
            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_SERVICEDISCOVERY) == null) {
                subscriber.putEventService(ServiceType.SERVICE_SERVICEDISCOVERY,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

        }

        /**
         * see {@link IDataApi
         * .initiateSeatPairing
         * (SeatPairingRequestParcelable, int refId)}.
         */
        public synchronized String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequestParcelable, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Request Type : " + refId);
            final RequestType requestType = seatPairingRequestParcelable.getRequestType();
            Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, seatPairingRequestParcelable);
            String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType,
                    postData);

            return (response);
        }

        /**
         * see {@link IDataApi
         * .initiateSeatPairingWithPasscode
         * (SeatPairingRequestParcelable, int refId)}.
         */
        public synchronized String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequestParcelable, final int refId) throws RemoteException {
            final RequestType requestType = seatPairingRequestParcelable.getRequestType();
            Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Request Type : " + requestType);
            Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, seatPairingRequestParcelable);
            String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType,
                    postData);

            return (response);
        }


        public synchronized String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequestParcelable) throws RemoteException {
            final RequestType requestType = seatPairingRequestParcelable.getRequestType();
            Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Request Type : " + requestType);
            Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, seatPairingRequestParcelable);

            String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
            return (response);
        }

        @Override
        public synchronized void registerSeatPairing(final int refId, final ISeatCallback callback) throws RemoteException {

            Log.v(LOG_TAG, "Received register call" + refId);
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getSeatPairingManager().setCallback(refId,
                        callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_SEATPAIRING);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_SEATPAIRING) == null) {
                subscriber.putEventService(ServiceType.SERVICE_SEATPAIRING,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        @Override
        public synchronized void unregisterSeatPairing(final int resetRefId) throws RemoteException {

            IfeDataService.getSeatPairingManager().setCallback(resetRefId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(resetRefId);
        }

        @Override
        public void unregisterPassengerData(int refId) throws RemoteException {
            DebugLog.logWithId(refId, "unregisterPassengerData() ", LOG_TAG);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        /**
         * see {@link IDataApi
         * #requestPassengerData}.
         */
        @Override
        public String requestPassengerData(PassengerDataRequestParcelable passengerDataRequestParcelable, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "requestPassengerData() refId=" + refId + ", PassengerDataRequestParcelable="
                    + passengerDataRequestParcelable);

            final RequestType requestType = passengerDataRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, passengerDataRequestParcelable, false);

            Log.v(LOG_TAG, "Received sendPassengerDataRequest call Request Type : " + requestType);
            Log.v(LOG_TAG, "Received sendPassengerDataRequest call with filter : " + filter);

            String response = "";

            if (Utils.isPassengerDataRequest(requestType)) {
                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
                return (response);
            }
            return (response);
        }

        public void registerPassengerData(final IPassengerDataCallback callback, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "registerPassengerData() refId=" + refId + ", callback=" + callback);
            if (callback != null) {
                IfeDataService.getPassengerDataManager().setCallback(refId, callback);
            }

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_PASSENGER_DATA) == null) {
                subscriber.putEventService(ServiceType.SERVICE_PASSENGER_DATA,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_PASSENGER_DATA);
        }

        @Override
        public void unregisterAnalytics(int refId) throws RemoteException {
            Log.v(LOG_TAG, "Received analytics unregister call: " +
                    refId);
            IfeDataService.getAnalyticsManager().setCallback(refId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public void registerAnalytics(final IAnalyticsCallback callback, final int refId)
                throws RemoteException {

            DebugLog.logWithId(refId, "Received analytics register call: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getAnalyticsManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_ANALYTICS);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_ANALYTICS) == null) {
                subscriber.putEventService(ServiceType.SERVICE_ANALYTICS,
                        new AnalyticsEventService(IfeDataService.getAppContext()));
            }

        }

        @Override
        public String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequestParcelable, final int refId) {
            if (IfeDataService.getAnalyticsTimeInterval(IfeDataService.this) == null) {
                IfeDataService.setAnalyticsTimeInterval(IfeDataService.this, new AnalyticsTimeInterval());
            }
            final RequestType requestType = analyticsRequestParcelable.getRequestType();
            AnalyticsFilterParcelable analyticsFilterParcelable = analyticsRequestParcelable.getAnalyticsFilterParcelable();
            if (AnalyticsType.SCREEN_CHANGE.name().equalsIgnoreCase(analyticsFilterParcelable.getType())) {
                if (analyticsFilterParcelable.getDestinationScreen() != null) {
                    IfeDataService.getAnalyticsTimeInterval(IfeDataService.this)
                            .addTimeStamp(analyticsFilterParcelable.getDestinationScreen());
                }
                Log.v(LOG_TAG, analyticsFilterParcelable.toString());
            }
            String filter = getRequestFilterString(requestType, analyticsFilterParcelable, false);
            Log.v(LOG_TAG, "sendAnalyticsRequest: requestType = " + requestType + ", filter = " + filter);
            Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, analyticsFilterParcelable);
            Log.v(LOG_TAG, "Analytics post data");
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                DebugLog.appendAndLog(new StringBuilder("\t").append(entry.getKey()).append(": "), entry.getValue(), LOG_TAG);
            }
            if (ServiceUtil.isOnSeatback()) {
                return IfeDataService.generateRequestId(requestType);
            }
            return IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
        }

        @Override
        public String sendRoutesInfoRequest(RoutesInfoRequestParcelable routesInfoRequestParcelable, final int refId) throws RemoteException {
            final int isGround = routesInfoRequestParcelable.getRoutesFilterParcelable().getIsGround();
            boolean isGroundRequest = false;
            if (isGround == 1) {
                isGroundRequest = true;
            }
            HttpAuthConnection.getInstance().setGroundMode(isGroundRequest);
            final RequestType requestType = routesInfoRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, routesInfoRequestParcelable.getRoutesFilterParcelable(), isGroundRequest);
            Log.v(LOG_TAG, "sendRoutesInfoRequest: requestType = " + requestType + ", filter = " + filter);
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType,
                    filter, isGroundRequest);

            return (response);
        }

        @Override
        public void registerLiveTextNewsCallback(ILiveTextNewsCallback callback, int refId) throws RemoteException {
            if (callback != null) {
                IfeDataService.getLiveTextNewsManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_LIVE_TEXT_NEWS);
            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_LIVE_TEXT_NEWS) == null) {
                subscriber.putEventService(ServiceType.SERVICE_LIVE_TEXT_NEWS,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        @Override
        public void unregisterLiveTextNewsCallback(int refId) throws RemoteException {
            IfeDataService.getLiveTextNewsManager().setCallback(refId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public String sendLiveTextNewsRequest(LtnRequestParcelable ltnRequestParcelable, final int refId) throws RemoteException {
            final RequestType requestType = ltnRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, ltnRequestParcelable, false);
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType,
                    filter, false);

            return (response);
        }

        @Override
        public void cancelLiveTextNewsRequest(String requestIdIsEmpty, final int refId) throws RemoteException {
            if (requestIdIsEmpty != null) {
               IfeDataService.getLiveTextNewsManager().cancelRequest(requestIdIsEmpty, refId);
            }
        }

        @Override
        public void registerConnectingGate(final IConnectingGateCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received registerConnectingGate: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getConnectingGateManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_CONNECTING_GATE);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_CONNECTING_GATE) == null) {
                subscriber.putEventService(ServiceType.SERVICE_CONNECTING_GATE,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        @Override
        public void unregisterConnectingGate(final int refId) throws RemoteException {
            Log.v(LOG_TAG, "Received unregisterConnectingGate: " +
                    refId);
            IfeDataService.getConnectingGateManager().setCallback(refId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public String sendConnectingGateRequest(ConnectingGateRequestParcelable connectingGateInfo, final int refId) throws RemoteException {
            final RequestType requestType = connectingGateInfo.getRequestType();
            String filter = getRequestFilterString(requestType, connectingGateInfo, false);

            Log.v(LOG_TAG, "sendConnectingGateRequest: requestType = " +
                    requestType + ", filter = " + filter);
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);

            return (response);
        }

        @Override
        public void cancelConnectingGateRequest(int resetRefId, String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelConnectingGateRequest() refId" + resetRefId +
                    ", requestId=" + requestId);
            IfeDataService.getConnectingGateManager().cancelRequest(resetRefId, requestId);
        }

        /**
         * see {@link IDataApi
         * .sendEPGRequest}
         */
        public String sendEPGRequest(final EPGRequestParcelable epgRequestParcelable, final int refId) throws RemoteException {

            final RequestType requestType = epgRequestParcelable.getRequestType();
            String filter = getRequestFilterString(requestType, epgRequestParcelable.getEPGFilterParcelable(), false);

            DebugLog.appendAndLog(new StringBuilder("sendEPGRequest: refId:  ").append(refId).append(", requestType = ")
                    .append(requestType).append(", filter = "), filter, LOG_TAG);
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);

            return (response);

        }

        /**
         * see {@link IDataApi
         * .cancelEPGRequest}
         */
        public void cancelEPGRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelEPGRequest() refId" + refId + ", requestId=" + requestId);
            String filter = requestId;
            IfeDataService.getEpgManager().cancelRequest(refId, filter);
        }

        /**
         * see {@link IDataApi
         * #registerExConnect}.
         */
        public void registerExConnect(final IExConnectCallback callback, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "registerExConnect() refId=" + refId + ", callback=" + callback);
            if (callback != null) {
                IfeDataService.getExConnectManager().setCallback(refId, callback);
            }

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_EXCONNECT) == null) {
                subscriber.putEventService(ServiceType.SERVICE_EXCONNECT,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_EXCONNECT);
        }


        /**
         * see {@link IDataApi
         * #unregisterExConnect}.
         */
        public void unregisterExConnect(final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "unregisterExConnect() ", LOG_TAG);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public void cancelExConnectRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelExConnectRequest() " + refId + ", " + requestId);
            IfeDataService.getExConnectManager().cancelRequest(requestId, refId);
        }

        /**
         * see {@link IDataApi
         * #sendExConnectRequest}.
         */
        public String sendExConnectRequest(ExConnectRequestParcelable exConnectRequestParcelable, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "sendExConnectRequest() refId=" + refId + ", exConnectRequestParcelable=" + exConnectRequestParcelable);
            final RequestType requestType = exConnectRequestParcelable.getRequestType();

            String filter = getRequestFilterString(requestType, exConnectRequestParcelable, false);
            Log.v(LOG_TAG, "Received sendCatalogRequest call Request Type : " + requestType);
            Log.v(LOG_TAG, "Received sendCatalogRequest call with filter : " + filter);

            String response = "";

            if (Utils.isExConnectGetRequest(requestType)) {
                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
                return (response);
            }
            else if (Utils.isExConnectPostRequest(requestType)) {
                response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, null);
                return (response);
            }


            return (response);
        }

        /**
         * see {@link IDataApi
         * #requestAirportInfoByIcao}.
         */
        public synchronized String requestAirportInfoByIcao(AirportInfoRequestParcelable airportRequestParcelable, int refId) throws RemoteException {
            final RequestType requestType = airportRequestParcelable.getRequestType();
            String icao = airportRequestParcelable.getIcaoCode();
            Log.v(LOG_TAG, "icao filter before cache lookup : " + icao);

            if (ResponseCache.getDefault() != null) {
                String[] requestIcao = ResponseCache.getCachedResponses(icao);

                if (!requestIcao[0].isEmpty()) {
                    IfeDataService.sendResponse(requestIcao[0], refId);
                }
                if (requestIcao[1] != null) {
                    Log.v(LOG_TAG, "icao filter after cache lookup : " + requestIcao[1]);
                    // Use the icao code found in the cache.
                    airportRequestParcelable.setIcaoCode(requestIcao[1]);
                }
            }

            if (!airportRequestParcelable.getIcaoCode().isEmpty()) {
                Log.v(LOG_TAG, "Received requestAirportInfoByIcao call Request Type : " + requestType);

                if (IfeDataService.getIcaoRequestMap(IfeDataService.this) == null) {
                    IfeDataService.setIcaoRequestMap(IfeDataService.this, new HashMap<String, String>());
                }

                String filter = getRequestFilterString(requestType, airportRequestParcelable, false);

                String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType,
                        filter, false);

                IfeDataService.getIcaoRequestMap(IfeDataService.this).put(response, airportRequestParcelable.getIcaoCode());
                return (response);
            }

            return ("");
        }

        /**
         * see {@link IDataApi
         * .registerExtvMetadata()}
         */
        public void registerExtvMetadata(final IExtvMetadataCallback callback, final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received ExtvMetadata register call: ", LOG_TAG);
            if (callback != null) {
                IfeDataService.getExtvMetadataManager().setCallback(refId, callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_EXTV_METADATA);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_EXTV_METADATA) == null) {
                subscriber.putEventService(ServiceType.SERVICE_EXTV_METADATA,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        /**
         * see {@link IDataApi
         * #unregisterExtvMetadata}.
         */
        public void unregisterExtvMetadata(final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "Received ExtvMetadata unregister call: ", LOG_TAG);
        }

        @Override
        public void cancelExtvMetadataRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG, "cancelExtvMetadataRequest() refId" + refId + ", requestId=" + requestId);
            IfeDataService.getExtvMetadataManager().cancelRequest(refId, requestId);
        }

        /**
         * see {@link IDataApi
         * #sendExtvMetadataRequest}.
         */
        public String sendExtvMetadataRequest(ExtvMetadataRequestParcelable requestObj, final int refId) {
            final RequestType requestType = requestObj.getRequestType();

            String filter = "";
            if (requestType == RequestType.REQUEST_EXTV_METADATA_STATION_STATUS ||
                    requestType == RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE ||
                    requestType == RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE) {
                filter = getRequestFilterString(requestType, requestObj, false);
            }
            Log.v(LOG_TAG, "sendExtvMetadataRequest: requestType = " + requestType + ", filter = " + filter);

            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType,
                    filter, false);
            return (response);
        }

        public void registerParentalControl(final IParentalControlCallback callback, final int refId) throws RemoteException {
            Log.v(LOG_TAG, "Received register call for parentalControl" + refId);
            Log.v(LOG_TAG, "callback: " + callback);
            if (callback != null) {
                IfeDataService.getParentalControlManager().setCallback(refId,
                        callback);
            }
            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_PARENTAL_CONTROL);

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_PARENTAL_CONTROL) == null) {
                subscriber.putEventService(ServiceType.SERVICE_PARENTAL_CONTROL,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
        }

        public String setParentalControlRating(final ParentalControlRequestParcelable requestParcelable, final int refId) throws RemoteException {
            final RequestType requestType = requestParcelable.getRequestType();
            Log.v(LOG_TAG, "Received requestParentalControl call Request Type : " + requestType);

            String response = "";
            if (Utils.isParentalControlGetRequest(requestType)) {
                response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, null, false);
                return response;
            }
            else if (Utils.isParentalControlSetRequest(requestType)) {
                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, requestParcelable);
                return IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
            }

            return response;
        }

        public void unregisterParentalControl(final int refId) throws RemoteException {
            IfeDataService.getParentalControlManager().setCallback(refId, null);
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        @Override
        public void registerCrewSession(final ICrewSessionCallback callback, final int refId) throws RemoteException {
            Log.v(LOG_TAG + ":Crew Session", "registerCrewSession() refId=" + refId + ", callback=" + callback);
            if (callback != null) {
                IfeDataService.getCrewSessionManager().setCallback(refId, callback);
            }

            ServiceEventSubscriber subscriber = ServiceEventSubscriber.subscribeSystemEvent();
            if (subscriber.getEventService(ServiceType.SERVICE_SESSION) == null) {
                subscriber.putEventService(ServiceType.SERVICE_SESSION,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }
            if (subscriber.getEventService(ServiceType.SERVICE_APP_LOG) == null) {
                subscriber.putEventService(ServiceType.SERVICE_APP_LOG,
                        new DefaultEventService(IfeDataService.getAppContext()));
            }

            IfeDataService.getServiceTypeMap(IfeDataService.this).put(refId, ServiceType.SERVICE_SESSION);
        }

        @Override
        public void unregisterCrewSession(final int refId) throws RemoteException {
            DebugLog.logWithId(refId, "unregisterCrewSession() refId=", LOG_TAG + ":CrewSession");
            IfeDataService.getServiceTypeMap(IfeDataService.this).remove(refId);
        }

        public String sendCrewAuthenticationRequest(final CrewSessionRequestParcelable requestObj, final int refId) throws RemoteException {
            Log.v(LOG_TAG + ":CrewSession", "sendCrewAuthenticationRequest() refId=" + refId + ", CrewSessionRequestParcelable=" + requestObj);
            final RequestType requestType = requestObj.getRequestType();

            String filter = getRequestFilterString(requestType, requestObj.getSessionFilterParcelable(), false);
            Log.v(LOG_TAG, "Received sendCrewAuthenticationRequest call Request Type : " + requestType);
            Log.v(LOG_TAG, "Received sendCrewAuthenticationRequest call with filter : " + filter);

            String response = "";

            if (Utils.isSessionRequest(requestType)) {
                Map<String, String> postData = ServerRequestGenerator.formPostParam(requestType, requestObj.getSessionFilterParcelable());
                response = IfeDataService.sendPostRequest(IfeDataService.this, refId, requestType, postData);
                return (response);
            }

            return (response);
        }

        public void cancelSessionRequest(final int refId, final String requestId) throws RemoteException {
            Log.v(LOG_TAG + ":CrewSession", "cancelSessionRequest() refId" + refId + ", requestId=" + requestId);
            String filter = requestId;
            IfeDataService.getCrewSessionManager().cancelRequest(refId, filter);
        }

        public String sendCrewMessageSync(final String crewRequest, String reqId, final int refId) throws
                RemoteException {
            synchronized (this) {
                Log.v(LOG_TAG, "Received IFEDataMetadataRequest call sendCrewMessageSync : "
                        + crewRequest);
                if (crewRequest == null || crewRequest.isEmpty()) {
                    return null;
                }
                Map<String, String> postData = ServerRequestGenerator.formPostParam(crewRequest, reqId);
                String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, RequestType.REQUEST_CREW_MESSAGE_SYNC,
                        postData);
                return (response);
            }
        }

        /**
         * see {@link IDataApi
         * .sendRemoteControlMessage}
         */
        public String sendRemoteControlMessage(final String remoteMessage, final String reqId, final int refId) throws
                RemoteException {
            synchronized (this) {
                Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Remote Control Message : " + remoteMessage);
                if (remoteMessage == null || remoteMessage.isEmpty()) {
                    return null;
                }

                Map<String, String> postData = ServerRequestGenerator.formPostParam(remoteMessage, reqId);
                String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, RequestType.REQUEST_REMOTE_MESSAGE_ASYNC,
                        postData);
                return (response);
            }
        }

        public String sendRemoteControlMessageSync(final String remoteMessage, final String reqId, final int refId) throws
                RemoteException {
            synchronized (this) {
                Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Remote Control Message : "
                        + remoteMessage);
                if (remoteMessage == null || remoteMessage.isEmpty()) {
                    return null;
                }

                Map<String, String> postData = ServerRequestGenerator.formPostParam(remoteMessage, reqId);
                String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, RequestType.REQUEST_REMOTE_MESSAGE_SYNC,
                        postData);

                return (response);
            }
        }

        /**
         * see {@link IDataApi
         * #getSeatServiceList()}.
         */
        public String getSeatServiceList(final int refId) throws RemoteException {

            final RequestType requestType = RequestType.REQUEST_SEAT_SERVICES_LIST;
            Log.v(LOG_TAG, "Received getSeatServiceList call Request Type : " + requestType);

            String filter = "";
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            return (response);
        }

        public String sendGetSeatServiceCapabilityMessage(final String remoteMessage, final String reqId, final int refId) throws
                RemoteException {
            synchronized (this) {
                Log.v(LOG_TAG, "Received IFEDataMetadataRequest call Remote Control Message : "
                        + remoteMessage);
                if (remoteMessage == null || remoteMessage.isEmpty()) {
                    return null;
                }

                Map<String, String> postData = ServerRequestGenerator.formPostParam(remoteMessage, reqId);
                String response = IfeDataService.sendPostRequest(IfeDataService.this, refId, RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY,
                        postData);
                return (response);
            }
        }

        public String getAvailableServices(final int refId) throws RemoteException {

            final RequestType requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;
            Log.v(LOG_TAG, "Received getAvailableServices call Request Type: " +
                    requestType.name());

            String filter = "";
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            return (response);
        }

        /**
         * Get system service list
         */
        public String getAvailableServiceList(final int refId) throws RemoteException {
            final RequestType requestType = RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES;
            Log.v(LOG_TAG, "Received getAvailableServiceList call Request Type : " + requestType);

            String filter = "";
            String response = IfeDataService.sendGetRequest(IfeDataService.this, refId, requestType, filter, false);
            return (response);
        }

        @Override
        public void setAirlineId(int requestId, String airlineid) throws RemoteException {
            IfeDataService.getAirlineIdMap(IfeDataService.this).put(requestId, airlineid);

        }

        public String getServerStatus(final int refId) {
            String paidStatus = "";
            return (paidStatus);
        }
    };





    private HashMap<String, String> icaoRequestMap;

    private Map<Integer, String> defaultValues = new HashMap<Integer, String>();
    /**
     * These callback lists are static, so all instances of the service share them, and each stays
     * null until it is assigned. isRegistered reads each list by the field name used here.
     */
    private static ComponentCallbackList componentCallbackList;
    private static FlightDataCallbackList flightDataCallbackList;
    private static ExtvMetadataCallbackList extvMetadataCallbackList;
    private static CrewOrderCallbackList crewOrderCallbackList;
    private static EpgCallbackList epgCallbackList;
    private static RoutesInfoCallbackList routesInfoCallbackList;
    private static MetadataCallbackList metadataCallbackList;
    private static PayPerViewCallbackList payPerViewCallbackList;
    private static ServiceDiscoveryCallbackList serviceDiscoveryCallbackList;
    private static SessionCallbackList crewSessionCallbackList;
    private static LiveTextNewsCallbackList liveTextNewsCallbackList;
    private static PassengerDataCallbackList passengerDataCallbackList;
    private static AdvertisingCallbackList advertisingCallbackList;
    private static CatalogCallbackList catalogCallbackList;
    private static SystemServiceInfoCallbackList systemServiceInfoCallbackList;
    private static SeatCallbackList seatCallbackList;
    private static ParentalControlCallbackList parentalControlCallbackList;
    private static FlightMapImageCallbackList flightMapImageCallbackList;
    private static CatalogManagementCallbackList catalogManagementCallbackList;
    private static ConnectingGateCallbackList connectingGateCallbackList;
    private static AirportInfoCallbackList airportInfoCallbackList;
    private static ExConnectCallbackList exConnectCallbackList;
    private static AnalyticsCallbackList analyticsCallbackList;

    private Map<Integer, Object> serviceTypeMap = new HashMap<>();



    private RequestDispatcher requestDispatcher = new RequestDispatcher();




    static Handler operationHandler;

    /**
     * Returns the same default data that dispatchRequest would return, without building a URL or
     * queueing anything.
     */
    public static String describeRequest(RequestType requestType) {
        String defaultData;
        defaultData = generateRequestId(requestType);
        return defaultData;
    }

    public static RequestDispatcher getRequestDispatcher(IfeDataService service) {
        return service.requestDispatcher;
    }

    /**
     * The static accessors take the service explicitly. The setters return their argument so the
     * assignment can be used as an expression.
     */
    public static AnalyticsTimeInterval setAnalyticsTimeInterval(IfeDataService service, AnalyticsTimeInterval timeInterval) {
        service.analyticsInterval = timeInterval;
        return timeInterval;
    }

    public static IfeFlightdataDataSourceManager setFlightDataSourceManager(IfeDataService service,
            IfeFlightdataDataSourceManager manager) {
        service.flightDataSourceManager = manager;
        return manager;
    }

    public static PrivilegeChecker getPrivilegeChecker(IfeDataService service) {
        return service.mPrivilegeChecker;
    }

    public static HashMap setIcaoRequestMap(IfeDataService service, HashMap map) {
        service.icaoRequestMap = map;
        return map;
    }

    public static String sendPostRequest(IfeDataService service, int reqId, RequestType requestType, Map requestData) {
        return dispatchRequest(reqId, requestType, requestData);
    }

    /**
     * Returns the live map held by the service, so callers see and make changes to the same
     * instance.
     */
    public static Map getServiceTypeMap(IfeDataService service) {
        return service.serviceTypeMap;
    }

    public static String getInterfaceDescriptor(IfeDataService service) {
        return service.interfaceDescriptor;
    }

    public static Map getAirlineIdMap(IfeDataService service) {
        return service.defaultValues;
    }

    /**
     * Binder interface implementation
     */
    private IIfeServiceEventCallback.Stub eventCallback = new IIfeServiceEventCallback.Stub() {
        @Override
        public void onIfeServiceEvent(int eventId, String message) throws RemoteException {
            DebugLog.log("IfeServiceConnection.onIfeServiceEvent: eventId = ", ", msg = ", message, eventId, TAG);
        }

        @Override
        public void onConnectionStateChange(int eventId, String message) throws RemoteException {
            DebugLog.log("IfeServiceConnection.onIfeServiceEvent: status = ", ", msg = ", message, eventId, TAG);
            // The event id is used as an ordinal of IfeService.IfeServiceEvent, so an id outside
            // that range throws ArrayIndexOutOfBoundsException here. Only the connected and
            // disconnected states post a message and every other state is ignored.
            switch (IfeService.IfeServiceEvent.values()[eventId]) {
                case RECONNECTION:
                    Message reconnectMessage = new Message();
                    reconnectMessage.what = 104;
                    // operationHandler is static and must be assigned before the binder delivers
                    // state changes, or this call throws NullPointerException.
                    operationHandler.sendMessage(reconnectMessage);
                    break;
                case DISCONNECTION:
                    Message disconnectMessage = new Message();
                    disconnectMessage.what = 105;
                    operationHandler.sendMessage(disconnectMessage);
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
        if (Utils.isMetadataService(origTypeHolder) && metadataCallbackList!=null &&
                !MetadataCallbackList.getRegisteredClients(metadataCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "MetadataController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isFlightDataService(origTypeHolder) &&  flightDataCallbackList!=null &&
                !FlightDataCallbackList.getRegisteredClients(flightDataCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "FlightDataController ", " not yet registered", TAG);
            return false;
        }
        if (Utils.isBroadcastMapService(origTypeHolder) && flightMapImageCallbackList!=null &&
                !FlightMapImageCallbackList.getRegisteredClients(flightMapImageCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "FlightMapImageController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isSeatService(origTypeHolder) && seatCallbackList!=null &&
                !SeatCallbackList.getRegisteredClients(seatCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "SeatPairingController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isAirportInfoService(origTypeHolder) && airportInfoCallbackList!=null &&
                !AirportInfoCallbackList.getRegisteredClients(airportInfoCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "AirportInfoController ", " not yet registered", TAG);
            return false;
        }

        if (Utils.isSystemService(origTypeHolder) &&systemServiceInfoCallbackList!=null &&
                !SystemServiceInfoCallbackList.getRegisteredClients(systemServiceInfoCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "SystemServiceInfoController ", " not yet registered", TAG);
            return false;
        }

        if ((Utils.isParentalControlGetRequest(origTypeHolder) ||
                Utils.isParentalControlSetRequest(origTypeHolder)) && parentalControlCallbackList != null &&
                !ParentalControlCallbackList.getRegisteredClients(parentalControlCallbackList).containsKey(reqId)) {
            MediaPlayerUtils.logError(reqId, "ParentalControlController ", " not yet registered", TAG);
            return false;
        }

        // From here on a null callback list rejects the request, unlike the checks above, because
        // the list must exist and contain reqId to return true.
        if (Utils.isCatalogRequest(origTypeHolder) ||
                Utils.isCatalogAdjustmentRequest(origTypeHolder) ||
                Utils.isCatalogPushInventoryRequest(origTypeHolder)) {
            if (catalogCallbackList!=null && CatalogCallbackList.getRegisteredClients(catalogCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ShoppingController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isSessionRequest(origTypeHolder)) {

            if (crewSessionCallbackList != null && SessionCallbackList.getRegisteredClients(crewSessionCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "SessionController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isComponentUploadRequest(origTypeHolder)) {

            if (componentCallbackList!= null && ComponentCallbackList.getRegisteredClients(componentCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ComponentController ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isServiceDiscoveryRequest(origTypeHolder)) {

            if (serviceDiscoveryCallbackList != null && ServiceDiscoveryCallbackList.getRegisteredClients(serviceDiscoveryCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "ServiceDiscovery ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isAnalyticsRequest(origTypeHolder)) {

            if (analyticsCallbackList!=null && AnalyticsCallbackList.getRegisteredClients(analyticsCallbackList).containsKey(reqId)) {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "Analytics ", " not registered yet", TAG);
            return false;
        }

        // Live text news is rejected without logging when the list is null or reqId is missing.
        if (Utils.isLiveTextNewsRequest(origTypeHolder)) {
            return liveTextNewsCallbackList!=null && LiveTextNewsCallbackList.getRegisteredClients(liveTextNewsCallbackList).containsKey(reqId);
        }

        if (Utils.isExtvMetadataRequest(origTypeHolder)) {
            if (extvMetadataCallbackList != null && ExtvMetadataCallbackList.getRegisteredClients(extvMetadataCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Extv Metadata ", " not registered yet", TAG);
            return false;

        }

        if (Utils.isAdvertisingRequest(origTypeHolder)) {

            if (advertisingCallbackList != null && AdvertisingCallbackList.getRegisteredClients(advertisingCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Advertising ","not registered yet",TAG);
            return false;
        }

        if (Utils.isPayPerViewRequest(origTypeHolder)) {

            if (payPerViewCallbackList != null && PayPerViewCallbackList.getRegisteredClients(payPerViewCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Payment Client ","not registered yet",TAG);
            return false;
        }

        if (Utils.isCatalogStatusRequest(origTypeHolder)) {
            // Catalog status is rejected without logging, the same as live text news.
            return catalogManagementCallbackList != null && CatalogManagementCallbackList.getRegisteredClients(catalogManagementCallbackList).containsKey(reqId);
        }

        if (Utils.isConnectingGateRequest(origTypeHolder)) {

            if (connectingGateCallbackList != null && ConnectingGateCallbackList.getRegisteredClients(connectingGateCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Connecting Gate ","not registered yet",TAG);
            return false;
        }


        if (Utils.isCrewOrderRequest(origTypeHolder)) {

            if (crewOrderCallbackList != null && CrewOrderCallbackList.getRegisteredClients(crewOrderCallbackList).containsKey(reqId)) {
                return true;
            }

            MediaPlayerUtils.logError(reqId, "Crew Order ","not registered yet",TAG);
            return false;
        }

        if (Utils.isEPGRequest(origTypeHolder))
        {
            if (epgCallbackList != null && EpgCallbackList.getRegisteredClients(epgCallbackList).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "EPG ","not registered yet",TAG);
            return false;
        }

        if(Utils.isRoutesInfoRequest(origTypeHolder))
        {
            if(routesInfoCallbackList != null && RoutesInfoCallbackList.getRegisteredClients(routesInfoCallbackList).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "Routes Info ","not registered yet",TAG);
            return false;
        }

        if (Utils.isExConnectRequest(origTypeHolder))
        {
            if (exConnectCallbackList != null && ExConnectCallbackList.getRegisteredClients(exConnectCallbackList).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "ExConnect ", " not registered yet", TAG);
            return false;
        }

        if (Utils.isPassengerDataRequest(origTypeHolder))
        {
            if (passengerDataCallbackList != null && PassengerDataCallbackList.getRegisteredClients(passengerDataCallbackList).containsKey(reqId))
            {
                return true;
            }
            MediaPlayerUtils.logError(reqId, "PassengerData ", " not registered yet", TAG);
            return false;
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
        defaultData = generateRequestId(requestType);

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
        RequestJob podRequest = new RequestJob(reqId, defaultData, generatedURL, requestType, requestData, sType);
        RequestDispatcher.dispatch(podRequest);
        return defaultData;
    }





    /**
     * Static, so it holds one Context for the whole process, and every accessor below returns this
     * same reference.
     */



    /**
     * Each static listener getter returns the field as it stands, which is null until something
     * assigns it, since none of these fields has an initializer.
     */
    public static AirportInfoCallbackList getUiRunningTestListener() {
        return uiRunningTestListener;
    }

    public static CatalogCallbackList getDataBundleListener() {
        return dataBundleListener;
    }

    public static AnalyticsCallbackList getTestHelperListener() {
        return testHelperListener;
    }

    /**
     * Static accessors that take the service instance give other classes access to its private
     * fields and return the field itself, not a copy.
     */
    public static AnalyticsTimeInterval getAnalyticsTimeInterval(IfeDataService service) {
        return service.analyticsInterval;
    }

    /**
     * Returns the service's own map, so anything the caller puts into or removes from it changes
     * this service's cache.
     */
    public static HashMap getIcaoRequestMap(IfeDataService service) {
        return service.icaoRequestMap;
    }

    private static PayPerViewCallbackList partNumberListener;
    // Running number appended to every generated request name
    /**
     * The atomic type lets several threads change the count without a lock.
     */
    private static AtomicInteger requestCounter;


    private static SeatCallbackList operationTypeListener;
    private static ExConnectCallbackList fileUploadListener;
    private static EpgCallbackList fileNameSetterListener;
    private static PassengerDataCallbackList fileSizeListener;
    private static CrewOrderCallbackList fileNameListener;
    private static ExtvMetadataCallbackList filePathSetterListener;
    private static SessionCallbackList sessionIdSetterListener;
    private static FlightDataCallbackList filePathListener;
    private static FlightMapImageCallbackList checksumListener;
    private static ParentalControlCallbackList versionListener;
    private static RoutesInfoCallbackList startOffsetListener;

    private static ComponentCallbackList buildConfigListener;

    private static LiveTextNewsCallbackList fileSizeGetterListener;

    private static ServiceDiscoveryCallbackList sessionIdListener;

    private static ConnectingGateCallbackList uiTestEventsListener;

    private static AnalyticsCallbackList testHelperListener;

    private static CatalogCallbackList dataBundleListener;
    private static AirportInfoCallbackList uiRunningTestListener;
    private static CatalogManagementCallbackList seatBackStateListener;

    private List<Integer> errorCodes;

    public static LiveTextNewsCallbackList getFileSizeGetterListener() {
        return fileSizeGetterListener;
    }

    public static ExConnectCallbackList getFileUploadListener() {
        return fileUploadListener;
    }

    public static PassengerDataCallbackList getFileSizeListener() {
        return fileSizeListener;
    }

    public static FlightDataCallbackList getFilePathListener() {
        return filePathListener;
    }

    public static ComponentCallbackList getBuildConfigListener() {
        return buildConfigListener;
    }
    
    public static EpgCallbackList getFileNameSetterListener() {
        return fileNameSetterListener;
    }
    
    public static ExtvMetadataCallbackList getFilePathSetterListener() {
        return filePathSetterListener;
    }
    
    public static SessionCallbackList getSessionIdSetterListener() {
        return sessionIdSetterListener;
    }

    public static CrewOrderCallbackList getFileNameListener() {
        return fileNameListener;
    }

    public static FlightMapImageCallbackList getChecksumListener() {
        return checksumListener;
    }

    public static ServiceDiscoveryCallbackList getSessionIdListener() {
        return sessionIdListener;
    }

    public static ParentalControlCallbackList getVersionListener() {
        return versionListener;
    }

    public static SeatCallbackList getOperationTypeListener() {
        return operationTypeListener;
    }

    public static PayPerViewCallbackList getPartNumberListener() {
        return partNumberListener;
    }

    public static RoutesInfoCallbackList getStartOffsetListener() {
        return startOffsetListener;
    }

    public static CatalogManagementCallbackList getSeatBackStateListener() {

        return seatBackStateListener;
    }


    // Reads the cabin class name from the LRU configuration file; empty when it cannot be read.
    private static String getSeatClass() {
        // Stays empty when the file is missing, when no line holds the key, or when any exception
        // is thrown while reading.
        String cabinClassName = "";
        try {
            Log.d(TAG, "getSeatClass(): Trying to find file...");
            // Fixed absolute path on the device.
            File LRUFile = new File("/etc/lru/lru.cfg");
            LRUFile.exists();


            // A missing file returns the empty name without logging anything.
            if (LRUFile.exists()) {
                BufferedReader in = null;
                in = new BufferedReader(new FileReader(LRUFile));
                try {
                String buffer1 = "";
                String[] cabinClassInfo = null;

                in.ready();

                while ((buffer1 = in.readLine()) != null) {
                    // Matches the key anywhere on the line, and only the first matching line is
                    // used because of the break below.
                    if (buffer1.contains("Cabin_Class_Name")) {
                        // Drops one trailing semicolon before splitting, so it does not stay
                        // attached to the value. For example, Cabin_Class_Name = "Economy";
                        // becomes three tokens, and the third yields Economy.
                        buffer1 = buffer1.length() > 0 && buffer1.charAt(buffer1.length() - 1) == ';'
                                ? buffer1.substring(0, buffer1.length() - 1) : buffer1;
                        // Splits on each single whitespace character, so two spaces in a row
                        // produce an empty token and shift the value away from index 2. A line
                        // with fewer than three tokens throws here and ends in the catch with an
                        // empty result.
                        cabinClassInfo = buffer1.split("\\s");

                        for (int i = 0; i < cabinClassInfo.length; i++) {
                        }

                        // The value is the third token, without surrounding quotes
                        cabinClassName = cabinClassInfo[2].replaceAll("^\"|\"$", "");
                        break;
                    }
                }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any exception lands here, including a short line or a read error, not only a missing
            // file.
            Log.v(TAG, "lru.cfg does not exist");
        }
        return cabinClassName;
    }

        public static Context getServiceContext() {
                return context;
        }

         /**
          * Returns the same static context as getServiceContext.
          */
         public static Context getAppContext() {
             return context;
          }

	    public static IfeFlightdataDataSourceManager getFlightDataSourceManager(IfeDataService service) {
        return service.flightDataSourceManager;
    }

        public static List getErrorCodes(IfeDataService service) {
            return service.errorCodes;
        }

    public static IIfeServiceEventCallback.Stub getAnalyticsSuccessCallback(IfeDataService service) {
         return service.eventCallback;
             }

        public static ConnectingGateCallbackList getUiTestEventsListener() {
            return uiTestEventsListener;
        }

              public static IPacInternalEventCallback.Stub getAirportInfoSuccessCallback(IfeDataService service) {
              return service.pacInternalEventCallback;
    }

          // Hands the request to the dispatcher and returns its generated name, or null when it is not sent.
          public static String sendGetRequest(IfeDataService service, int seatId, RequestType requestType, String packageName, boolean isInternal) {
              // The name is built before the allowed check and the URL check, so the counter
              // advances even when nothing is dispatched. Names stay unique but are not
              // consecutive.
              String internalRequestSequenceName = generateRequestId(requestType);
              String request = ServerRequestGenerator.formReqURL(requestType, packageName, isInternal);
              Log.d(TAG, "* generated URL: " + request);

              // A request refused for this seat returns null without dispatching, the same result
              // as an empty URL.
              if ( ! isRegistered(seatId, requestType)) {
                  return null;
              }
              // A null or empty URL is never dispatched, and the caller gets null.
              if (null != request && ! request.isEmpty()) {
                  ServiceType serviceType = Utils.getServiceType(requestType, isInternal);
                  aero.panasonic.inflight.services.service.RequestDispatcher.dispatch(new RequestJob(seatId, internalRequestSequenceName, request, requestType, serviceType, packageName));
              } else {
                  return null;
              }
              // The returned name is the same one carried inside the dispatched SeatBackRequest.
              return internalRequestSequenceName;
          }

    // Builds a unique request name: a prefix for the request type followed by the running counter.
    public static String generateRequestId(RequestType requestType) {
        StringBuilder requestPrefix = new StringBuilder();
        // Switching on a null requestType throws NullPointerException, so callers must pass a
        // value.
        switch (requestType){
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG:
                requestPrefix.insert(0, "cm-ec-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG:
                requestPrefix.insert(0, "cm-dc-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING:
                requestPrefix.insert(0, "cm-eo-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING:
                requestPrefix.insert(0, "cm-do-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS:
                requestPrefix.insert(0, "cm-cs-");
                break;
            case REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS:
                requestPrefix.insert(0, "cm-os-");
                break;
            // Several request types share one prefix here and in the groups below, so only the
            // counter suffix tells their names apart.
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_ROOT:
                requestPrefix.insert(0, "md-category-");
                break;
            case REQUEST_GROUP_CATEGORY_MEDIA:
                requestPrefix.insert(0, "md-group-category-media-");
                break;
            case REQUEST_CATEGORY_MEDIA:
                requestPrefix.insert(0, "md-category-media-");
                break;
            case REQUEST_MEDIA_METADATA:
                requestPrefix.insert(0, "md-media-metadata-");
                break;
            case REQUEST_MEDIA_AGGREGATE:
                requestPrefix.insert(0, "md-media-aggregate-");
                break;
            case REQUEST_MEDIA_METADATA_LIST:
                requestPrefix.insert(0, "md-media-metadata-list-");
                break;
            case REQUEST_MEDIA_SEARCH:
                requestPrefix.insert(0, "md-media-text-search-");
                break;
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
                requestPrefix.insert(0, "md-media-field-search-");
                break;
            case REQUEST_INITIATE_PAIRING:
                requestPrefix.insert(0, "seat-paring-initiate-");
                break;
            case REQUEST_SWITCH_PAIR_MODE:
                requestPrefix.insert(0, "seat-switch-pair-mode-");
                break;
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
                requestPrefix.insert(0, "seat-pairing-initiate-with-passcode-");
                break;
            case REQUEST_UNPAIR:
                requestPrefix.insert(0, "seat-unpair-");
                break;
            case REQUEST_FLIGHT_MAP_IMAGE:
                requestPrefix.insert(0, "fmi-get-image-");
                break;
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
                requestPrefix.insert(0, "fmi-avilable-resolution-");
                break;
            case REQUEST_REMOTE_MESSAGE_ASYNC:
                // This prefix and some others have no trailing dash, so the number is appended
                // directly, giving for example seat-rc-message-async12.
                requestPrefix.insert(0, "seat-rc-message-async");
                break;
            case REQUEST_REMOTE_MESSAGE_SYNC:
                requestPrefix.insert(0, "seat-rc-message-sync");
                break;
            case REQUEST_CREW_MESSAGE_SYNC:
                requestPrefix.insert(0, "crew-message-sync");
                break;
            case REQUEST_GET_SEATSERVICE_CAPABILITY:
                requestPrefix.insert(0, "seat-get-seatservice-capability");
                break;
            case REQUEST_FLIGHT_DATA:
                requestPrefix.insert(0, "fd-get-data-");
                break;
            case REQUEST_MEDIA_META_IMAGE:
                requestPrefix.insert(0, "md-image-");
                break;
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                requestPrefix.insert(0, "airportinfo-icaos-");
                break;
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                requestPrefix.insert(0, "system-service-info-");
                break;
          case REQUEST_SEAT_SERVICES_LIST:
                requestPrefix.insert(0, "seat-service-info-");
                break;
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                requestPrefix.insert(0, "parental-control-");
                break;
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
            case REQUEST_SHOPPING_CATALOG_SEARCH:
            case REQUEST_HOSPITALITY_CATALOG_SEARCH:
                requestPrefix.insert(0, "sh-");
                break;
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
                requestPrefix.insert(0, "sh-image-");
                break;
            case REQUEST_CREW_SESSION:
                requestPrefix.insert(0, "crew-session-");
                break;
            case REQUEST_CREW_CATALOG_ITEM_LIST:
                requestPrefix.insert(0, "sh-invt-items-");
                break;
            case REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST:
                requestPrefix.insert(0, "sh-invt-enabled-items-");
                break;
            case REQUEST_CREW_CATALOG_ENABLED_CATALOGS:
                requestPrefix.insert(0, "sh-invt-enabled-catalogs-");
                break;
            case REQUEST_CREW_CATALOG_ITEM:
                requestPrefix.insert(0, "sh-invt-item-");
                break;
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
                requestPrefix.insert(0, "sh-invt-adjt-");
                break;
            case REQUEST_CREW_INVENTORY_SYNC_TOKEN:
                requestPrefix.insert(0, "sh-invt-sync-token-");
                break;
            case REQUEST_CREW_PUSH_INVENTORY:
                requestPrefix.insert(0, "sh-invt-push-");
                break;
            case REQUEST_COMPONENT_UPLOAD:
                requestPrefix.insert(0, "comp-upload-");
                break;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                requestPrefix.insert(0, "service-discovery-");
                break;
            case REQUEST_ANALYTICS:
                requestPrefix.insert(0, "analytics-");
                break;
            case REQUEST_LTN_ARTICLE:
                requestPrefix.insert(0, "ltn-article-");
                break;
            case REQUEST_LTN_CATEGORIES:
                requestPrefix.insert(0, "ltn-category-");
                break;
            case REQUEST_LTN_CURRENT_WEATHER:
                requestPrefix.insert(0, "ltn-current-weather-");
                break;
            case REQUEST_LTN_FORECAST_WEATHER:
                requestPrefix.insert(0, "ltn-forecast_weather-");
                break;
            case REQUEST_LTN_IMAGE:
                requestPrefix.insert(0, "ltn-image-");
                break;
            case REQUEST_LTN_PROVIDER:
                requestPrefix.insert(0, "ltn-provider-");
                break;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
                requestPrefix.insert(0, "extv-metadata-commissioning-status-");
                break;
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
                requestPrefix.insert(0, "extv-metadata-stations-");
                break;
            case REQUEST_EXTV_METADATA_STATION_STATUS:
                requestPrefix.insert(0, "extv-metadata-station-status-");
                break;
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                requestPrefix.insert(0, "extv-metadata-poster-image-");
                break;
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                requestPrefix.insert(0, "extv-metadata-synopsis-image-");
                break;
            case REQUEST_ADVERTISING_BANNER:
            case REQUEST_ADVERTISING_INTERSTITIAL:
            case REQUEST_ADVERTISING_VIDEO:
                requestPrefix.insert(0, "advertising-by-path-");
                break;
            case REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED:
                requestPrefix.insert(0, "payment-client-is-purchasable-");
                break;
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED:
                requestPrefix.insert(0, "payment-client-is-payment-required-");
                break;
            case REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION:
                requestPrefix.insert(0, "payment-client-start-");
                break;
            case REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM:
                requestPrefix.insert(0, "payment-client-get-form-");
                break;
            case REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION:
                requestPrefix.insert(0, "payment-client-check-payment-status-");
                break;
            case REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION:
                requestPrefix.insert(0, "payment-client-complete-");
                break;
            case REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION:
                requestPrefix.insert(0, "payment-client-cancel-");
                break;
            case REQUEST_CREW_ORDER_GET_ORDER:
                requestPrefix.insert(0, "crew-order-get-order-");
                break;
            case REQUEST_CREW_ORDER_PROCESS_ORDER:
                requestPrefix.insert(0, "crew-order-process-order-");
                break;
            case REQUEST_CREW_ORDER_TO_CART:
                requestPrefix.insert(0, "crew-order-convert-to-cart-");
                break;
            case REQUEST_CREW_ORDER_REVERT_ORDER:
                requestPrefix.insert(0, "crew-order-revert-order-");
                break;
            case REQUEST_CREW_ORDER_COMPLETE_ORDER:
                requestPrefix.insert(0, "crew-order-complete-order-");
                break;
            case REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER:
                requestPrefix.insert(0, "crew-order-force-complete-order-");
                break;
            case REQUEST_CREW_ORDER_FULFILL_ORDER:
                requestPrefix.insert(0, "crew-order-fulfill-order-");
                break;
            case REQUEST_CREW_ORDER_CANCEL_ORDER:
                requestPrefix.insert(0, "crew-order-cancel-order-");
                break;
            case REQUEST_CREW_ORDER_REFUND_ORDER:
                requestPrefix.insert(0, "crew-order-refund-order-");
                break;
            case REQUEST_EPG_GET_CHANNELS:
                requestPrefix.insert(0, "epg-get-channels-");
                break;
            case REQUEST_EPG_GET_PROGRAMS:
                requestPrefix.insert(0, "epg-get-programs-");
                break;
            case REQUEST_EPG_GET_CATEGORIES:
                requestPrefix.insert(0, "epg-get-category-");
                break;
            case REQUEST_EPG_SEARCH_PROGRAMS:
                requestPrefix.insert(0, "epg-search-programs-");
                break;
            case REQUEST_EPG_GET_IMAGES:
                requestPrefix.insert(0, "epg-get-image-");
                break;
            case REQUEST_ROUTES_INFO:
                requestPrefix.insert(0, "routes-info-");
                break;
            case REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT:
                requestPrefix.insert(0, "exconnect-cr");
                break;
            case REQUEST_EXCONNECT_STATUS:
                requestPrefix.insert(0, "exconnect-st");
                break;
            case REQUEST_EXCONNECT_WISP:
                requestPrefix.insert(0, "exconnect-wisp");
                break;
            case REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST:
                requestPrefix.insert(0, "exconnect-edfw");
                break;
            case REQUEST_PASSENGER_DATA:
                requestPrefix.insert(0, "passenger-data");
                break;
            case REQUEST_MEDIA_META_IMAGE_V2:
                requestPrefix.insert(0, "image-fetcher-");
                break;
            case REQUEST_APP_LOG:
                requestPrefix.insert(0, "app-log-");
                break;
            // Any request type not listed above gets this generic prefix, still followed by a
            // unique number.
            default:
                requestPrefix.insert(0, "default-request-");
                break;
        }
        // The static counter is shared by all request types and incremented atomically, so
        // concurrent callers never get the same number. For example, REQUEST_ANALYTICS with the
        // counter at 41 yields analytics-42.
        return requestPrefix.append(requestCounter.incrementAndGet()).toString();
    }



    static ResponseHandler responseHandler;
    private static SessionCallbackList crewSessionManager;
    private static MetadataCallbackList metadataManager;
    private static SeatCallbackList seatManager;
    private static FlightMapImageCallbackList flightMapImageManager;
    private static EpgCallbackList epgManager;
    private static FlightDataCallbackList flightDataManager;
    private static ParentalControlCallbackList parentalControlManager;
    private static AnalyticsCallbackList analyticsManager;
    private static ExtvMetadataCallbackList extvMetadataManager;
    private static ExConnectCallbackList exConnectManager;
    private static SystemServiceInfoCallbackList systemServiceInfoManager;
    private static ServiceDiscoveryCallbackList serviceDiscoveryManager;
    private static RoutesInfoCallbackList routesInfoManager;
    private static AdvertisingCallbackList advertisingManager;
    private static CrewOrderCallbackList crewOrderManager;
    private static PayPerViewCallbackList payPerViewManager;
    private static ConnectingGateCallbackList connectingGateManager;
    private static PassengerDataCallbackList passengerDataManager;
    private static LiveTextNewsCallbackList liveTextNewsManager;
    private static CatalogManagementCallbackList catalogManagementManager;
    private static CatalogCallbackList catalogManager;
    private static ComponentCallbackList componentManager;
    private static AirportInfoCallbackList airportInfoManager;
    private FlightDataServiceConnection serviceConnector;
    private Map<Integer, Object> airportInfoProxy = new HashMap<>();
    private RequestAdapter requestAdapter = null;
    private List<Integer> subscribedFlightDataEvents;
    private String seatClass;



    public static ParentalControlCallbackList getRequestFilterManager() {
        return parentalControlManager;
    }

    public static MetadataCallbackList getCallSignManager() {
        return metadataManager;
    }

    /**
     * Static access to an instance field, so callers holding only the service object can reach its
     * flight data callback.
     */
    public static IFlightDataEventCallback.Stub getFlightDataEventCallback(IfeDataService service) {
        return service.flightDataEventCallback;
    }

    public static PayPerViewCallbackList getAdvertisingErrorManager() {
        return payPerViewManager;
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
        IDataApi.Stub binder = dataApiBinder;
        Log.d(TAG, "onBind");
        if (ServiceUtil.isOnSeatback()) {
            HostNameManager.prepare(this);
        }
        // Uses the static context set in onCreate, so onCreate must have run before this call.
        new ServiceUtil(context).bindToIfeService(serviceConnector, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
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
        serviceHandler = handler = eventHandler = operationHandler = responseHandler;
        if (requestAdapter == null) {
            requestAdapter = new RequestAdapter();
        }
        if (metadataManager == null) {
            metadataManager = metadataCallbackList;
        }
        if (seatManager == null) {
            seatManager = seatCallbackList;
        }
        if (flightMapImageManager == null) {
            flightMapImageManager = flightMapImageCallbackList;
        }
        if (epgManager == null) {
            epgManager = epgCallbackList;
        }
        if (flightDataManager == null) {
            flightDataManager = flightDataCallbackList;
        }
        if (parentalControlManager == null) {
            parentalControlManager = parentalControlCallbackList;
        }
        if (analyticsManager == null) {
            analyticsManager = analyticsCallbackList;
        }
        if (extvMetadataManager == null) {
            extvMetadataManager = extvMetadataCallbackList;
        }
        if (exConnectManager == null) {
            exConnectManager = exConnectCallbackList;
        }
        if (systemServiceInfoManager == null) {
            systemServiceInfoManager = systemServiceInfoCallbackList;
        }
        if (serviceDiscoveryManager == null) {
            serviceDiscoveryManager = serviceDiscoveryCallbackList;
        }
        if (routesInfoManager == null) {
            routesInfoManager = routesInfoCallbackList;
        }
        if (crewOrderManager == null) {
            crewOrderManager = crewOrderCallbackList;
        }
        if (advertisingManager == null) {
            advertisingManager = advertisingCallbackList;
        }
        if (payPerViewManager == null) {
            payPerViewManager = payPerViewCallbackList;
        }
        if (connectingGateManager == null) {
            connectingGateManager = connectingGateCallbackList;
        }
        if (catalogManager == null) {
            catalogManager = catalogCallbackList;
        }
        if (passengerDataManager == null) {
            passengerDataManager = passengerDataCallbackList;
        }
        if (liveTextNewsManager == null) {
            liveTextNewsManager = liveTextNewsCallbackList;
        }
        if (catalogManagementManager == null) {
            catalogManagementManager = catalogManagementCallbackList;
        }
        if (crewSessionManager == null) {
            crewSessionManager = crewSessionCallbackList;
        }
        if (componentManager == null) {
            componentManager = componentCallbackList;
        }
        if (airportInfoManager == null) {
            airportInfoManager = airportInfoCallbackList;
        }
        Log.v(TAG, "After MetaDataQueueManager initInstance:  Request Adapter " + requestAdapter);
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
        serviceConnector = new FlightDataServiceConnection((byte) 0);
        this.subscribedFlightDataEvents = new ArrayList<>();
        createCallbackLists();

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
        MetadataCallbackList metadataManager = IfeDataService.metadataManager;
        if (metadataManager != null) {
            metadataManager.kill();
        }
        SeatCallbackList seatManager = IfeDataService.seatManager;
        if (seatManager != null) {
            seatManager.kill();
        }
        FlightMapImageCallbackList flightMapImageManager = IfeDataService.flightMapImageManager;
        if (flightMapImageManager != null) {
            flightMapImageManager.kill();
        }
        EpgCallbackList epgManager = IfeDataService.epgManager;
        if (epgManager != null) {
            epgManager.kill();
        }
        FlightDataCallbackList flightDataManager = IfeDataService.flightDataManager;
        if (flightDataManager != null) {
            flightDataManager.kill();
        }
        ParentalControlCallbackList parentalControlManager = IfeDataService.parentalControlManager;
        if (parentalControlManager != null) {
            parentalControlManager.kill();
        }
        AnalyticsCallbackList analyticsManager = IfeDataService.analyticsManager;
        if (analyticsManager != null) {
            analyticsManager.kill();
        }
        ExtvMetadataCallbackList extvMetadataManager = IfeDataService.extvMetadataManager;
        if (extvMetadataManager != null) {
            extvMetadataManager.kill();
        }
        ExConnectCallbackList exConnectManager = IfeDataService.exConnectManager;
        if (exConnectManager != null) {
            exConnectManager.kill();
        }
        ServiceDiscoveryCallbackList serviceDiscoveryManager = IfeDataService.serviceDiscoveryManager;
        if (serviceDiscoveryManager != null) {
            serviceDiscoveryManager.kill();
        }
        SystemServiceInfoCallbackList systemServiceInfoManager = IfeDataService.systemServiceInfoManager;
        if (systemServiceInfoManager != null) {
            systemServiceInfoManager.kill();
        }
        RoutesInfoCallbackList routesInfoManager = IfeDataService.routesInfoManager;
        if (routesInfoManager != null) {
            routesInfoManager.kill();
        }
        AdvertisingCallbackList advertisingManager = IfeDataService.advertisingManager;
        if (advertisingManager != null) {
            advertisingManager.kill();
        }
        CrewOrderCallbackList crewOrderManager = IfeDataService.crewOrderManager;
        if (crewOrderManager != null) {
            crewOrderManager.kill();
            IfeDataService.crewOrderManager = null;
        }
        PayPerViewCallbackList payPerViewManager = IfeDataService.payPerViewManager;
        if (payPerViewManager != null) {
            payPerViewManager.kill();
        }
        ConnectingGateCallbackList connectingGateManager = IfeDataService.connectingGateManager;
        if (connectingGateManager != null) {
            connectingGateManager.kill();
        }
        PassengerDataCallbackList passengerDataManager = IfeDataService.passengerDataManager;
        if (passengerDataManager != null) {
            passengerDataManager.kill();
        }
        LiveTextNewsCallbackList liveTextNewsManager = IfeDataService.liveTextNewsManager;
        if (liveTextNewsManager != null) {
            liveTextNewsManager.kill();
        }
        CatalogCallbackList catalogManager = IfeDataService.catalogManager;
        if (catalogManager != null) {
            catalogManager.kill();
            IfeDataService.catalogManager = null;
        }
        CatalogManagementCallbackList catalogManagementManager = IfeDataService.catalogManagementManager;
        if (catalogManagementManager != null) {
            catalogManagementManager.kill();
            IfeDataService.catalogManagementManager = null;
        }
        SessionCallbackList crewSessionManager = IfeDataService.crewSessionManager;
        if (crewSessionManager != null) {
            crewSessionManager.kill();
            IfeDataService.crewSessionManager = null;
        }
        ComponentCallbackList componentManager = IfeDataService.componentManager;
        if (componentManager != null) {
            componentManager.kill();
            IfeDataService.componentManager = null;
        }
        AirportInfoCallbackList airportInfoManager = IfeDataService.airportInfoManager;
        if (airportInfoManager != null) {
            airportInfoManager.kill();
            IfeDataService.airportInfoManager = null;
        }
        // Clearing the statics makes the next onBind build fresh managers instead of reusing
        // killed ones.
        IfeDataService.metadataManager = null;
        IfeDataService.seatManager = null;
        IfeDataService.flightMapImageManager = null;
        IfeDataService.epgManager = null;
        IfeDataService.flightDataManager = null;
        IfeDataService.parentalControlManager = null;
        IfeDataService.analyticsManager = null;
        IfeDataService.extvMetadataManager = null;
        IfeDataService.exConnectManager = null;
        IfeDataService.serviceDiscoveryManager = null;
        IfeDataService.systemServiceInfoManager = null;
        IfeDataService.routesInfoManager = null;
        IfeDataService.advertisingManager = null;
        IfeDataService.payPerViewManager = null;
        IfeDataService.connectingGateManager = null;
        IfeDataService.passengerDataManager = null;
        IfeDataService.liveTextNewsManager = null;
        IfeDataService.catalogManagementManager = null;
        IfeDataService.crewSessionManager = null;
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
            serviceConnector.unsubscribeFlightDataEvents(flightInfo);
            serviceConnector.unregisterFromService();
        }
        requestAdapter = null;
        responseThread = null;
        dataApiBinder = null;
        // Unbinding needs both the context and the connector. Clearing them afterwards keeps a
        // later call from unbinding twice.
        if (!(context == null || serviceConnector == null)) {
            serviceConnector.unregisterFromService();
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
        String apiName = null;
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
                    apiName = "requestCatalogItem";
                    break;
                case 40:
                    apiName = "requestCatalogItems";
                    break;
                case 41:
                    apiName = "requestEnabledItems";
                    break;
                case 42:
                    apiName = "requestEnabledCatalogs";
                    break;
                case 43:
                    apiName = "adjustCatalogItemCount";
                    break;
                // Both ordinals report the same API name.
                case 44:
                case 45:
                    apiName = "pushInventory";
                    break;
                case 46:
                    apiName = "loginWithCredentials";
                    break;
                case 47:
                    apiName = "uploadComponent";
                    break;
                case 49:
                    apiName = "testing";
                    break;
                case 73:
                    apiName = "getOrders";
                    break;
                case 74:
                    apiName = "initiateOrderProcessing";
                    break;
                case 75:
                    apiName = "revertOrder";
                    break;
                case 76:
                case 77:
                    apiName = "completeOrder";
                    break;
                case 78:
                    apiName = "fulfillItems";
                    break;
                case 79:
                    apiName = "cancelOrder";
                    break;
                case 80:
                    apiName = "refundOrder";
                    break;
                case 81:
                    apiName = "convertToCart";
                    break;
                case 129:
                    apiName = "getCarts";
                    break;
                case 130:
                    apiName = "createCart";
                    break;
                case 131:
                    apiName = "submitCart";
                    break;
                case 132:
                    apiName = "emptyCart";
                    break;
                case 133:
                    apiName = "updateCart";
                    break;
                // Request types not listed here are logged with an empty API name.
                default:
                    apiName = "";
                    break;
            }
            jsonObject.put("api", apiName);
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
        sendPostRequest(this, hashCode(), RequestType.REQUEST_APP_LOG, analyticsData);
    }



    private static ServiceDiscoveryCallbackList clientCallbacks;
    static Handler handler;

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
                    mIfeServiceApi.registerPacInternalEvent(IfeDataService.this.hashCode(), getAirportInfoSuccessCallback(IfeDataService.this));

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
                    mIfeServiceApi.registerIfeSystemEvent(IfeDataService.this.hashCode(), getAnalyticsSuccessCallback(IfeDataService.this));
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
        public static HashMap getRegisteredClients(RoutesInfoCallbackList list) {
            return list.routesCallbacks;
        }

        /**
         * A non-null callback replaces the pid's earlier one. A null callback removes and
         * unregisters the pid's callback.
         */
        public final void setCallback(int callingPid, IRoutesInfoCallback callback) {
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

        public final void sendResponse(final int refId, final String requestId, final Bundle data) {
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

        public final void sendError(final int refId, final String requestId, final Bundle data) {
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

        public final synchronized void cancelRequest(final int refId, final String requestId) throws RemoteException {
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
            message.what = 191;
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

        public static HashMap getRegisteredClients(EpgCallbackList list) {
            return list.epgCallbacks;
        }

        public final void setCallback(int callingPid, IEPGCallback callback) {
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

        public final void sendResponse(final int refId, final String requestId, final Bundle data) {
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

        public final void sendError(final int refId, final String requestId, final Bundle data) {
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

        public final synchronized void cancelRequest(final int refId, final String requestId) throws RemoteException {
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

        public final void clearCallbackByReferenceId(int refId) {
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

        public static HashMap getRegisteredClients(CrewOrderCallbackList list) {
            return list.crewOrderCallbacks;
        }

        public final void setCallback(int callingPid, ICrewOrderCallback callback) {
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

        public final void sendResponse(final int refId, final String requestId, final Bundle data) {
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

        public final void sendError(final int refId, final String requestId, final Bundle data) {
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

        public final synchronized void cancelRequest(final int refId, final String requestId) throws RemoteException {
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

        public final void clearCallbackByReferenceId(int refId) {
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


    /**
     * Receives a message whenever a registered client process dies, with its reference id in arg1.
     * It must be set before any callback is registered, because onCallbackDied uses it without a
     * null check.
     */
    static Handler eventHandler;

    /**
     * Callbacks for extv metadata requests. The reference id is both the key of the map and the
     * cookie given to register, so a broadcast picks out one client's callbacks by comparing
     * cookies.
     */
    public final class ExtvMetadataCallbackList extends RemoteCallbackList<IExtvMetadataCallback> {
        private final HashMap<Integer, IExtvMetadataCallback> extvMetadataCallbacks = new HashMap();

        private ExtvMetadataCallbackList() {}

        // Lets the enclosing service create the list.
        public ExtvMetadataCallbackList(byte ignored) {
            this();
        }

        /**
         * Returns the live map, not a copy. Code that walks it should lock on the map, as the
         * methods here do.
         */
        public static HashMap getRegisteredClients(ExtvMetadataCallbackList list) {
            return list.extvMetadataCallbacks;
        }

        /**
         * Registers the callback under referenceId. A later call with the same id and a different
         * callback replaces the first and unregisters it, so each id has at most one callback in
         * the map.
         */
        public final void setCallback(int referenceId, IExtvMetadataCallback callback) {
            Log.d(IfeDataService.TAG, "AnalyticsCallbackList.setCallback()");
            synchronized (callback) {
                register(callback, Integer.valueOf(referenceId));
                Log.v(IfeDataService.TAG, "Register " + "extvMetadataCallback");
                IExtvMetadataCallback previous = (IExtvMetadataCallback) this.extvMetadataCallbacks.put(Integer.valueOf(referenceId), callback);
                // The identity check keeps a repeated call with the same callback registered.
                // Unregistering previous in that case would drop the registration made just above.
                if (!(previous == null || previous == callback)) {
                    unregister(previous);
                }
            }
        }

        /**
         * Clears the map and then ends every registration. After kill, the base list refuses
         * further registrations.
         */
        @Override
        public final void kill() {
            synchronized (this.extvMetadataCallbacks) {
                this.extvMetadataCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IExtvMetadataCallback callback, Object cookie) {
            // The cookie is always the Integer that setCallback passed to register, so this cast
            // holds.
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.extvMetadataCallbacks) {
                this.extvMetadataCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 106;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * A null or empty requestId cancels every request of this reference id for the service
         * type, and any other value cancels only that one request. Nothing happens while the
         * service has no request manager.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_EXTV_METADATA);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest(ServiceType.SERVICE_EXTV_METADATA, requestId);
                    }
                }
            }
        }

        /**
         * Clears the pending requests of the reference id once for each callback registered under
         * it. The callbacks themselves stay registered.
         */
        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                // beginBroadcast throws IllegalStateException if a broadcast on this list is
                // already in progress. That case is logged below, and nothing is cleared.
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_EXTV_METADATA);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Sends the response to every callback whose cookie equals referenceId. Callbacks
         * registered by other clients are skipped.
         */
        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        // A RemoteException from one client is caught here, per callback, so the
                        // loop still reaches the remaining callbacks.
                        try {
                            ((IExtvMetadataCallback) getBroadcastItem(i)).onExtvMetadataSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        /**
         * Reports a failure with the code stored under "error" in data, which Bundle.getInt gives
         * as 0 when the key is absent. The message text is always empty.
         */
        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IExtvMetadataCallback) getBroadcastItem(i)).onExtvMetadataError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }

    /**
     * Advertising callbacks, keyed and cookied by reference id like the other lists. Unlike them,
     * this one is a static nested class, so it has no access to the service's request manager.
     */
    public static final class AdvertisingCallbackList extends RemoteCallbackList<IAdvertisingCallback> {
        private final HashMap<Integer, IAdvertisingCallback> advertisingCallbacks = new HashMap();

        private AdvertisingCallbackList() {}

        // Lets the enclosing service create the list.
        public AdvertisingCallbackList(byte ignored) {
            this();
        }

        public static HashMap getRegisteredClients(AdvertisingCallbackList list) {
            return list.advertisingCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.advertisingCallbacks) {
                this.advertisingCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IAdvertisingCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.advertisingCallbacks) {
                this.advertisingCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 131;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * A null callback removes the entry for referenceId and unregisters what was there, so a
         * client clears its registration by passing null. For example, setCallback(7, a) followed
         * by setCallback(7, null) leaves no callback for id 7.
         */
        public final void setCallback(int referenceId, IAdvertisingCallback callback) {
            Log.d(IfeDataService.TAG, "IAdvertisingCallback.setCallback()");
            synchronized (this.advertisingCallbacks) {
                IAdvertisingCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "advertisingCallback");
                    previous = (IAdvertisingCallback) this.advertisingCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IAdvertisingCallback) this.advertisingCallbacks.remove(Integer.valueOf(referenceId));
                }
                // Re-registering the same callback under the same id must not unregister it, hence
                // the identity check.
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }
    }

    /**
     * Pay-per-view callbacks. Requests for this list are tracked under the payment client service
     * type.
     */
    public final class PayPerViewCallbackList extends RemoteCallbackList<IPayPerViewCallback> {
        private final HashMap<Integer, IPayPerViewCallback> payPerViewCallbacks = new HashMap();

        private PayPerViewCallbackList() {}

        // Lets the enclosing service create the list.
        public PayPerViewCallbackList(byte ignored) {
            this();
        }

        public static HashMap getRegisteredClients(PayPerViewCallbackList list) {
            return list.payPerViewCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.payPerViewCallbacks) {
                this.payPerViewCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IPayPerViewCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.payPerViewCallbacks) {
                this.payPerViewCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 141;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        /**
         * Same null handling as the advertising list: a null callback removes and unregisters the
         * entry for referenceId.
         */
        public final void setCallback(int referenceId, IPayPerViewCallback callback) {
            Log.d(IfeDataService.TAG, "IPayPerViewCallback.setCallback()");
            synchronized (this.payPerViewCallbacks) {
                IPayPerViewCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "advertisingCallback");
                    previous = (IPayPerViewCallback) this.payPerViewCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IPayPerViewCallback) this.payPerViewCallbacks.remove(Integer.valueOf(referenceId));
                }
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }

        /**
         * Same cancel rule as the metadata list, applied to the payment client service type.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_PAYMENT_CLIENT);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest(ServiceType.SERVICE_PAYMENT_CLIENT, requestId);
                    }
                }
            }
        }

        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_PAYMENT_CLIENT);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IPayPerViewCallback) getBroadcastItem(i)).onPayPerViewRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IPayPerViewCallback) getBroadcastItem(i)).onPayPerViewRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }

    /**
     * Connecting gate callbacks, following the same registration, cancel and broadcast rules as
     * the pay-per-view list.
     */
    public final class ConnectingGateCallbackList extends RemoteCallbackList<IConnectingGateCallback> {
        private final HashMap<Integer, IConnectingGateCallback> connectingGateCallbacks = new HashMap();

        private ConnectingGateCallbackList() {}

        // Lets the enclosing service create the list.
        public ConnectingGateCallbackList(byte ignored) {
            this();
        }

        public static HashMap getRegisteredClients(ConnectingGateCallbackList list) {
            return list.connectingGateCallbacks;
        }

        @Override
        public final void kill() {
            synchronized (this.connectingGateCallbacks) {
                this.connectingGateCallbacks.clear();
                super.kill();
            }
        }

        // Tells the handler that the client behind this reference id is gone.
        @Override
        public final void onCallbackDied(IConnectingGateCallback callback, Object cookie) {
            Integer callbackRefId = (Integer) cookie;
            synchronized (this.connectingGateCallbacks) {
                this.connectingGateCallbacks.remove(callbackRefId);
            }
            unregister(callback);
            Message msg = new Message();
            msg.what = 161;
            msg.arg1 = callbackRefId.intValue();
            IfeDataService.eventHandler.sendMessage(msg);
        }

        public final void setCallback(int referenceId, IConnectingGateCallback callback) {
            Log.d(IfeDataService.TAG, "IPayPerViewCallback.setCallback()");
            synchronized (this.connectingGateCallbacks) {
                IConnectingGateCallback previous;
                if (callback != null) {
                    register(callback, Integer.valueOf(referenceId));
                    Log.v(IfeDataService.TAG, "Register " + "connectingGateCallback");
                    previous = (IConnectingGateCallback) this.connectingGateCallbacks.put(Integer.valueOf(referenceId), callback);
                } else {
                    previous = (IConnectingGateCallback) this.connectingGateCallbacks.remove(Integer.valueOf(referenceId));
                }
                if (previous != null && previous != callback) {
                    unregister(previous);
                }
            }
        }

        /**
         * Same cancel rule as the metadata list, applied to the connecting gate service type.
         */
        public final synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            synchronized (IfeDataService.this) {
                Log.v(IfeDataService.TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (IfeDataService.getRequestManager(IfeDataService.this) != null) {
                    if (requestId == null || requestId.isEmpty()) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_CONNECTING_GATE);
                    } else {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest(ServiceType.SERVICE_CONNECTING_GATE, requestId);
                    }
                }
            }
        }

        public final void clearCallbackByReferenceId(int referenceId) {
            DebugLog.logReferenceId(referenceId, "clearCallbackByReferenceId() refId=", IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        IfeDataService.getRequestManager(IfeDataService.this);
                        RequestDispatcher.clearRequests(referenceId, ServiceType.SERVICE_CONNECTING_GATE);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        public final void sendResponse(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IConnectingGateCallback) getBroadcastItem(i)).onConnectingGateRequestSuccess(requestId, data);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }

        public final void sendError(int referenceId, String requestId, Bundle data) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, referenceId, IfeDataService.TAG);
            try {
                int callbackCount = beginBroadcast();
                for (int i = 0; i < callbackCount; i++) {
                    if (((Integer) getBroadcastCookie(i)).equals(Integer.valueOf(referenceId))) {
                        try {
                            ((IConnectingGateCallback) getBroadcastItem(i)).onConnectingGateRequestError(requestId, data.getInt("error"), "");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e2) {
                Log.exception(e2);
            }
        }
    }



    /**
     * Thread named "ResponseController" on which responses are handled
     */
    public final class ResponseControllerThread extends HandlerThread {
        public ResponseControllerThread() {
            super("ResponseController", android.os.Process.THREAD_PRIORITY_DEFAULT);
        }

        @Override
        public final void run() {
            super.run();
        }
    }

    /**
     * Broadcasts select callbacks by comparing each cookie with the request id. The map holds one
     * callback per id, so a replacement can unregister the callback it displaces.
     */
    public final class PassengerDataCallbackList extends RemoteCallbackList<IPassengerDataCallback> {
        public static HashMap getRegisteredClients(PassengerDataCallbackList list) { return list.callbacks; }


        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, IPassengerDataCallback> callbacks = new HashMap<>();

        /**
         * The constructor is private, so only IfeDataService creates this list.
         */
        private PassengerDataCallbackList() {}

        /**
         * Registers and stores an {@link IPassengerDataCallback callback}, replacing one already stored for the id
         *
         * @param id the request id
         * @param callback the {@code IPassengerDataCallback callback} to register
         */
        public void setCallback(int id, IPassengerDataCallback callback) {
            synchronized (callback) {
                // The callback is registered before it is stored. A callback it displaces for the
                // same id is then unregistered, so only the newest one keeps getting results for
                // that id.
                register(callback, id);
                IPassengerDataCallback old = callbacks.put(id, callback);
                if (old != null && old != callback) {
                    unregister(old);
                }
            }
        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendResponse(int id, String token, Bundle json) {
            try {
                // beginBroadcast throws IllegalStateException if a broadcast on this list is
                // already open. A callback registered without a cookie makes the equals call throw
                // NullPointerException. Both are caught below, and the result is only logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The int id is boxed, so equals matches the Integer cookie that register
                    // stored. Every callback sharing the id receives the result.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onPassengerDataSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and the loop goes on
                            // to the remaining callbacks.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onPassengerDataError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(IPassengerDataCallback callback, Object cookie) {
            // The cookie is the boxed id passed to register, and the cast unboxes it.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);

            // Message code 211 carries the id in arg1 so responseHandler learns which request lost
            // its client.
            final Message removeClient = new Message();
            removeClient.what = 211;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void clearCallbacks() {
            // Clearing drops only the map entries. The callbacks stay registered, so broadcasts
            // for these ids still reach them. A later putCallback for the same id finds no old
            // entry to unregister.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_PASSENGER_DATA);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill(). kill() unregisters every callback and
            // disables the list, so register no longer accepts callbacks.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Same cookie scheme as the passenger data list. This list also sends requests directly
     * through sendRequest.
     */
    public final class ExConnectCallbackList extends RemoteCallbackList<IExConnectCallback> {
        public static HashMap getRegisteredClients(ExConnectCallbackList list) { return list.callbacks; }


        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, IExConnectCallback> callbacks = new HashMap<>();

        private ExConnectCallbackList() {}

        /**
         * Registers and stores an {@link IExConnectCallback callback}, replacing one already stored for the id
         *
         * @param id the request id
         * @param callback the {@code IExConnectCallback callback} to register
         */
        public void setCallback(int id, IExConnectCallback callback) {
            synchronized (callback) {
                // Register first, then unregister whatever callback the new one displaced for this
                // id.
                register(callback, id);
                IExConnectCallback old = callbacks.put(id, callback);
                if (old != null && old != callback) {
                    unregister(old);
                }
            }
        }

        /**
         * Dispatches a request by token if one is given, else by request id
         */
        public void cancelRequest(String token, int id) {
            // The dispatch runs under the map's lock. Nothing is sent while no request dispatcher
            // exists.
            synchronized (callbacks) {
                if (IfeDataService.getRequestDispatcher(IfeDataService.this) != null) {

                    // A null or empty token falls back to dispatching by the request id.
                    if(token != null && !token.isEmpty()) {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchTokenRequest(ServiceType.SERVICE_EXCONNECT, token);
                    } else {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_EXCONNECT);
                    }
                }
            }
        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendResponse(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id equals the Integer cookie; all callbacks sharing the id are
                    // called.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onExConnectSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback does not stop delivery to the
                            // others.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */

        public void sendError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onExConnectError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(IExConnectCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 201 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 201;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void clearCallbacks() {
            // Clearing drops only the map entries; the callbacks remain registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_EXCONNECT);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared first; super.kill() then unregisters all callbacks and disables
            // further registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Unlike the passenger data and ExConnect lists, putCallback here locks the map and accepts
     * null to remove an id's callback.
     */
    public final class LiveTextNewsCallbackList extends RemoteCallbackList<ILiveTextNewsCallback> {
        public static HashMap getRegisteredClients(LiveTextNewsCallbackList list) { return list.callbacks; }


        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, ILiveTextNewsCallback> callbacks = new HashMap<>();

        private LiveTextNewsCallbackList() {}

        /**
         * Registers and stores an {@link ILiveTextNewsCallback callback}, or removes the stored one when the
         * callback is null
         *
         * @param id the request id
         * @param callback the {@code ILiveTextNewsCallback callback} to register
         */
        public void setCallback(int id, ILiveTextNewsCallback callback) {
            synchronized (callbacks) {
                ILiveTextNewsCallback old;
                // A null callback registers nothing; the stored entry is removed and unregistered
                // instead.
                if(callback != null) {
                    register(callback, id);
                    old = callbacks.put(id, callback);
                } else {
                    old = callbacks.remove(id);
                }

                if (old != null && old != callback) {
                    unregister(old);
                }
            }

        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendResponse(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id is matched against each Integer cookie.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onLiveTextNewsRequestSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and delivery
                            // continues.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onLiveTextNewsRequestError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(ILiveTextNewsCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 121 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 121;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void clearCallbacks() {
            // Clearing drops only the map entries; the callbacks stay registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_LIVE_TEXT_NEWS);
            }
            callbacks.clear();
        }

        /**
         * Dispatches a request by token if one is given, else by request id
         */
        public void cancelRequest(String token, int id) {
            synchronized (callbacks) {
                // The dispatch runs under the map's lock. Nothing is sent while no dispatcher
                // exists.
                if (IfeDataService.getRequestDispatcher(IfeDataService.this) != null) {

                    // A null or empty token falls back to dispatching by the request id.
                    if(token != null && !token.isEmpty()) {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchTokenRequest(ServiceType.SERVICE_LIVE_TEXT_NEWS, token);
                    } else {
                        IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_LIVE_TEXT_NEWS);
                    }
                }
            }
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill() unregisters everything and disables
            // registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * Same rules as the live text news list: the cookie is the request id, and a null callback
     * removes the id's entry.
     */
    public final class CatalogManagementCallbackList extends RemoteCallbackList<ICatalogManagementCallback> {
        public static HashMap getRegisteredClients(CatalogManagementCallbackList list) { return list.callbacks; }



        /**
         * map of registered callbacks keyed by request id
         */
        private final HashMap<Integer, ICatalogManagementCallback> callbacks = new HashMap<>();

        private CatalogManagementCallbackList() {}

        /**
         * Registers and stores an {@link ICatalogManagementCallback callback}, or removes the stored one when the
         * callback is null
         *
         * @param id the request id
         * @param callback the {@code ICatalogManagementCallback callback} to register
         */
        public void setCallback(int id, ICatalogManagementCallback callback) {
            synchronized (callbacks) {
                ICatalogManagementCallback old;
                // A null callback registers nothing; the stored entry is removed and unregistered
                // instead.
                if(callback != null) {
                    register(callback, id);
                    old = callbacks.put(id, callback);
                } else {
                    old = callbacks.remove(id);
                }

                if (old != null && old != callback) {
                    unregister(old);
                }
            }

        }

        /**
         * Delivers a success result to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendResponse(int id, String token, Bundle json) {
            try {
                // An IllegalStateException from an already open broadcast, or a
                // NullPointerException from a missing cookie, is caught below and logged.
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    // The boxed id is matched against each Integer cookie.
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onCatalogManagementRequestSuccess(token, json);
                        } catch (RemoteException e) {
                            // A RemoteException from one callback is logged, and delivery
                            // continues.
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Delivers an error to the callbacks registered under the request id
         *
         * @param id the request id
         * @param token passed on to the callback
         * @param json passed on to the callback
         */
        public void sendError(int id, String token, Bundle json) {
            try {
                final int n = beginBroadcast();
                for (int i=0; i<n; i++) {
                    if(getBroadcastCookie(i).equals(id)) {
                        try {
                            getBroadcastItem(i).onCatalogManagementRequestError(token, json);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            Log.e(TAG, "remote call error");
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        @Override
        public void onCallbackDied(ICatalogManagementCallback callback, Object cookie) {
            // The cookie is the boxed request id from register.
            final int id = (int) cookie;

            synchronized (callbacks) {
                callbacks.remove(id);
            }

            unregister(callback);

            // Message code 151 carries the dead client's request id in arg1 to responseHandler.
            final Message removeClient = new Message();
            removeClient.what = 151;
            removeClient.arg1 = id;

            responseHandler.sendMessage(removeClient);
        }

        /**
         * Dispatches a request for every stored request id, then clears the map
         */
        public void clearCallbacks() {
            // Clearing drops only the map entries; the callbacks stay registered for broadcasts.
            for(int id : callbacks.keySet()) {
                IfeDataService.getRequestDispatcher(IfeDataService.this).dispatchRequest(id, ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT);
            }
            callbacks.clear();
        }

        @Override
        public void kill() {
            // The map is cleared before super.kill() unregisters everything and disables
            // registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }
    }

    /**
     * All four lists post their dead-client messages to this single shared handler.
     */




    /**
     * Callback list for catalog requests
     */
    public final class CatalogCallbackList extends RemoteCallbackList {

        private final String tag = CatalogCallbackList.class.getSimpleName();
        /**
         * Maps each reference id to the callback most recently set for it. Registration itself
         * lives in the RemoteCallbackList, so this map and the list can differ, for example after
         * clearAllCallbacks().
         */
        private final HashMap<Integer, ICatalogCallback> callbacks = new HashMap<>();

        private CatalogCallbackList() {}

        /**
         * The byte argument is ignored; this only delegates to the private constructor.
         */
        public CatalogCallbackList(byte b) {
            this();
        }

        /**
         * Returns the live map rather than a copy, so callers must respect the locking used in
         * kill() and onCallbackDied().
         */
        public static HashMap getRegisteredClients(CatalogCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback ICatalogCallback
         */
        public final void setCallback(int refId, ICatalogCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);
            // Locks the callback object itself, so a null callback throws here before anything is
            // registered.
            synchronized (callback) {
                // The int refId is boxed into the cookie that the broadcast loops later compare
                // with equals().
                register(callback, refId);
                Log.v(tag, "Add Catalog callback");
                final ICatalogCallback oldCallback = callbacks.put(refId, callback);
                // Replacing the callback for a refId with a different object unregisters the old
                // one, so it stops getting broadcasts. Setting the same object again keeps its
                // registration.
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        /**
         * Sends a successful catalog response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse( int refId, String requestId, Bundle response ) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                // beginBroadcast() cannot be nested; calling it inside another broadcast throws
                // IllegalStateException, which the catch below only logs.
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cookies compare by value (boxed Integer), and every registration with this
                    // refId receives the call, not just the one held in the map.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICatalogCallback) getBroadcastItem(i)).onCatalogRequestSuccess(requestId, response);
                        } catch (RemoteException e) {
                            // A failing client is skipped so the remaining callbacks still get the
                            // response.
                            e.printStackTrace();
                        }
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Error making a catalog request to the IFE.
         * @param refId reference Id
         * @param requestId request Id
         * @param error error Bundle
         */
        public final void sendError( int refId, String requestId, Bundle error ) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // The error code is read from the "error" key (0 when absent), and the message
                    // is always passed as an empty string.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICatalogCallback) getBroadcastItem(i)).onCatalogRequestError(requestId, error.getInt("error"), "");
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

        /**
         * Clears the callbacks of every reference id
         */
        public final void clearAllCallbacks() {
            // Cancels pending catalog requests per refId. Clearing the map afterwards does not
            // unregister the callbacks from the list.
            for (int refId : callbacks.keySet()) {
                clearCallbackByReferenceId(refId);
            }
            callbacks.clear();
        }

        /**
         * Cancels the requests of the callbacks registered for a reference id
         * @param refId reference Id
         */
        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancellation runs once per matching registration. With two callbacks
                    // registered under refId 5, cancelRequests(5, SERVICE_CATALOG) is called
                    // twice.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests(refId,ServiceType.SERVICE_CATALOG );
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException from remote
         */
        public final synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // Holds this list's lock and then the service's lock; other code taking both must use
            // the same order.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                // When getRequestManager() returns null, nothing is cancelled and no error is
                // reported.
                if (getRequestManager(IfeDataService.this) != null) {
                    // A null or empty requestId cancels every catalog request of refId. Otherwise
                    // only that requestId is cancelled, and refId is not used to match it.
                    if (null == requestId || requestId.isEmpty()) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests( refId, ServiceType.SERVICE_CATALOG);
                    } else {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest(ServiceType.SERVICE_CATALOG, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // The map is emptied under its own lock before super.kill() unregisters all callbacks.
            // After that, register() in setCallback() returns false and adds nothing.
            synchronized (callbacks) {
                callbacks.clear();
            }

            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final ICatalogCallback callback = (ICatalogCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);

            synchronized (callbacks) {
                // Drops the entry for this refId whichever callback it currently holds.
                callbacks.remove(id);
            }
            unregister(callback);

            final Message message = new Message();
            // Posts message 71 with the refId in arg1. serviceHandler must be assigned before any
            // client dies, or this throws NullPointerException.
            message.what = 71;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }
    }

    /**
     * Callback list for crew session requests
     */
    public final class SessionCallbackList extends RemoteCallbackList {

        private final String tag = SessionCallbackList.class.getSimpleName();
        private final HashMap<Integer, ICrewSessionCallback> callbacks = new HashMap<>();

        private SessionCallbackList() {}

        public SessionCallbackList(byte b) {
            this();
        }

        public static HashMap getRegisteredClients(SessionCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback ICrewSessionCallback
         */
        public final void setCallback(int refId, ICrewSessionCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);

            // Same rules as the catalog list: locks on the callback (null throws), cookie is
            // refId, and a different old callback is unregistered.
            synchronized (callback) {
                register(callback, refId);
                Log.v(tag, "Add Catalog callback");
                final ICrewSessionCallback oldCallback = callbacks.put(refId, callback);
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancels session requests once per registration that matches refId.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests( refId, ServiceType.SERVICE_SESSION );
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException from remote
         */
        public final synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // Lock order is list first, then service, as in the catalog list.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getRequestManager(IfeDataService.this) != null) {
                    // A null or empty requestId cancels all session requests of refId; otherwise
                    // only the given request is cancelled.
                    if (null == requestId || requestId.isEmpty()) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests( refId, ServiceType.SERVICE_SESSION);
                    } else {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest( ServiceType.SERVICE_SESSION, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // Clears the map before super.kill() drops every registration.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final ICrewSessionCallback callback = (ICrewSessionCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);
            // Removes the refId entry, unregisters the dead callback, then posts message 81 with
            // the refId in arg1.
            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);
            final Message message = new Message();
            message.what = 81;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }

        /**
         * Sends a successful session response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse(int refId, String requestId, Bundle response) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                final int n = beginBroadcast();
                for (int i = 0; i < n; i++) {
                    // Each callback registered with this refId receives the response, and a
                    // RemoteException from one does not stop the rest.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewSessionCallback) getBroadcastItem(i)).onSessionRequestSuccess(requestId, response);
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

        public final void sendError( int refId, String requestId, Bundle error) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();
                for (int i = 0; i < n; i++) {
                    // The error code comes from the "error" key (0 when absent); the message text
                    // is always empty.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((ICrewSessionCallback) getBroadcastItem(i)).onSessionRequestError(requestId, error.getInt("error"), "");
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
    }

    /**
     * Callback list for component upload requests
     */
    public final class ComponentCallbackList extends RemoteCallbackList {

        private final String tag = ComponentCallbackList.class.getSimpleName();
        private final HashMap<Integer, IComponentCallback> callbacks = new HashMap<>();

        private ComponentCallbackList() {}

        public ComponentCallbackList(byte b) {
            this();
        }

        public static HashMap getRegisteredClients(ComponentCallbackList list) {
            return list.callbacks;
        }

        /**
         * Registers the callback for a reference id
         * @param refId reference Id
         * @param callback IComponentCallback
         */
        public final void setCallback(int refId, IComponentCallback callback) {
            Log.v(tag, "setCallback(): refId=" + refId + ", callback hashcode=" + callback);
            // Unlike the other lists, this locks the map, the same monitor kill() and
            // onCallbackDied() use.
            synchronized (callbacks) {
                final AbstractMap map = callbacks;
                final IComponentCallback oldCallback;
                if (map != null) {
                    register(callback, refId);
                    Log.v(tag, "Add Component callback");
                    oldCallback = callbacks.put(refId, callback);
                } else {
                    oldCallback = (IComponentCallback) map.remove(refId);
                }
                // A different callback previously set for refId is unregistered so only the newest
                // one is kept.
                if (oldCallback != null && oldCallback != callback) {
                    unregister(oldCallback);
                }
            }
        }

        /**
         * Cancels the requests of the callbacks registered for a reference id
         * @param refId reference Id
         */
        public final void clearCallbackByReferenceId(int refId) {
            DebugLog.logRefId(refId, "clearCallbackByReferenceId() refId=" ,tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Cancels component requests once per registration that matches refId.
                    if (getBroadcastCookie(i).equals(refId)) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests( refId, ServiceType.SERVICE_COMPONENT);
                    }
                }
                finishBroadcast();
            } catch (IllegalStateException | NullPointerException e) {
                Log.exception(e);
            }
        }

        /**
         * Cancels one request, or all requests of the reference id when no request id is given
         * @param refId reference Id
         * @param requestId request Id
         * @throws RemoteException remoteException from remote
         */
        public final synchronized void cancelRequest( int refId, String requestId) throws RemoteException {
            // Lock order is list first, then service, as in the other lists.
            synchronized (IfeDataService.this) {
                Log.v(tag, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (getRequestManager(IfeDataService.this) != null) {

                    // A null or empty requestId cancels all component requests of refId; otherwise
                    // only that request is cancelled.
                    if (null == requestId || requestId.isEmpty()) {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequests(refId,ServiceType.SERVICE_COMPONENT );
                    } else {
                        getRequestManager(IfeDataService.this);
                        RequestDispatcher.cancelRequest(ServiceType.SERVICE_COMPONENT, requestId);
                    }
                }
            }
        }

        @Override
        public final void kill() {
            Log.v(tag, "kill()");
            // Clears the map before super.kill() unregisters every callback.
            synchronized (callbacks) {
                callbacks.clear();
            }
            super.kill();
        }

        @Override
        public final void onCallbackDied(IInterface iCallback, Object refId) {
            final IComponentCallback callback = (IComponentCallback) iCallback;
            final Integer id = (Integer) refId;
            Log.v(tag, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + id);
            // Removes the refId entry, unregisters the dead callback, then posts message 91 with
            // the refId in arg1.
            synchronized (callbacks) {
                callbacks.remove(id);
            }
            unregister(callback);
            final Message message = new Message();
            message.what = 91;
            message.arg1 = id;
            serviceHandler.sendMessage(message);
        }

        /**
         * Sends the upload progress
         * @param refId reference Id
         * @param requestId request Id
         * @param progress progress Bundle
         */
        public final void sendEvent( int refId, String requestId, Bundle progress) {
            DebugLog.logRequest("sendProgressUpdate() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Every progress update for refId goes to all callbacks registered under it.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestProgressChanged(requestId, progress);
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

        /**
         * Sends a successful upload response
         * @param refId reference Id
         * @param requestId request Id
         * @param response response Bundle
         */
        public final void sendResponse( int refId, String requestId, Bundle response ) {
            DebugLog.logRequest("sendResponse() refId=", ", requestId=", requestId, refId, tag);

            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // A RemoteException from one client is logged and delivery continues to the
                    // others.
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestSuccess(requestId, response);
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

        /**
         * Sends an upload error
         * @param refId reference Id
         * @param requestId request Id
         * @param error error Bundle
         */
        public final void sendError(int refId, String requestId, Bundle error) {
            DebugLog.logRequest("sendError() refId=", ", requestId=", requestId, refId, tag);
            try {
                final int n = beginBroadcast();

                for (int i = 0; i < n; i++) {
                    // Unlike the catalog and session lists, the whole error Bundle is passed along
                    // with its "error" code (0 when absent).
                    if (getBroadcastCookie(i).equals(refId)) {
                        try {
                            ((IComponentCallback) getBroadcastItem(i)).onComponentUploadRequestError(requestId, error.getInt("error"), error);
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
    }

    /**
     * Handler for the service's messages
     */
    public final class ServiceHandler extends Handler {

        /**
         * Messages posted through serviceHandler run on the looper given here.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }
    }


    private static ExConnectCallbackList uploadPathState;
    private static ComponentCallbackList uploadSizeState;
    private static CatalogManagementCallbackList seatBackState;
    private static PassengerDataCallbackList fileSizeSource;
    private List<Integer> referenceIds;


    // Delivers responses and errors of the data services to the remote callbacks registered for a reference id.
    public final class ResponseHandler extends Handler {
        public ResponseHandler(Looper looper) {
            super(looper);
        }

        /**
         * msg.what is grouped in tens per data service. A code ending in 1 releases or clears the
         * service for reference msg.arg1, a code ending in 2 delivers a response, and one ending
         * in 3 delivers an error. For example, 41, 42 and 43 are the airport info release,
         * response and error. Exceptions: seat data uses 31 for responses and 32 for errors.
         * Parental control uses 62 and 63 and has no release code. 94 sends a soundtrack event.
         * 104 and 105 signal reconnect and disconnect, and 106 to 108 belong to content discovery.
         * Unknown codes go to the base Handler. msg.arg1 is the reference id. msg.obj, where read,
         * is the request id, except in 53.
         */
        @Override
        public final void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Repack targets for the subtitle, content type, item detail and paging option
            // branches, which get different keys than the raw response. They are created per
            // message, so no key carries over from an earlier message.
            Bundle bundle = new Bundle();
            Bundle bundle1 = new Bundle();
            switch (msg.what) {
                // Releases the service held by each metadata callback whose cookie equals the
                // reference id. This branch does not remove the callback from the list.
                case 1:
                    try {
                        // Every beginBroadcast must be followed by finishBroadcast on the same
                        // list. A second beginBroadcast while one is open throws
                        // IllegalStateException, which the catch below only logs. Indices 0 to
                        // count-1 are valid only between the two calls.
                        int metadataCallbacks = IfeDataService.getMetadataCallbacks().beginBroadcast();
                        for (int i = 0; i < metadataCallbacks; i++) {
                            // The cookie is an Object compared against the boxed msg.arg1. It
                            // matches only an Integer cookie of the same value. A null cookie
                            // throws NullPointerException, which is caught below.
                            if (IfeDataService.getMetadataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                // The service type stored under the same reference id selects what
                                // is released.
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 2: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        // The broadcast bracket is opened even though no index is iterated. The
                        // callback is looked up by reference instead of by looping over cookies.
                        IfeDataService.getMetadataCallbacks().beginBroadcast();
                        IMetadataCallback metadataCallback = IfeDataService.getMetadataCallbacks()
                                .getCallback(referenceId);
                        // A null lookup means no client is registered under this reference id, and
                        // the response is dropped.
                        if (metadataCallback != null) {
                            try {
                                metadataCallback.onMetadataSuccess(requestId, responseData);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 3: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    // Bundle.getInt returns 0 when "error" is absent, so a missing key is reported
                    // as error code 0.
                    int errorCode = msg.getData().getInt("error");
                    // The error text comes from the DataError matching the code, not from the
                    // sender.
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int metadataCallbacks = IfeDataService.getMetadataCallbacks().beginBroadcast();
                        for (int i = 0; i < metadataCallbacks; i++) {
                            // Every callback whose cookie matches receives the error, so several
                            // clients sharing a reference id are all notified.
                            if (IfeDataService.getMetadataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IMetadataCallback) IfeDataService.getMetadataCallbacks().getBroadcastItem(i))
                                            .onMetadataError(requestId, errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    // Catching RemoteException per callback lets delivery continue
                                    // to the remaining matching callbacks when one client process
                                    // has died.
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getMetadataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 11:
                    try {
                        // Same release pattern as code 1, for flight data callbacks.
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 12: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_FLIGHTDATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_FLIGHTDATA_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        // The request id is only logged. onFlightDataSuccess receives just the
                        // bundle.
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightDataCallback) IfeDataService.getFlightDataCallbacks().getBroadcastItem(i))
                                            .onFlightDataSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 13: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    // Flight data errors carry no request id, only the code and its DataError
                    // text.
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_FLIGHTDATA_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int flightDataCallbacks = IfeDataService.getFlightDataCallbacks().beginBroadcast();
                        for (int i = 0; i < flightDataCallbacks; i++) {
                            if (IfeDataService.getFlightDataCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightDataCallback) IfeDataService.getFlightDataCallbacks().getBroadcastItem(i))
                                            .onFlightDataError(errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightDataCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 21:
                    try {
                        // Same release pattern as code 1, for flight map image callbacks.
                        int numberFlightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < numberFlightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 22: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    // request_type decides which callback method receives the map image response.
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int numberFlightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < numberFlightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    // Compared case-insensitively against the enum names. Any
                                    // other request type reaches no callback method, though the
                                    // broadcast still runs.
                                    if (requestType.equalsIgnoreCase(
                                            RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.name())) {
                                        ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                                .getBroadcastItem(i)).onFlightMapImageResolutionAvailable(responseData);
                                    } else if (requestType.equalsIgnoreCase(
                                            RequestType.REQUEST_FLIGHT_MAP_IMAGE.name())) {
                                        ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                                .getBroadcastItem(i)).onFlightMapImageDownloadComplete(responseData);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 23: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    String errorMessage = DataError.getDataErrorById(errorCode).toString();
                    DebugLog.logWithNumber(referenceId, "SEND_FLIGHT_MAP_IMAGE_ERROR_MSG Remote Reference received is: ",
                            TAG);
                    try {
                        int flightMapCallbacks = IfeDataService.getFlightMapImageCallbacks().beginBroadcast();
                        for (int i = 0; i < flightMapCallbacks; i++) {
                            if (IfeDataService.getFlightMapImageCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IFlightMapImageCallback) IfeDataService.getFlightMapImageCallbacks()
                                            .getBroadcastItem(i)).onFlightMapImageError(errorCode, errorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getFlightMapImageCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                // Seat pairing responses use code 31. This service has no release code in this
                // handler.
                case 31: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    Log.v(TAG, "SEND_SEATPAIRING_DATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    DebugLog.logWithSuffix(requestId, "SEND_SEATPAIRING_RESPONSE_MSG : Bundle response ", TAG);
                    try {
                        int seatPairingCallback = IfeDataService.getSeatCallbacks().beginBroadcast();
                        for (int i = 0; i < seatPairingCallback; i++) {
                            if (IfeDataService.getSeatCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISeatCallback) IfeDataService.getSeatCallbacks().getBroadcastItem(i))
                                            .onSeatDataSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSeatCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 32: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "SEND_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int seatPairingCallback = IfeDataService.getSeatCallbacks().beginBroadcast();
                        Log.v(TAG, "SEND_ERROR_MSG Remote Reference received is: " + referenceId + " Count "
                                + seatPairingCallback);
                        if (seatPairingCallback <= 0) {
                            break;
                        }
                        for (int i = 0; i < seatPairingCallback; i++) {
                            if (IfeDataService.getSeatCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISeatCallback) IfeDataService.getSeatCallbacks().getBroadcastItem(i))
                                            .onSeatDataError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSeatCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 41:
                    try {
                        // Same release pattern as code 1, for airport info callbacks.
                        int airportInfoCallback = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < airportInfoCallback; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 42: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    // The airport store is updated only for a non-empty request id. Clients are
                    // notified either way.
                    if (!requestId.isEmpty()) {
                        ResponseCache airportInfoStore = ResponseCache.getDefault();
                        // When no store instance exists, the store update is skipped but the
                        // response is still broadcast.
                        if (airportInfoStore != null) {
                            if (responseData.containsKey("data_response")) {
                                // Splits the response into the known airports and the ICAO codes that were not found
                                String[] seatBackInfo = ResponseCache.parseServerResponse(
                                        responseData.getString("data_response"),
                                        (String) IfeDataService.getRequestIcaoMap(IfeDataService.this).get(requestId));
                                // The replacement happens before the store update, so the store
                                // and the clients both receive only the filtered airports. Clients
                                // also get the unmatched codes under invalid_icao.
                                responseData.remove("data_response");
                                responseData.putString("data_response", seatBackInfo[0]);
                                responseData.putString("invalid_icao", seatBackInfo[1]);
                            }
                            // When data_response is absent, getString returns null and that null
                            // is passed to update.
                            airportInfoStore.enqueue(responseData.getString("data_response"));
                        }
                    }
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    // Logs the whole bundle after rewriting, including invalid_icao when it was
                    // added.
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG : Bundle response " + responseData
                            + ", RequsetType: " + requestType);
                    try {
                        int countAirport = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < countAirport; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAirportInfoCallback) IfeDataService.getAirportInfoCallbacks().getBroadcastItem(i))
                                            .onAirportInfoSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 43: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "SEND_AIRPORT_INFO_ERROR_MSG Remote Reference received is: ",
                            TAG);
                    try {
                        int countAirport = IfeDataService.getAirportInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < countAirport; i++) {
                            if (IfeDataService.getAirportInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAirportInfoCallback) IfeDataService.getAirportInfoCallbacks().getBroadcastItem(i))
                                            .onAirportInfoError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAirportInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 51:
                    try {
                        // Same release pattern as code 1, for system service info callbacks.
                        int numberSystemServiceList = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberSystemServiceList; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 52: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int numberOfSystemServices = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberOfSystemServices; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISystemServiceInfoCallback) IfeDataService.getSystemServiceInfoCallbacks()
                                            .getBroadcastItem(i)).onSystemServicesListSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 53: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    // Unlike the other error branches, msg.obj here carries the error message, not
                    // a request id. It is forwarded unchanged.
                    String responseMessage = (String) msg.obj;
                    DebugLog.logWithNumber(referenceId,
                            "SEND_SYSTEM_SERVICE_INFO_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int numberOfSystemServices = IfeDataService.getSystemServiceInfoCallbacks().beginBroadcast();
                        for (int i = 0; i < numberOfSystemServices; i++) {
                            if (IfeDataService.getSystemServiceInfoCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((ISystemServiceInfoCallback) IfeDataService.getSystemServiceInfoCallbacks()
                                            .getBroadcastItem(i)).onSystemServicesInfoRequestError(errorCode,
                                            responseMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getSystemServiceInfoCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 62: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    // Parental control has no release code. 62 is the response and 63 the error.
                    DebugLog.logWithReference("MsgSendParentalControlResponse Remote Reference received is : ", " for ",
                            requestId, referenceId, TAG);
                    try {
                        int parentalControlCallback = IfeDataService.getParentalControlCallbacks().beginBroadcast();
                        for (int i = 0; i < parentalControlCallback; i++) {
                            if (IfeDataService.getParentalControlCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IParentalControlCallback) IfeDataService.getParentalControlCallbacks()
                                            .getBroadcastItem(i)).onParentalControlDataSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getParentalControlCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 63: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId, "MsgSendParentalControlError Remote Reference received is: ",
                            TAG);
                    try {
                        int parentalControlCallback = IfeDataService.getParentalControlCallbacks().beginBroadcast();
                        if (parentalControlCallback <= 0) {
                            break;
                        }
                        for (int i = 0; i < parentalControlCallback; i++) {
                            if (IfeDataService.getParentalControlCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IParentalControlCallback) IfeDataService.getParentalControlCallbacks()
                                            .getBroadcastItem(i)).onParentalControlDataError(requestId, errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getParentalControlCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 71:
                    // Clearing here is keyed by msg.arg1. Compare codes 121, 151, 201 and 211,
                    // which clear every callback of their handler.
                    IfeDataService.getCatalogCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 72:
                    IfeDataService.getCatalogCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    // tagging receives the original message data after the response has been
                    // delivered.
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 73:
                    IfeDataService.getCatalogCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 81:
                    IfeDataService.getCrewSessionCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 82:
                    IfeDataService.getCrewSessionCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 83:
                    IfeDataService.getCrewSessionCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 91:
                    IfeDataService.getComponentCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 92:
                    IfeDataService.getComponentCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 93:
                    IfeDataService.getComponentCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    // Soundtrack errors are not passed to tagging, unlike codes 92 and 94.
                    return;
                case 94:
                    // Code 94 forwards an event rather than a response or an error, and it is
                    // tagged like a response.
                    IfeDataService.getComponentCallbacks().sendEvent(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 101:
                    try {
                        // Same release pattern as code 1, for service discovery callbacks.
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 102: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    String requestType = responseData.getString("request_type");
                    Log.v(TAG, "SEND_SERVICE_DISCOVERY_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_SERVICE_DISCOVERY_RESPONSE_MSG : Bundle response " + requestId
                            + ", RequsetType: " + requestType);
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            // Service discovery responses go only to callbacks whose cookie
                            // matches msg.arg1, unlike reconnect and disconnect below.
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i)
                                    .equals(msg.arg1)) {
                                try {
                                    ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                            .getBroadcastItem(i)).onServiceDiscoverySuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 103: {
                    int referenceId = msg.arg1;
                    int errorCode = msg.getData().getInt("error");
                    DebugLog.logWithNumber(referenceId,
                            "SEND_SERVICE_DISCOVERY_ERROR_MSG Remote Reference received is: ", TAG);
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            if (IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i)
                                    .equals(msg.arg1)) {
                                try {
                                    ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                            .getBroadcastItem(i)).onServiceDiscoveryError(errorCode, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 104:
                    Log.v(TAG, "MsgSendServerReconnectionToServiceDiscovery");
                    try {
                        // Reconnect goes to every registered service discovery callback,
                        // regardless of cookie or msg.arg1.
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            try {
                                ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                        .getBroadcastItem(i)).onReconnect();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 105:
                    try {
                        int serviceDiscoveryCallback = IfeDataService.getServiceDiscoveryCallbacks().beginBroadcast();
                        // Disconnect also reaches every callback. Cookie and msg.arg1 are only
                        // logged for tracing.
                        Log.v(TAG, "MsgSendServerDisconnectionToServiceDiscovery, num = " + serviceDiscoveryCallback);
                        for (int i = 0; i < serviceDiscoveryCallback; i++) {
                            Log.v(TAG, "mServiceDiscoveryCallbackList.getBroadcastCookie(i) = "
                                    + IfeDataService.getServiceDiscoveryCallbacks().getBroadcastCookie(i));
                            Log.v(TAG, "msg.arg1 = " + msg.arg1);
                            try {
                                ((IServiceDiscoveryCallback) IfeDataService.getServiceDiscoveryCallbacks()
                                        .getBroadcastItem(i)).onDisconnect();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        IfeDataService.getServiceDiscoveryCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 106:
                    // Codes 106 to 108 are content discovery clear, response and error. They share
                    // the 100 range with service discovery.
                    IfeDataService.getExtvMetadataCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 107:
                    IfeDataService.getExtvMetadataCallbacks()
                            .sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    // Content discovery responses and errors are not passed to tagging.
                    return;
                case 108:
                    IfeDataService.getExtvMetadataCallbacks()
                            .sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 111: {
                    int clearCallbackRefId = msg.arg1;
                    DebugLog.logWithNumber(clearCallbackRefId, "clearCallbackByReferenceId() refId = ", TAG);
                    try {
                        // Same release pattern as code 1, for analytics callbacks, keyed by the
                        // same msg.arg1 value.
                        int analyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < analyticsCallback; i++) {
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(clearCallbackRefId)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(clearCallbackRefId,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this)
                                                .get(clearCallbackRefId));
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 112: {
                    int analyticsSuccessReqId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    DebugLog.logWithReference("sendResponse() refId = ", ", requestId = ", requestId,
                            analyticsSuccessReqId, TAG);
                    try {
                        int cdAnalyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < cdAnalyticsCallback; i++) {
                            // onAnalyticsSuccess receives only the bundle. The request id is
                            // logged but not forwarded.
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(analyticsSuccessReqId)) {
                                try {
                                    ((IAnalyticsCallback) IfeDataService.getAnalyticsCallbacks().getBroadcastItem(i))
                                            .onAnalyticsSuccess(responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 113: {
                    int analyticsErrorReqId = msg.arg1;
                    String requestId = (String) msg.obj;
                    BaseBundle responseData = msg.getData();
                    DebugLog.logWithReference("sendError() refId = ", "' requestId = ", requestId,
                            analyticsErrorReqId, TAG);
                    try {
                        int analyticsCallback = IfeDataService.getAnalyticsCallbacks().beginBroadcast();
                        for (int i = 0; i < analyticsCallback; i++) {
                            if (IfeDataService.getAnalyticsCallbacks().getBroadcastCookie(i).equals(analyticsErrorReqId)) {
                                try {
                                    ((IAnalyticsCallback) IfeDataService.getAnalyticsCallbacks().getBroadcastItem(i))
                                            .onAnalyticsError(responseData.getInt("error"), "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAnalyticsCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 121:
                    // Clears every subtitle callback, not only the reference in msg.arg1.
                    IfeDataService.getLiveTextNewsCallbacks().clearCallbacks();
                    return;
                case 122:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    // Image requests carry a bitmap and its URL, all others a JSON string
                    if (Utils.isImageRequest(RequestType.valueOf(data.getString("request_type")))) {
                        // Image responses carry the bitmap in data_response as a Parcelable. Other
                        // responses carry a JSON string there.
                        bundle.putParcelable("KEY_RESPONSE_BITMAP", data.getParcelable("data_response"));
                        bundle.putString("KEY_URL", data.getString("KEY_URL"));
                    } else {
                        bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    }
                    // The request id travels twice: inside the bundle as request_id and as the
                    // second argument.
                    IfeDataService.getLiveTextNewsCallbacks().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 123:
                    bundle1.clear();
                    // Error bundles use KEY_REQUEST_ID and KEY_ERROR_CODE, while response bundles
                    // use request_id. The two key sets differ.
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    // A missing "error" key gives error code 0.
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getLiveTextNewsCallbacks().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                case 131:
                    try {
                        // Same release pattern as code 1, for advertising callbacks.
                        int numberAdvtCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < numberAdvtCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                IfeDataService.accessServiceRegistry(IfeDataService.this);
                                ServiceRegistry.releaseService(msg.arg1,
                                        (ServiceType) IfeDataService.getServiceTypes(IfeDataService.this).get(msg.arg1));
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        return;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                case 132: {
                    int advertisingRequestMsg = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responseData = msg.getData();
                    DebugLog.logWithReference("MsgSendAdvertisingResponse refId = ", ", requestId = ", requestId,
                            advertisingRequestMsg, TAG);
                    try {
                        int advtRequestCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < advtRequestCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAdvertisingCallback) IfeDataService.getAdvertisingCallbacks().getBroadcastItem(i))
                                            .onAdvertisingSuccess(requestId, responseData);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 133: {
                    int advtReqErrorMsg = msg.arg1;
                    String requestId = (String) msg.obj;
                    int errorType = msg.getData().getInt("error");
                    DebugLog.logWithNumber(advtReqErrorMsg, "MsgSendAdvertisingError remote reference received is: ",
                            TAG);
                    try {
                        int advtReqErrorCallback = IfeDataService.getAdvertisingCallbacks().beginBroadcast();
                        for (int i = 0; i < advtReqErrorCallback; i++) {
                            if (IfeDataService.getAdvertisingCallbacks().getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    ((IAdvertisingCallback) IfeDataService.getAdvertisingCallbacks().getBroadcastItem(i))
                                            .onAdvertisingError(requestId, errorType, "");
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        IfeDataService.getAdvertisingCallbacks().finishBroadcast();
                        break;
                    } catch (IllegalStateException | NullPointerException e) {
                        Log.exception(e);
                        return;
                    }
                }
                case 141:
                    IfeDataService.getPayPerViewCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 142:
                    // Base request, response bundle, field values and category handlers receive
                    // the raw message bundle. Only the subtitle, content type, item detail and
                    // paging option branches repack it.
                    IfeDataService.getPayPerViewCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 143:
                    IfeDataService.getPayPerViewCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 151:
                    // Clears every content type callback, not only the reference in msg.arg1.
                    IfeDataService.getCatalogManagementCallbacks().clearCallbacks();
                    return;
                case 152:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    IfeDataService.getCatalogManagementCallbacks().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    // tagging receives the raw message data, not the repacked bundle just sent.
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 153:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getCatalogManagementCallbacks().sendError(msg.arg1, (String) msg.obj, bundle1);
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 161:
                    IfeDataService.getConnectingGateCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 162:
                    IfeDataService.getConnectingGateCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 163:
                    IfeDataService.getConnectingGateCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 171:
                    IfeDataService.getCrewOrderCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 172:
                    // Cancel responses and errors are tagged after delivery, like class validation
                    // and direction.
                    IfeDataService.getCrewOrderCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 173:
                    IfeDataService.getCrewOrderCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    IfeDataService.this.tagging(msg.getData());
                    return;
                case 181:
                    IfeDataService.getEpgCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 182:
                    IfeDataService.getEpgCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 183:
                    IfeDataService.getEpgCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 191:
                    IfeDataService.getRoutesInfoCallbacks().clearCallbackByReferenceId(msg.arg1);
                    return;
                case 192:
                    IfeDataService.getRoutesInfoCallbacks().sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 193:
                    IfeDataService.getRoutesInfoCallbacks().sendError(msg.arg1, (String) msg.obj, msg.getData());
                    return;
                case 201:
                    // Clears every item detail callback, not only the reference in msg.arg1.
                    IfeDataService.getExConnectCallbacks().clearCallbacks();
                    return;
                case 202:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    // Item detail responses are not tagged, unlike content type responses.
                    IfeDataService.getExConnectCallbacks().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 203:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getExConnectCallbacks().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                case 211:
                    // Clears every paging option callback, not only the reference in msg.arg1.
                    IfeDataService.getPassengerDataCallbacks().clearCallbacks();
                    return;
                case 212:
                    bundle.clear();
                    bundle.putString("request_id", (String) msg.obj);
                    bundle.putString("KEY_RESPONSE_JSON_STRING", data.getString("data_response"));
                    IfeDataService.getPassengerDataCallbacks().sendResponse(msg.arg1, (String) msg.obj, bundle);
                    return;
                case 213:
                    bundle1.clear();
                    bundle1.putString("KEY_REQUEST_ID", (String) msg.obj);
                    bundle1.putInt("KEY_ERROR_CODE", data.getInt("error"));
                    IfeDataService.getPassengerDataCallbacks().sendError(msg.arg1, (String) msg.obj, bundle1);
                    return;
                default:
                    // Codes not listed above are passed to the base Handler.
                    super.handleMessage(msg);
                    return;
            }
        }
    }



    /**
     * Must be assigned before any registered client can die, because every onCallbackDied posts to
     * it.
     */
    private static ResponseCache airportInfoRegistry;

    /**
     * Keeps at most one metadata callback per call id. The id is also the RemoteCallbackList
     * cookie, which lets onCallbackDied find the map entry to drop.
     */
    public static final class MetadataCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(MetadataCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IMetadataCallback> callbacks;

        public final IMetadataCallback getCallback (int callid) {
            return callbacks.get (callid);
        }

        /**
         * A non-null callback replaces whatever was stored for callid. A null callback removes the
         * entry. Passing null for an unknown id changes nothing.
         */
        public final void setCallback (int callid, IMetadataCallback callback) {
            synchronized (callbacks) {
                final IMetadataCallback old;
                if (callback != null) {
                    // Registered before the map update, so a client can never be in the map
                    // without a death link.
                    register (callback, callid);
                    old = callbacks.put (callid, callback);
                } else {
                    old = callbacks.remove (callid);
                }
                // When the same object is set again under the same id, old equals callback. Unregistering
                // it here would undo the register call just made.
                if ((old != null) && (old != callback)) {
                    unregister (old);
                }
            }
        }

        /**
         * Private, so only IfeDataService can create instances.
         */
        private MetadataCallbackList () {
            callbacks = new HashMap<> ();
        }

        /**
         * Clears the map and kills the list under one lock, so no setCallback call can slip in
         * between the two steps.
         */
        @Override
        public final void kill () {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied (IInterface iFace, Object coockie) {
            final IMetadataCallback callback = (IMetadataCallback) iFace;
            final int callid = (Integer) coockie;
            // Only the map update is locked. The unregister and the message post run outside the
            // lock.
            synchronized (callbacks) {
                callbacks.remove (callid);
            }
            unregister (callback);

            // Message 1 carries the dead call id in arg1, so the handler can release state kept
            // for that id.
            final Message msg = new Message ();
            msg.what = 1;
            msg.arg1 = callid;
            eventHandler.sendMessage (msg);
        }
    }

    /**
     * Same one-callback-per-id scheme as MetadataCallbackList, keyed by pid. Death is reported as
     * message 33.
     */
    public static final class SeatCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(SeatCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, ISeatCallback> callbacks;

        public final void setCallback(final int pid, final ISeatCallback callback) {
            synchronized (callbacks) {
                final ISeatCallback old;
                if (callback != null) {
                    register(callback, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, callback);
                } else {
                    old = callbacks.remove(pid);
                }
                // Skips the unregister when the same callback is re-set for the same pid. That
                // keeps it registered.
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private SeatCallbackList() {
            callbacks = new HashMap<Integer, ISeatCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final ISeatCallback iscb = (ISeatCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 33 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 33;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by pid. Death is reported as message 41.
     */
    public static final class AirportInfoCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(AirportInfoCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IAirportInfoCallback> callbacks;

        public final void setCallback(final int pid, final IAirportInfoCallback callback) {
            synchronized (callbacks) {
                final IAirportInfoCallback old;
                if (callback != null) {
                    register(callback, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, callback);
                } else {
                    old = callbacks.remove(pid);
                }
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private AirportInfoCallbackList() {
            callbacks = new HashMap<Integer, IAirportInfoCallback>();
        }

        /**
         * Clears the airport cache under the map lock, before the map is cleared and the list is
         * killed.
         */
        @Override
        public final void kill() {
            synchronized (callbacks) {
                ResponseCache.getDefault();
                ResponseCache.clearCache();

                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IAirportInfoCallback iscb = (IAirportInfoCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 41 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 41;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 21.
     */
    public static final class FlightMapImageCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(FlightMapImageCallbackList list) { return list.callbacks; }


        /**
         * Not final, because kill() sets it to null after clearing. This list takes no further
         * calls after kill().
         */
        private HashMap<Integer, IFlightMapImageCallback> callbacks;

        public final void setCallback(final int cbid, final IFlightMapImageCallback callback) {
            synchronized (callbacks) {
                final IFlightMapImageCallback old;
                if (callback != null) {
                    register(callback, cbid);
                    old = callbacks.put(cbid, callback);
                } else {
                    old = callbacks.remove(cbid);
                }
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private FlightMapImageCallbackList() {
            callbacks = new HashMap<Integer, IFlightMapImageCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
            // Runs after the synchronized block, since that block locks on this very map.
            callbacks = null;
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IFlightMapImageCallback iscb = (IFlightMapImageCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 21 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 21;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 11.
     */
    public static final class FlightDataCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(FlightDataCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IFlightDataCallback> callbacks;

        public final void setCallback(final int cbid, final IFlightDataCallback callback) {
            synchronized (callbacks) {
                final IFlightDataCallback old;
                if (callback != null) {
                    register(callback, cbid);
                    old = callbacks.put(cbid, callback);
                } else {
                    old = callbacks.remove(cbid);
                }
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private FlightDataCallbackList() {
            callbacks = new HashMap<Integer, IFlightDataCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IFlightDataCallback iscb = (IFlightDataCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 11 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 11;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by pid. Death is reported as message 61.
     */
    public static final class ParentalControlCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(ParentalControlCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IParentalControlCallback> callbacks;

        public final void setCallback(final int pid, final IParentalControlCallback callback) {
            synchronized (callbacks) {
                final IParentalControlCallback old;
                if (callback != null) {
                    register(callback, pid);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(pid, callback);
                } else {
                    old = callbacks.remove(pid);
                }
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private ParentalControlCallbackList() {
            callbacks = new HashMap<Integer, IParentalControlCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final IParentalControlCallback iscb = (IParentalControlCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 61 with the dead pid in arg1.
            final Message msg = new Message();
            msg.what = 61;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 111.
     */
    public static final class AnalyticsCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(AnalyticsCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IAnalyticsCallback> callbacks;

        public final void setCallback(int cbid, IAnalyticsCallback callback) {
            Log.d(TAG,"AnalyticsCallbackList.setCallback()");
            synchronized (callbacks) {
                final IAnalyticsCallback old;
                if (callback != null) {
                    register(callback, cbid);
                    Log.v(TAG, "Register analyticsCallback");
                    old = callbacks.put(cbid, callback);
                } else {
                    old = callbacks.remove(cbid);
                }
                // Skips the unregister when the same callback is set again, so a repeated
                // registration stays active.
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private AnalyticsCallbackList() {
            callbacks = new HashMap<Integer, IAnalyticsCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(IInterface iFace, Object coockie) {
            final IAnalyticsCallback callback = (IAnalyticsCallback) iFace;
            final int callid = (Integer) coockie;
            synchronized (callbacks) {
                callbacks.remove(callid);
            }
            unregister(callback);

            // Message 111 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 111;
            msg.arg1 = callid;
            eventHandler.sendMessage(msg);
        }
    }


    /**
     * Same one-callback-per-id scheme, keyed by cbId. Death is reported as message 51.
     */
    public static final class SystemServiceInfoCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(SystemServiceInfoCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, ISystemServiceInfoCallback> callbacks;

        public final void setCallback(int cbId, ISystemServiceInfoCallback callback) {
            synchronized (callbacks) {
                final ISystemServiceInfoCallback old;
                if (callback != null) {
                    register(callback, cbId);
                    Log.v(TAG, "Adding Callback");
                    old = callbacks.put(cbId, callback);
                } else {
                    old = callbacks.remove(cbId);
                }
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private SystemServiceInfoCallbackList() {
            callbacks = new HashMap<Integer, ISystemServiceInfoCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(final IInterface binder, final Object cookie) {
            final ISystemServiceInfoCallback iscb = (ISystemServiceInfoCallback) binder;
            final int pid = (Integer) cookie;
            synchronized (callbacks) {
                callbacks.remove(pid);
            }
            unregister(iscb);

            // Message 51 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 51;
            msg.arg1 = pid;
            eventHandler.sendMessage(msg);
        }

    }

    /**
     * Same one-callback-per-id scheme, keyed by cbid. Death is reported as message 101.
     */
    public static final class ServiceDiscoveryCallbackList extends RemoteCallbackList {
        public static HashMap getRegisteredClients(ServiceDiscoveryCallbackList list) { return list.callbacks; }


        private final HashMap<Integer, IServiceDiscoveryCallback> callbacks;

        public final void setCallback(int cbid, IServiceDiscoveryCallback callback) {
            Log.d(TAG,"ServiceDiscoveryCallbackList.setCallback()");
            synchronized (callbacks) {
                final IServiceDiscoveryCallback old;
                if (callback != null) {
                    register(callback, cbid);
                    Log.v(TAG, "Add ServiceDiscovery callback");
                    old = callbacks.put(cbid, callback);
                } else {
                    old = callbacks.remove(cbid);
                }
                // Skips the unregister when the same callback is set again, so a repeated
                // registration stays active.
                if ((old != null) && (old != callback)) {
                    unregister(old);
                }
            }
        }

        private ServiceDiscoveryCallbackList() {
            callbacks = new HashMap<Integer, IServiceDiscoveryCallback>();
        }

        @Override
        public final void kill() {
            synchronized (callbacks) {
                callbacks.clear();
                super.kill();
            }
        }

        @Override
        public final void onCallbackDied(IInterface iFace, Object coockie) {
            final IServiceDiscoveryCallback callback = (IServiceDiscoveryCallback) iFace;
            final int callid = (Integer) coockie;
            synchronized (callbacks) {
                callbacks.remove(callid);
            }
            unregister(callback);

            // Message 101 with the dead id in arg1.
            final Message msg = new Message();
            msg.what = 101;
            msg.arg1 = callid;
            eventHandler.sendMessage(msg);
        }
    }

    // ---- the callback lists and the accessors of its fields

    /**
     * Creates the callback lists once; they are static, so every client of the process shares them.
     */
    private void createCallbackLists() {
        metadataCallbackList = new MetadataCallbackList();
        flightDataCallbackList = new FlightDataCallbackList();
        flightMapImageCallbackList = new FlightMapImageCallbackList();
        seatCallbackList = new SeatCallbackList();
        airportInfoCallbackList = new AirportInfoCallbackList();
        systemServiceInfoCallbackList = new SystemServiceInfoCallbackList();
        parentalControlCallbackList = new ParentalControlCallbackList();
        serviceDiscoveryCallbackList = new ServiceDiscoveryCallbackList();
        analyticsCallbackList = new AnalyticsCallbackList();
        advertisingCallbackList = new AdvertisingCallbackList();
        catalogCallbackList = new CatalogCallbackList();
        crewSessionCallbackList = new SessionCallbackList();
        componentCallbackList = new ComponentCallbackList();
        liveTextNewsCallbackList = new LiveTextNewsCallbackList();
        extvMetadataCallbackList = new ExtvMetadataCallbackList();
        payPerViewCallbackList = new PayPerViewCallbackList();
        catalogManagementCallbackList = new CatalogManagementCallbackList();
        connectingGateCallbackList = new ConnectingGateCallbackList();
        crewOrderCallbackList = new CrewOrderCallbackList();
        epgCallbackList = new EpgCallbackList();
        routesInfoCallbackList = new RoutesInfoCallbackList();
        exConnectCallbackList = new ExConnectCallbackList();
        passengerDataCallbackList = new PassengerDataCallbackList();
    }

    public static MetadataCallbackList getMetadataCallbackManager() { return metadataCallbackList; }
    public static MetadataCallbackList getMetadataCallbacks() { return metadataCallbackList; }
    public static FlightDataCallbackList getFlightDataManager() { return flightDataCallbackList; }
    public static FlightDataCallbackList getFlightDataCallbacks() { return flightDataCallbackList; }
    public static FlightMapImageCallbackList getFlightMapImageManager() { return flightMapImageCallbackList; }
    public static FlightMapImageCallbackList getFlightMapImageCallbacks() { return flightMapImageCallbackList; }
    public static SeatCallbackList getSeatPairingManager() { return seatCallbackList; }
    public static SeatCallbackList getSeatCallbacks() { return seatCallbackList; }
    public static AirportInfoCallbackList getAirportInfoManager() { return airportInfoCallbackList; }
    public static AirportInfoCallbackList getAirportInfoCallbacks() { return airportInfoCallbackList; }
    public static SystemServiceInfoCallbackList getSystemServiceManager() { return systemServiceInfoCallbackList; }
    public static SystemServiceInfoCallbackList getSystemServiceInfoCallbacks() { return systemServiceInfoCallbackList; }
    public static ParentalControlCallbackList getParentalControlManager() { return parentalControlCallbackList; }
    public static ParentalControlCallbackList getParentalControlCallbacks() { return parentalControlCallbackList; }
    public static ServiceDiscoveryCallbackList getServiceDiscoveryManager() { return serviceDiscoveryCallbackList; }
    public static ServiceDiscoveryCallbackList getServiceDiscoveryCallbacks() { return serviceDiscoveryCallbackList; }
    public static AnalyticsCallbackList getAnalyticsManager() { return analyticsCallbackList; }
    public static AnalyticsCallbackList getAnalyticsCallbacks() { return analyticsCallbackList; }
    public static AdvertisingCallbackList getAdvertisingManager() { return advertisingCallbackList; }
    public static AdvertisingCallbackList getAdvertisingCallbacks() { return advertisingCallbackList; }
    public static CatalogCallbackList getCatalogManager() { return catalogCallbackList; }
    public static CatalogCallbackList getCatalogCallbacks() { return catalogCallbackList; }
    public static SessionCallbackList getCrewSessionManager() { return crewSessionCallbackList; }
    public static SessionCallbackList getCrewSessionCallbacks() { return crewSessionCallbackList; }
    public static ComponentCallbackList getComponentManager() { return componentCallbackList; }
    public static ComponentCallbackList getComponentCallbacks() { return componentCallbackList; }
    public static LiveTextNewsCallbackList getLiveTextNewsManager() { return liveTextNewsCallbackList; }
    public static LiveTextNewsCallbackList getLiveTextNewsCallbacks() { return liveTextNewsCallbackList; }
    public static ExtvMetadataCallbackList getExtvMetadataManager() { return extvMetadataCallbackList; }
    public static ExtvMetadataCallbackList getExtvMetadataCallbacks() { return extvMetadataCallbackList; }
    public static PayPerViewCallbackList getPayPerViewManager() { return payPerViewCallbackList; }
    public static PayPerViewCallbackList getPayPerViewCallbacks() { return payPerViewCallbackList; }
    public static CatalogManagementCallbackList getCatalogManagementManager() { return catalogManagementCallbackList; }
    public static CatalogManagementCallbackList getCatalogManagementCallbacks() { return catalogManagementCallbackList; }
    public static ConnectingGateCallbackList getConnectingGateManager() { return connectingGateCallbackList; }
    public static ConnectingGateCallbackList getConnectingGateCallbacks() { return connectingGateCallbackList; }
    public static CrewOrderCallbackList getCrewOrderManager() { return crewOrderCallbackList; }
    public static CrewOrderCallbackList getCrewOrderCallbacks() { return crewOrderCallbackList; }
    public static EpgCallbackList getEpgManager() { return epgCallbackList; }
    public static EpgCallbackList getEpgCallbacks() { return epgCallbackList; }
    public static RoutesInfoCallbackList getRoutesInfoManager() { return routesInfoCallbackList; }
    public static RoutesInfoCallbackList getRoutesInfoCallbacks() { return routesInfoCallbackList; }
    public static ExConnectCallbackList getExConnectManager() { return exConnectCallbackList; }
    public static ExConnectCallbackList getExConnectCallbacks() { return exConnectCallbackList; }
    public static PassengerDataCallbackList getPassengerDataManager() { return passengerDataCallbackList; }
    public static PassengerDataCallbackList getPassengerDataCallbacks() { return passengerDataCallbackList; }

    public static Map getServiceTypes(IfeDataService service) { return service.serviceTypeMap; }
    public static HashMap getRequestIcaoMap(IfeDataService service) { return service.icaoRequestMap; }
    public static List<Integer> getSubscribedEvents(IfeDataService service) { return service.subscribedFlightDataEvents; }
    public static RequestDispatcher getRequestManager(IfeDataService service) { return service.requestManager; }
    public static RequestAdapter getRequestCanceller(IfeDataService service) { return service.requestAdapter; }
    public static ServiceRegistry accessServiceRegistry(IfeDataService service) { return ServiceRegistry.getInstance(); }
    public static String getSeatClass(IfeDataService service) { return service.seatClass; }
}
