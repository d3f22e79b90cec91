/*
 * Builds the GET path for the similar-media endpoint, which takes the media URIs to find
 * neighbours for plus the shared filters, each added as a query parameter when set. The base class
 * handles the JSON response and comma joining. The service picks this class for the
 * REQUEST_SIMILAR_MEDIA type.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.Request;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Fetches similar media from the recommendations end point
 * for the given list of media uris
 */


public class GetSimilarMediaRequest extends RecommendationBaseRequest {

    /**
     * Constants
     */
    private static final String TAG = "GetSimilarMediaRequest";

    /**
     * May be null, in which case the bare endpoint path is returned.
     */
    private RecommendationRequestParcelable requestParcelable;

    public GetSimilarMediaRequest(RecommendationRequestParcelable requestParcelable) {
        this.requestParcelable = requestParcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = DebugLog.newBuilder("/inflight/services/recommendation/v1/get_similar_media");
        // The first parameter added gets "?" and later ones "&". For example, media URIs ["m1",
        // "m2"], limit 0, max rating -1 and null response fields give
        // "?media_uris=m1,m2&request_limit=0".
        StringBuilder param = new StringBuilder();

        if (requestParcelable != null) {

            if (requestParcelable.getContentType() != null && !requestParcelable.getContentType().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("content_type=").append(requestParcelable.getContentType());
            }
            // Only this request type sends the media URIs; an empty list is skipped because comma
            // joining needs at least one item.
            if (requestParcelable.getMediaUris() != null && !requestParcelable.getMediaUris().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("media_uris=").append(
                        getCommaSeparatedList(requestParcelable.getMediaUris()));
            }
            if (requestParcelable.getBlackListedMediaUris() != null && !requestParcelable.getBlackListedMediaUris().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("blacklist_uris=").append(
                        getCommaSeparatedList(requestParcelable.getBlackListedMediaUris()));
            }
            if (requestParcelable.getCategories() != null && !requestParcelable.getCategories().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("category_list=").append(
                        getCommaSeparatedList(requestParcelable.getCategories()));
            }

            // A limit of 0 is sent here; only negative values omit it, unlike the recommendations
            // request, which needs a positive limit.
            if (requestParcelable.getMediaResponseLimit() >= 0) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("request_limit=").append(requestParcelable.getMediaResponseLimit());
            }

            // A max rating of 0 is sent; only negative values omit it.
            if (requestParcelable.getMaxRating() >= 0) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("max_rating=").append(requestParcelable.getMaxRating());
            }
            // Sent whenever non-null, even if empty.
            if (requestParcelable.getResponseFields() != null) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("response_fields=").append(requestParcelable.getResponseFields());
            }
            // The seat number comes last in this class, after the filters; the order changes only
            // the path text.
            if (requestParcelable.getPairedSeatNumber() != null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("seat_number=").append(requestParcelable.getPairedSeatNumber());
            }

        }
        builder.append(param);
        Log.v(TAG, "The Request URL is: " + builder);
        return builder.toString();

    }

}
