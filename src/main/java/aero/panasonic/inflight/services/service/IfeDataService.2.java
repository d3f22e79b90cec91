package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequest;
import aero.panasonic.inflight.crew.services.cmifileupload.FileUploadRequestQueue;
import aero.panasonic.inflight.crew.services.crewcart.CrewCartService;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.AdLoggerService;
import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.contentdiscovery.ContentDiscoveryService;
import aero.panasonic.inflight.services.data.datasourcemanager.FileStoreDataSourceManager;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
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
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.DebugLog;

public class IfeDataService extends Service {

    private static OperationManager operationManager;
    private static SessionManager sessionManager;
    private static AirportInfoCache airportInfoCache;
    private static FilePathManager filePathManager;
    private static FileSizeManager fileSizeManager;
    private static OffsetManager offsetManager;
    static ServiceHandler serviceHandler;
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
            AirportInfoCache.readObject();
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

                isPermissionGranted = IfeDataService.getPermissionChecker(IfeDataService.this).checkPermission(airlineId,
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

                boolean isPermissionGranted = IfeDataService.getPermissionChecker(IfeDataService.this).checkPermission(airlineId,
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
                isPermissionGranted = IfeDataService.getPermissionChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");
                if (!isPermissionGranted) {
                    if (MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(refId) != null) {
                        try {
                            ((IMetadataCallback) MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(refId)).onMetadataError(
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

                boolean isPermissionGranted = IfeDataService.getPermissionChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");

                if (!isPermissionGranted) {
                    if (MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(resetRefId) != null) {
                        // call error
                        try {
                            ((IMetadataCallback) MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(resetRefId)).onMetadataError(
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
                boolean isPermissionGranted = IfeDataService.getPermissionChecker(IfeDataService.this).checkPermission(airlineId, "avod.metadata");
                if (!isPermissionGranted) {
                    if (MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(refId) != null) {
                        try {
                            ((IMetadataCallback) MetadataCallbackManager.getCallbackMap(IfeDataService.getMetadataCallbackManager()).get(refId)).onMetadataError(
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

            if (AirportInfoCache.readObject() != null) {
                String[] requestIcao = AirportInfoCache.lookupIcao(icao);

                if (!requestIcao[0].isEmpty()) {
                    IfeDataService.sendCachedAirportInfo(requestIcao[0], refId);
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

}
