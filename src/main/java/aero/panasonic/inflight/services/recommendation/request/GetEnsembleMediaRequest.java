/*
 * Builds the GET path for the ensemble endpoint from whichever fields of the request parcelable
 * are set, adding each as a query parameter in a fixed order. The base class supplies the JSON
 * response handling and the comma joining of lists; this class only fixes the method and the path.
 * Besides the shared filters, it sends separate limits for popular and recommended media.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable.RecommendationRequestParcelable;
import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.Request;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Fetches the ensemble media data from the recommendations end point
 */


public class GetEnsembleMediaRequest extends RecommendationBaseRequest {

    /**
     * Constants
     */
    private static final String TAG = "GetEnsembleMediaRequest";

    /**
     * May be null, in which case the path carries no query string.
     */
    private RecommendationRequestParcelable requestParcelable;

    public GetEnsembleMediaRequest(RecommendationRequestParcelable requestParcelable) {
        this.requestParcelable = requestParcelable;
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public String getRequestPath() {
        StringBuilder builder = DebugLog.newBuilder("/inflight/services/recommendation/v1/get_ensemble");
        // Parameters are gathered apart from the path so each one can test whether it is the
        // first: the first gets "?" and every later one "&". For example, content type "movie",
        // popular limit 5, max rating -1 and null response fields give the query
        // "?content_type=movie&popular_limit=5".
        StringBuilder param = new StringBuilder();
        if (requestParcelable != null) {

            if (requestParcelable.getContentType() != null && !requestParcelable.getContentType().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("content_type=").append(requestParcelable.getContentType());
            }
            // The isEmpty check matters because the base class's comma joining needs at least one
            // item.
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
            if (requestParcelable.getPairedSeatNumber() != null && !requestParcelable.getPairedSeatNumber().isEmpty()) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("seat_number=").append(requestParcelable.getPairedSeatNumber());
            }

            // Both limits are sent only when positive, so 0 or a negative value leaves them out.
            if (requestParcelable.getPopularMediaResponseLimit() > 0) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("popular_limit=").append(requestParcelable.getPopularMediaResponseLimit());
            }
            if (requestParcelable.getRecommendedMediaResponseLimit() > 0) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("recommended_limit=").append(requestParcelable.getRecommendedMediaResponseLimit());
            }


            // Unlike the limits, a max rating of 0 is sent; only negative values omit it.
            if (requestParcelable.getMaxRating() >= 0) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("max_rating=").append(requestParcelable.getMaxRating());
            }
            // Sent whenever non-null, even if empty.
            if (requestParcelable.getResponseFields() != null) {
                param.append(param.length() == 0 ? "?" : "&");
                param.append("response_fields=").append(requestParcelable.getResponseFields());
            }

        }
        builder.append(param);
        Log.v(TAG, "The Request URL is: " + builder);
        return builder.toString();
    }

}
