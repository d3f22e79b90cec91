/*
 * Shared base for the recommendation requests: its constructor installs a JSON listener that sorts
 * each response into success or error and forwards it to a recommendation listener set afterwards.
 * Subclasses supply only the HTTP method and the request path. It also joins string lists with
 * commas for query parameters.
 */
package aero.panasonic.inflight.services.recommendation.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.util.List;

import org.json.JSONObject;

public abstract class RecommendationBaseRequest extends JsonRequest {

    /**
     * Constants
     */
    private static final String TAG = "RecommendationBaseRequest";

    /**
     * Read by the installed listener when a result arrives, not at construction, so it can be set
     * after the constructor runs. While it is null, results are dropped.
     */
    private RecommendationReceivedListener recommendationReceivedListener;

    public RecommendationBaseRequest() {
        super();
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onDataReceived(Bundle deliverData, final JSONObject response) {
                Log.v(TAG, "onDataReceived: " + response.toString());

                if (recommendationReceivedListener != null) {
                    // A response body that holds an "error" key counts as a failure even though it
                    // arrived as data.
                    if (response.has("error")) {
                        JSONObject errorObject = response.optJSONObject("error");
                        if (errorObject != null && errorObject.has("code")) {
                            // optInt yields 0 when the code is not a number.
                            onError(errorObject.optInt("code"));
                        } else {
                            // Used when the error object is missing or has no "code".
                            onError(4098);
                        }
                    } else {
                        recommendationReceivedListener.onRecommendationReceived(response);
                    }
                }
            }

            @Override
            public void onError(final int errorCode) {

                if (recommendationReceivedListener != null) {
                    recommendationReceivedListener.onError(errorCode);
                }

            }
        };
        // Installed in the constructor so every subclass reports through the same success and
        // error routing.
        setListener(listener);

    }

    @Override
    public abstract int getMethod();

    @Override
    public abstract String getRequestPath();

    /**
     * Returns this so the setter can be chained before getRequest(), as the service does.
     */
    public RecommendationBaseRequest setRecommendationReceivedListener(RecommendationReceivedListener recommendationReceivedListener) {
        this.recommendationReceivedListener = recommendationReceivedListener;
        return this;
    }

    public String getCommaSeparatedList(List<String> items) {

        StringBuilder stringBuilder = new StringBuilder();
        for (String item : items) {
            stringBuilder.append(item);
            stringBuilder.append(",");
        }
        // Drops the comma after the last item, so ["a", "b"] becomes "a,b". The list must be
        // non-empty, because for an empty list substring(0, -1) throws; the callers shown check
        // isEmpty first.
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    public interface RecommendationReceivedListener extends RequestListener {

        void onRecommendationReceived(JSONObject recommendationResponse);
    }
}
