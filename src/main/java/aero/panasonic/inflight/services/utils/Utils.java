/*
 * Collects small static helpers: density conversions between 160-dpi sizes and device pixels, an
 * MD5 hex digest, a case-blind hash, lookup of single media-event values from a Bundle, and a
 * native library probe. Most of it sorts RequestType values into service groups through one
 * membership test, and getServiceType tries those groups in a fixed order to pick a ServiceType
 * queue. A type that sits in two groups therefore goes to whichever is checked first. Every group
 * test answers false for null.
 */
package aero.panasonic.inflight.services.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import static aero.panasonic.inflight.services.utils.RequestType.*;

/**
 * Helpers shared by the SDK: sizes for the screen, digests, case-blind hashes, and the kind of
 * each request.
 */
public class Utils {

    /** A size given for a 160 dpi screen, in pixels of this one. */
    public static int convertSizeToDeviceDependent(int size, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by 160 (DENSITY_DEFAULT) gives the scale. At 480 dpi a size of 10
        // becomes 10 * 480 / 160 = 30. The product is taken in int before the float division, and
        // the result is rounded to the nearest pixel.
        return Math.round(size * metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int convertPixelsToDp(int pixels, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The inverse of the scaling above. At 480 dpi, 30 pixels become 30 / 3.0 = 10.
        return Math.round(pixels / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /** The MD5 of the text, as 32 lower-case hex digits. */
    public static String computeMD5(String text) throws NoSuchAlgorithmException {
        // getInstance throws NoSuchAlgorithmException when no MD5 provider is present. getBytes()
        // encodes the text in the platform default charset.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The mask turns the signed byte into 0..255, so each byte prints as exactly two
            // digits. For example, byte -1 becomes 255 and prints "ff". The 16 digest bytes give
            // 32 digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * A hash that agrees with equalsIgnoreCase: each code point counts in the same case, so two
     * texts that equalsIgnoreCase matches hash alike. Null hashes to 0.
     */
    public static int ignoreCaseHash(String value) {
        int hash = 0;
        if (value != null) {
            // Steps by code point rather than by char, so a surrogate pair adds one term rather
            // than two.
            for (int i = 0; i < value.length(); ) {
                int codePoint = value.codePointAt(i);
                // Folds upper case and then lower case, which is the same two-step comparison
                // equalsIgnoreCase makes per character. For example, "Ab" and "aB" both give 31 *
                // 97 + 98 = 3105.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(codePoint));
                i += Character.charCount(codePoint);
            }
        }
        return hash;
    }

    /** Rounds a percentage to two decimals. */
    public static float format(float value) {
        // For example, 33.3333 becomes 3333.33, rounds to 3333 and gives back 33.33. Math.round
        // sends halves upward.
        return Math.round(value * 100.0f) / 100.0f;
    }

    /** The soundtrack of a media player event, or null when it has none. */
    public static Map<String, Object> getMediaTrackData(Bundle eventData) {
        return single(eventData, "soundtrack");
    }

    /** The subtitle of a media player event, or null when it has none. */
    public static Map<String, Object> getSubtitleData(Bundle eventData) {
        return single(eventData, "subtitle");
    }

    private static Map<String, Object> single(Bundle eventData, String key) {
        // Answers null when the bundle is null or lacks the key. A key that is present but holds
        // null still yields a map whose value is null.
        if (eventData == null || !eventData.containsKey(key)) {
            return null;
        }
        // The new map has one entry under the same key, so callers read it back with "soundtrack"
        // or "subtitle".
        Map<String, Object> map = new HashMap<>();
        map.put(key, eventData.get(key));
        return map;
    }

    /** Whether the native library behind map.ImageStream can be loaded. */
    public static boolean isBroadcastMapLibInstalled() {
        try {
            // loadLibrary looks up the platform library file for the name "imagestream". On
            // success that library stays loaded in the process, so this check also loads it.
            System.loadLibrary("imagestream");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    private static boolean in(RequestType type, RequestType first, RequestType... rest) {
        // EnumSet.of needs at least one constant, which is why the first one is separate from the
        // varargs. The null check makes every group test below answer false for null.
        return type != null && EnumSet.of(first, rest).contains(type);
    }

    public static boolean isMetadataService(RequestType type) {
        return in(type, REQUEST_CATEGORY, REQUEST_CATEGORY_ROOT, REQUEST_CATEGORY_MEDIA, REQUEST_GROUP_CATEGORY_MEDIA,
                REQUEST_MEDIA_METADATA, REQUEST_MEDIA_AGGREGATE, REQUEST_MEDIA_METADATA_LIST, REQUEST_MEDIA_SEARCH,
                REQUEST_MEDIA_SEARCH_BY_FIELD, REQUEST_MEDIA_META_IMAGE, REQUEST_MEDIA_META_IMAGE_V2);
    }

    public static boolean isFlightDataService(RequestType type) {
        return in(type, REQUEST_FLIGHT_DATA);
    }

    public static boolean isBroadcastMapService(RequestType type) {
        return in(type, REQUEST_FLIGHT_MAP_IMAGE, REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION);
    }

    public static boolean isSeatService(RequestType type) {
        return in(type, REQUEST_INITIATE_PAIRING, REQUEST_INITIATE_PAIRING_WITH_PASSCODE, REQUEST_UNPAIR,
                REQUEST_SWITCH_PAIR_MODE, REQUEST_GET_SEATSERVICE_CAPABILITY, REQUEST_REMOTE_MESSAGE_SYNC,
                REQUEST_REMOTE_MESSAGE_ASYNC);
    }

    public static boolean isAirportInfoService(RequestType type) {
        return in(type, REQUEST_AIRPORT_INFO_BY_ICAOS);
    }

    public static boolean isSystemService(RequestType type) {
        return in(type, REQUEST_AVAILABLE_SYSTEM_SERVICES, REQUEST_SEAT_SERVICES_LIST);
    }

    public static boolean isServiceDiscoveryRequest(RequestType type) {
        return in(type, REQUEST_AVAILABLE_SERVICE_DISCOVERY);
    }

    public static boolean isParentalControlGetRequest(RequestType type) {
        return in(type, REQUEST_PARENTAL_CONTROL_GET_RATING, REQUEST_PARENTAL_CONTROL_GET_RATINGS);
    }

    public static boolean isParentalControlSetRequest(RequestType type) {
        return in(type, REQUEST_PARENTAL_CONTROL_SET_RATING, REQUEST_PARENTAL_CONTROL_RESET_RATING);
    }

    public static boolean isCatalogRequest(RequestType type) {
        return in(type, REQUEST_SHOPPING_CATALOGS, REQUEST_SHOPPING_CATALOG_CATEGORIES, REQUEST_SHOPPING_CATALOG_SEARCH,
                REQUEST_SHOPPING_CATEGORY_IMAGE, REQUEST_SHOPPING_CATEGORY_ITEMS, REQUEST_HOSPITALITY_CATALOG_SEARCH,
                REQUEST_CREW_CATALOG_ENABLED_CATALOGS, REQUEST_CREW_CATALOG_ENABLED_ITEM_LIST, REQUEST_CREW_CATALOG_ITEM,
                REQUEST_CREW_CATALOG_ITEM_LIST, REQUEST_CREW_INVENTORY_SYNC_TOKEN);
    }

    public static boolean isCatalogAdjustmentRequest(RequestType type) {
        return in(type, REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT);
    }

    public static boolean isCatalogPushInventoryRequest(RequestType type) {
        return in(type, REQUEST_CREW_PUSH_INVENTORY);
    }

    public static boolean isCatalogManagementRequest(RequestType type) {
        return in(type, REQUEST_CATALOG_MANAGEMENT_ENABLE_CATALOG, REQUEST_CATALOG_MANAGEMENT_DISABLE_CATALOG,
                REQUEST_CATALOG_MANAGEMENT_ENABLE_ORDERING, REQUEST_CATALOG_MANAGEMENT_DISABLE_ORDERING);
    }

    public static boolean isCatalogStatusRequest(RequestType type) {
        return in(type, REQUEST_CATALOG_MANAGEMENT_CATALOG_STATUS, REQUEST_CATALOG_MANAGEMENT_ORDERING_STATUS);
    }

    public static boolean isSessionRequest(RequestType type) {
        return in(type, REQUEST_CREW_SESSION);
    }

    public static boolean isCrewOrderRequest(RequestType type) {
        return in(type, REQUEST_CREW_ORDER_GET_ORDER, REQUEST_CREW_ORDER_PROCESS_ORDER, REQUEST_CREW_ORDER_FULFILL_ORDER,
                REQUEST_CREW_ORDER_COMPLETE_ORDER, REQUEST_CREW_ORDER_FORCE_COMPLETE_ORDER, REQUEST_CREW_ORDER_CANCEL_ORDER,
                REQUEST_CREW_ORDER_REFUND_ORDER, REQUEST_CREW_ORDER_REVERT_ORDER, REQUEST_CREW_ORDER_TO_CART,
                REQUEST_CREW_MESSAGE_SYNC);
    }

    public static boolean isComponentUploadRequest(RequestType type) {
        return in(type, REQUEST_COMPONENT_UPLOAD);
    }

    public static boolean isAnalyticsRequest(RequestType type) {
        return in(type, REQUEST_ANALYTICS, REQUEST_APP_LOG);
    }

    public static boolean isLiveTextNewsRequest(RequestType type) {
        return in(type, REQUEST_LTN_PROVIDER, REQUEST_LTN_CATEGORIES, REQUEST_LTN_ARTICLE, REQUEST_LTN_IMAGE,
                REQUEST_LTN_CURRENT_WEATHER, REQUEST_LTN_FORECAST_WEATHER);
    }

    public static boolean isExtvMetadataRequest(RequestType type) {
        return in(type, REQUEST_EXTV_METADATA_AVAILABLE_STATIONS, REQUEST_EXTV_METADATA_COMMISSIONING_STATUS,
                REQUEST_EXTV_METADATA_STATION_STATUS, REQUEST_EXTV_METADATA_POSTER_IMAGE, REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE);
    }

    public static boolean isAdvertisingRequest(RequestType type) {
        return in(type, REQUEST_ADVERTISING_BANNER, REQUEST_ADVERTISING_INTERSTITIAL, REQUEST_ADVERTISING_VIDEO,
                REQUEST_LOG_IMPRESSION);
    }

    public static boolean isPayPerViewRequest(RequestType type) {
        return in(type, REQUEST_PAYPER_VIEW_CHECK_PURCHASE_REQUIRED, REQUEST_PAYPER_VIEW_CHECK_PAYMENT_REQUIRED,
                REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM, REQUEST_PAYPER_VIEW_START_PAYMENT_TRANSACTION,
                REQUEST_PAYPER_VIEW_CHECK_PAYMENT_TRANSACTION, REQUEST_PAYPER_VIEW_COMPLETE_PAYMENT_TRANSACTION,
                REQUEST_PAYPER_VIEW_CANCEL_PAYMENT_TRANSACTION);
    }

    /** No request type of this SDK version goes to the connecting gate service. */
    public static boolean isConnectingGateRequest(RequestType type) {
        return false;
    }

    public static boolean isEPGRequest(RequestType type) {
        return in(type, REQUEST_EPG_GET_CATEGORIES, REQUEST_EPG_GET_CHANNELS, REQUEST_EPG_GET_IMAGES,
                REQUEST_EPG_GET_PROGRAMS, REQUEST_EPG_SEARCH_PROGRAMS);
    }

    public static boolean isRoutesInfoRequest(RequestType type) {
        return in(type, REQUEST_ROUTES_INFO);
    }

    public static boolean isExConnectGetRequest(RequestType type) {
        return in(type, REQUEST_EXCONNECT_STATUS, REQUEST_EXCONNECT_CHECK_CAPTCHA_REQUIREMENT);
    }

    public static boolean isExConnectPostRequest(RequestType type) {
        return in(type, REQUEST_EXCONNECT_WISP, REQUEST_EXCONNECT_ENABLE_DEVICE_FOR_WHITELIST);
    }

    public static boolean isExConnectRequest(RequestType type) {
        // True when the type is in either the GET group or the POST group.
        return isExConnectGetRequest(type) || isExConnectPostRequest(type);
    }

    public static boolean isPassengerDataRequest(RequestType type) {
        return in(type, REQUEST_PASSENGER_DATA);
    }

    /** Requests whose answer is an image rather than JSON. */
    public static boolean isImageRequest(RequestType type) {
        // These types also belong to service groups. getServiceType still picks their queue; this
        // test only tells callers the response is an image.
        return in(type, REQUEST_MEDIA_META_IMAGE, REQUEST_MEDIA_META_IMAGE_V2, REQUEST_FLIGHT_MAP_IMAGE,
                REQUEST_EXTV_METADATA_POSTER_IMAGE, REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE, REQUEST_LTN_IMAGE,
                REQUEST_EPG_GET_IMAGES, REQUEST_SHOPPING_CATEGORY_IMAGE);
    }

    /** The queue a request goes to; null for a type that no data service queue takes. */
    public static ServiceType getServiceType(RequestType type) {
        // REQUEST_MEDIA_META_IMAGE_V2 is also in isMetadataService's list. Checking it first gives
        // it its own queue; below the metadata check it would map to SERVICE_METADATA.
        if (in(type, REQUEST_MEDIA_META_IMAGE_V2)) return ServiceType.SERVICE_METADATA_IMAGE_V2;
        // Likewise, REQUEST_APP_LOG is also in isAnalyticsRequest. Testing it here sends it to
        // SERVICE_APP_LOG rather than SERVICE_ANALYTICS.
        if (in(type, REQUEST_APP_LOG)) return ServiceType.SERVICE_APP_LOG;
        if (isMetadataService(type)) return ServiceType.SERVICE_METADATA;
        if (isFlightDataService(type)) return ServiceType.SERVICE_FLIGHTDATA;
        if (isBroadcastMapService(type)) return ServiceType.SERVICE_BROADCASTMAP;
        if (isSeatService(type)) return ServiceType.SERVICE_SEATPAIRING;
        if (isAirportInfoService(type)) return ServiceType.SERVICE_AIRPORTINFO;
        if (isSystemService(type)) return ServiceType.SERVICE_SYSTEMSERVICE;
        if (isServiceDiscoveryRequest(type)) return ServiceType.SERVICE_SERVICEDISCOVERY;
        if (isParentalControlGetRequest(type) || isParentalControlSetRequest(type)) return ServiceType.SERVICE_PARENTAL_CONTROL;
        // The catalog, adjustment and push-inventory groups share one queue. The management and
        // status groups on the next line share the crew catalog management queue.
        if (isCatalogRequest(type) || isCatalogAdjustmentRequest(type) || isCatalogPushInventoryRequest(type)) return ServiceType.SERVICE_CATALOG;
        if (isCatalogManagementRequest(type) || isCatalogStatusRequest(type)) return ServiceType.SERVICE_CREW_CATALOG_MANAGEMENT;
        if (isSessionRequest(type)) return ServiceType.SERVICE_SESSION;
        if (isCrewOrderRequest(type)) return ServiceType.SERVICE_CREW_ORDER;
        if (isComponentUploadRequest(type)) return ServiceType.SERVICE_COMPONENT;
        if (isAnalyticsRequest(type)) return ServiceType.SERVICE_ANALYTICS;
        if (isLiveTextNewsRequest(type)) return ServiceType.SERVICE_LIVE_TEXT_NEWS;
        if (isExtvMetadataRequest(type)) return ServiceType.SERVICE_EXTV_METADATA;
        if (isAdvertisingRequest(type)) return ServiceType.SERVICE_ADVERTISING;
        if (isPayPerViewRequest(type)) return ServiceType.SERVICE_PAYMENT_CLIENT;
        // isConnectingGateRequest returns false for every type, so this branch never returns.
        if (isConnectingGateRequest(type)) return ServiceType.SERVICE_CONNECTING_GATE;
        if (isEPGRequest(type)) return ServiceType.SERVICE_EPG;
        if (isRoutesInfoRequest(type)) return ServiceType.SERVICE_ROUTES_INFO;
        if (isExConnectRequest(type)) return ServiceType.SERVICE_EXCONNECT;
        if (isPassengerDataRequest(type)) return ServiceType.SERVICE_PASSENGER_DATA;
        // Reached for null and for any type outside all the groups above.
        return null;
    }

    /** As getServiceType, but internal metadata requests go to the ground server's queue. */
    public static ServiceType getServiceType(RequestType type, boolean isInternal) {
        ServiceType serviceType = getServiceType(type);
        // Only SERVICE_METADATA is swapped. For example, an internal REQUEST_MEDIA_SEARCH goes to
        // SERVICE_GRND_METADATA, while an internal REQUEST_MEDIA_META_IMAGE_V2 stays on
        // SERVICE_METADATA_IMAGE_V2. With isInternal false the result always equals
        // getServiceType(type).
        return isInternal && serviceType == ServiceType.SERVICE_METADATA ? ServiceType.SERVICE_GRND_METADATA : serviceType;
    }
}
