package aero.panasonic.inflight.services.service;
import aero.panasonic.inflight.services.analytics.AnalyticsTimeInterval;
import aero.panasonic.inflight.services.data.datasourcemanager.IfeFlightdataDataSourceManager;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Android service whose static fields (the context, the listeners and the request counter) are
 * shared by every instance in the process, while the cached values, analytics interval, data
 * source manager and error codes belong to one instance.
 */
public class IfeDataService extends Service {

    private static final String TAG;

    private HashMap<String, String> cachedValues;
    /**
     * Static, so it holds one Context for the whole process, and every accessor below returns this
     * same reference.
     */
    private static Context context;

    private AnalyticsTimeInterval analyticsInterval;

    private IfeFlightdataDataSourceManager dataSourceManager;

    /**
     * Each static listener getter returns the field as it stands, which is null until something
     * assigns it, since none of these fields has an initializer.
     */
    public static UiRunningTestListener getUiRunningTestListener() {
        return uiRunningTestListener;
    }

    public static DataBundleListener getDataBundleListener() {
        return dataBundleListener;
    }

    public static TestHelperListener getTestHelperListener() {
        return testHelperListener;
    }

    /**
     * Static accessors that take the service instance give other classes access to its private
     * fields and return the field itself, not a copy.
     */
    public static AnalyticsTimeInterval getAnalyticsInterval(IfeDataService service) {
        return service.analyticsInterval;
    }

    /**
     * Returns the service's own map, so anything the caller puts into or removes from it changes
     * this service's cache.
     */
    public static HashMap getCachedValues(IfeDataService service) {
        return service.cachedValues;
    }

    private static PartNumberListener partNumberListener;
    // Running number appended to every generated request name
    private static AtomicInteger requestCounter;


    private static OperationTypeListener operationTypeListener;
    private static FileUploadListener fileUploadListener;
    private static FileNameSetterListener fileNameSetterListener;
    private static FileSizeListener fileSizeListener;
    private static FileNameListener fileNameListener;
    private static FilePathSetterListener filePathSetterListener;
    private static SessionIdSetterListener sessionIdSetterListener;
    private static FilePathListener filePathListener;
    private static ChecksumListener checksumListener;
    private static VersionListener versionListener;
    private static StartOffsetListener startOffsetListener;

    private static BuildConfigListener buildConfigListener;

    private static FileSizeGetterListener fileSizeGetterListener;

    private static SessionIdListener sessionIdListener;

    private static UiTestEventsListener uiTestEventsListener;

    private static TestHelperListener testHelperListener;

    private static DataBundleListener dataBundleListener;
    private static UiRunningTestListener uiRunningTestListener;
    private static SeatBackStateListener seatBackStateListener;

    private List<Integer> errorCodes;

    public static FileSizeGetterListener getFileSizeGetterListener() {
        return fileSizeGetterListener;
    }

    public static FileUploadListener getFileUploadListener() {
        return fileUploadListener;
    }

    public static FileSizeListener getFileSizeListener() {
        return fileSizeListener;
    }

    public static FilePathListener getFilePathListener() {
        return filePathListener;
    }

    public static BuildConfigListener getBuildConfigListener() {
        return buildConfigListener;
    }
    
    public static FileNameSetterListener getFileNameSetterListener() {
        return fileNameSetterListener;
    }
    
    public static FilePathSetterListener getFilePathSetterListener() {
        return filePathSetterListener;
    }
    
    public static SessionIdSetterListener getSessionIdSetterListener() {
        return sessionIdSetterListener;
    }

    public static FileNameListener getFileNameListener() {
        return fileNameListener;
    }

    public static ChecksumListener getChecksumListener() {
        return checksumListener;
    }

    public static SessionIdListener getSessionIdListener() {
        return sessionIdListener;
    }

    public static VersionListener getVersionListener() {
        return versionListener;
    }

    public static OperationTypeListener getOperationTypeListener() {
        return operationTypeListener;
    }

    public static PartNumberListener getPartNumberListener() {
        return partNumberListener;
    }

    public static StartOffsetListener getStartOffsetListener() {
        return startOffsetListener;
    }

    public static SeatBackStateListener getSeatBackStateListener() {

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

	    public static IfeFlightdataDataSourceManager getDataSourceManager(IfeDataService service) {
        return service.dataSourceManager;
    }

        public static List getErrorCodes(IfeDataService service) {
            return service.errorCodes;
        }

    public static IIfeServiceEventCallback.Stub getAnalyticsSuccessCallback(IfeDataService service) {
         return service.analyticsSuccessCallback;
             }

        public static UiTestEventsListener getUiTestEventsListener() {
            return uiTestEventsListener;
        }

              public static IPacInternalEventCallback.Stub getAirportInfoSuccessCallback(IfeDataService service) {
              return service.airportInfoSuccessCallback;
    }

          // Hands the request to the dispatcher and returns its generated name, or null when it is not sent.
          public static String buildRequestUrl(IfeDataService service, int seatId, RequestType requestType, String packageName, boolean isInternal) {
              // The name is built before the allowed check and the URL check, so the counter
              // advances even when nothing is dispatched. Names stay unique but are not
              // consecutive.
              String internalRequestSequenceName = getRequestPrefix(requestType);
              String request = ServerRequestGenerator.formReqURL(requestType, packageName, isInternal);
              Log.d(TAG, "* generated URL: " + request);

              // A request refused for this seat returns null without dispatching, the same result
              // as an empty URL.
              if ( ! isRequestAllowed(seatId, requestType)) {
                  return null;
              }
              // A null or empty URL is never dispatched, and the caller gets null.
              if (null != request && ! request.isEmpty()) {
                  ServiceType serviceType = Utils.getServiceType(requestType, isInternal);
                  aero.panasonic.inflight.services.service.RequestDispatcher.dispatch(new SeatBackRequest(seatId, internalRequestSequenceName, request, requestType, serviceType, packageName));
              } else {
                  return null;
              }
              // The returned name is the same one carried inside the dispatched SeatBackRequest.
              return internalRequestSequenceName;
          }

    // Builds a unique request name: a prefix for the request type followed by the running counter.
    private static String getRequestPrefix(RequestType requestType) {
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

}
