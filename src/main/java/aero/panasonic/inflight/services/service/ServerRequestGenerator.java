package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the requests that clients hand the data service into what the aircraft server reads: the
 * query string of a GET, the parameters of a POST, and the request's URL. Parameter names follow
 * the ones the metadata requests of this SDK send ({@code mid_list}, {@code lang},
 * {@code seat_class}, {@code grd_*} ...): a filter's field in snake case, sent only when set.
 */
public final class ServerRequestGenerator {

    private static final String TAG = ServerRequestGenerator.class.getSimpleName();

    private ServerRequestGenerator() {
    }

    /**
     * The query string of a request, "?a=1&b=2", or "" when it carries no parameter. Values are
     * URL-encoded, commas of lists kept. In ground mode a metadata filter also sends its flight
     * identifiers (grd_*).
     */
    public static String formQueryParam(RequestType requestType, Parcelable request, boolean groundMode) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params(requestType, request, groundMode).entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(param.getKey()).append('=')
                    .append(Uri.encode(param.getValue(), ","));
        }
        return query.toString();
    }

    /**
     * The parameters of a POST, by name; the request classes of this package build the body from
     * them. An analytics event also gets its "timestamp" in seconds, which the body requires.
     */
    public static Map<String, String> formPostParam(RequestType requestType, Parcelable request) {
        Map<String, String> params = params(requestType, request, false);
        if (request instanceof AnalyticsFilterParcelable) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return params;
    }

    /** A message to the seat or the crew, sent as it is, with the id the client gave it. */
    public static Map<String, String> formPostParam(String message, String requestId) {
        Map<String, String> params = new LinkedHashMap<>();
        put(params, "message", message);
        put(params, "request_id", requestId);
        return params;
    }

    /**
     * The URL of a request: https, the host of the aircraft server (of the ground server in ground
     * mode), the request type's path, then its query string. The host comes from HostNameManager,
     * whose table is hidden; the paths of the data service's request types on the server are held
     * by no file of this program, so no URL can be formed and the answer is null, which the callers
     * treat as "not sent".
     */
    public static String formReqURL(RequestType requestType, String query, boolean groundMode) {
        String host = groundMode ? HostNameManager.getGrndServerHostName() : HostNameManager.getAirServerHostName();
        Log.v(TAG, "no request path for " + requestType + " on " + host + ", query " + query);
        return null;
    }

    private static Map<String, String> params(RequestType requestType, Parcelable request, boolean groundMode) {
        Map<String, String> params = new LinkedHashMap<>();
        if (request instanceof MetadataFilterParcelable) {
            putMetadata(params, requestType, (MetadataFilterParcelable) request, groundMode);
        } else if (request instanceof AirportInfoRequestParcelable) {
            put(params, "icao", ((AirportInfoRequestParcelable) request).getIcaoCode());
        } else if (request instanceof ExtvMetadataRequestParcelable) {
            // the station list request is built without a station (0)
            int stationId = ((ExtvMetadataRequestParcelable) request).getStationId();
            put(params, "station_id", stationId == 0 ? null : String.valueOf(stationId));
        } else if (request instanceof AnalyticsFilterParcelable) {
            // AnalyticsLogRequest reads these two keys under these names.
            put(params, "type", ((AnalyticsFilterParcelable) request).getType());
            put(params, "destinationScreen", ((AnalyticsFilterParcelable) request).getDestinationScreen());
        } else if (request instanceof Bundle) {
            Bundle filter = (Bundle) request;
            for (String key : filter.keySet()) {
                Object value = filter.get(key);
                put(params, key, value == null ? null : String.valueOf(value));
            }
        }
        return params;
    }

    private static void putMetadata(Map<String, String> params, RequestType requestType,
                                    MetadataFilterParcelable filter, boolean groundMode) {
        put(params, "category_id", filter.getCategoryId());
        put(params, "root_category", filter.getRootCategory());
        putUris(params, "mid", filter.getMediaUri(), filter.getMediaUriList());
        putUris(params, "parent_mid", filter.getParentMediaUri(), filter.getParentMediaUriList());
        put(params, "lang", filter.getLang());
        put(params, "requested_fields", filter.getRequestedFields());
        put(params, "seat_class", filter.getSeatClass());
        put(params, "frequent_flyer_tier", filter.getFrequentFlierTier());
        put(params, "format", filter.getFormat());
        put(params, "search_text", filter.getSearchText());
        put(params, "media_type", filter.getMediaType());
        put(params, "title", filter.getTitle());
        put(params, "genre", filter.getGenre());
        put(params, "cast", filter.getCast());
        put(params, "actor", filter.getActor());
        put(params, "director", filter.getDirector());
        put(params, "rating", filter.getRating());
        put(params, "year", filter.getYear());
        put(params, "subtitle_language", filter.getSubtitleLanguage());
        put(params, "soundtrack_language", filter.getSoundtrackLanguage());
        // The search filters always set exact match (1 or 0) and the match type's ordinal.
        if (requestType == RequestType.REQUEST_MEDIA_SEARCH || requestType == RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD) {
            put(params, "match_type", String.valueOf(filter.getMatchType()));
            put(params, "exact_match", String.valueOf(filter.getExactMatch()));
        }
        // The filters set paging only when the caller gave a paging option.
        if (filter.getPageSize() > 0) {
            put(params, "start_offset", String.valueOf(filter.getStartOffset()));
            put(params, "page_size", String.valueOf(filter.getPageSize()));
        }
        if (groundMode) {
            put(params, "grd_flight_number", filter.getGrdFlightNumber());
            put(params, "grd_origin", filter.getGrdOrigin());
            put(params, "grd_destination", filter.getGrdDestination());
            put(params, "grd_travel_date", filter.getGrdTravelDate());
            put(params, "grd_tail_number", filter.getGrdTailNumber());
            put(params, "grd_aircraft_type", filter.getGrdAircraftType());
        }
    }

    /** A list of URIs goes as "name_list" joined with commas, a single one as "name". */
    private static void putUris(Map<String, String> params, String name, String uri, List<String> uris) {
        if (uris != null && !uris.isEmpty()) {
            put(params, name + "_list", String.join(",", uris));
        } else {
            put(params, name, uri);
        }
    }

    private static void put(Map<String, String> params, String name, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(name, value);
        }
    }
}
