/*
 * Serialises a flat string map of analytics parameters into a form-style request body. getBody
 * takes the map from getParams, and buildAnalyticsBody turns it into one JSON log entry wrapped in
 * a one-element array. That array is prefixed with a client_timestamp field and encoded as UTF-8.
 * The entry's type decides which map keys are copied into its data object and under which JSON
 * names.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.analytics.AnalyticsType;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsLogRequest extends DataRequest {
    private static final String TAG = "setFileName";

    public AnalyticsLogRequest(final int method, final String url, final Response.Listener<String> listener,
            final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Returns null, and so no body, when getParams gives null or an empty map, or when UTF-8
     * encoding fails; otherwise it returns the bytes of the built string.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            try {

                return buildAnalyticsBody(params).toString().getBytes("UTF-8");

            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Example: type set to the SCREEN_CHANGE type string, timestamp "100" and param1 "home" give
     * client_timestamp=100&logs=[{"type":...,"timestamp":100,"data":{"requested_screen":"home"}}],
     * with JSON key order left to JSONObject. A JSONException yields an empty string.
     */
    private static String buildAnalyticsBody(Map<String, String> analyticsDetailsMap) {
        String tagName;
        JSONArray analyticsJSONArray = new JSONArray();
        JSONObject analyticsJSONObject = new JSONObject();
        JSONObject analyticsDataObject = new JSONObject();
        String finalData;

        try {
            if (analyticsDetailsMap.get("type") != null) {
                tagName = analyticsDetailsMap.get("type");
                analyticsJSONObject.put("type", tagName);

            } else {
                // With no type key the entry gets no type field, and each type branch below
                // compares its type string against this empty value.
                tagName = "";
            }
            if (analyticsDetailsMap.get("timestamp") != null) {
                // The timestamp is stored as a JSON number, so it must parse as an int; the same
                // key is parsed again for client_timestamp below, where a missing value also makes
                // parseInt throw.
                analyticsJSONObject.put("timestamp", Integer.parseInt(analyticsDetailsMap.get("timestamp")));
            }

            // A type that matches none of the four branches still produces an entry, with an empty
            // data object.
            if (AnalyticsType.SCREEN_CHANGE.getAnalyticsType().equalsIgnoreCase
                    (tagName)) {
                if (analyticsDetailsMap.get("param1") != null) {
                    analyticsDataObject.put("requested_screen", analyticsDetailsMap.get("param1"));
                }
                if (analyticsDetailsMap.get("param2") != null) {
                    analyticsDataObject.put("destination_screen", analyticsDetailsMap.get("param2"));
                }
                if (analyticsDetailsMap.get("requestedScreen") != null) {
                    analyticsDataObject.put("current_screen", analyticsDetailsMap.get("requestedScreen"));
                }
                if (analyticsDetailsMap.get("destinationScreen") != null) {
                    // This key writes requested_screen after param1 did, so when both are present
                    // destinationScreen wins; e.g. param1 "a" and destinationScreen "b" give
                    // requested_screen "b".
                    analyticsDataObject.put("requested_screen", analyticsDetailsMap.get("destinationScreen"));
                }
                if (analyticsDetailsMap.get("screenContent") != null) {
                    analyticsDataObject.put("screen_content", analyticsDetailsMap.get("screenContent"));
                }
                if (analyticsDetailsMap.get("screenCategory") != null) {
                    analyticsDataObject.put("screen_category", analyticsDetailsMap.get("screenCategory"));
                }
                if (analyticsDetailsMap.get("screenLanguageCode") != null) {
                    analyticsDataObject.put("screen_language_code", analyticsDetailsMap.get("screenLanguageCode"));
                }
                // Duration is sent as a JSON number, so its value must parse as an int.
                if (analyticsDetailsMap.get("current_screen_duration") != null) {
                    analyticsDataObject.put("current_screen_duration", Integer.parseInt(analyticsDetailsMap
                        .get("current_screen_duration")));
                }

            } else if (AnalyticsType.LANGUAGE_CHANGE.toString().equalsIgnoreCase
                    (tagName)) {
                if (analyticsDetailsMap.get("param1") != null) {
                    analyticsDataObject.put("current_language", analyticsDetailsMap.get("param1"));
                }
                if (analyticsDetailsMap.get("param2") != null) {
                    analyticsDataObject.put("requested_language", analyticsDetailsMap.get("param2"));
                }

            } else if (AnalyticsType.APPLICATION_STATE.toString().equalsIgnoreCase
                    (tagName)) {
                // Application state and game state both read the state key; they differ only in
                // the JSON name given to param1.
                if (analyticsDetailsMap.get("param1") != null) {
                    analyticsDataObject.put("app_name", analyticsDetailsMap.get("param1"));
                }
                if (analyticsDetailsMap.get("state") != null) {
                    analyticsDataObject.put("state", analyticsDetailsMap.get("state"));
                }

            } else if (AnalyticsType.GAME_STATE.toString().equalsIgnoreCase
                    (tagName)) {
                if (analyticsDetailsMap.get("param1") != null) {
                    analyticsDataObject.put("game_name", analyticsDetailsMap.get("param1"));
                }
                if (analyticsDetailsMap.get("state") != null) {
                    analyticsDataObject.put("state", analyticsDetailsMap.get("state"));
                }

            }

            // The data object is attached even when it is empty, so every entry carries a data
            // field.
            analyticsJSONObject.put("data", analyticsDataObject);
            Log.v(TAG, "Analytics data: " + analyticsDataObject);
            analyticsJSONArray.put(analyticsJSONObject);
            // The JSON array text is appended as is after logs=, without URL encoding.
            finalData = "client_timestamp="
                + Integer.parseInt(analyticsDetailsMap.get("timestamp"))
                + "&logs="
                + analyticsJSONArray;
            return finalData;

        } catch (JSONException jsonEx) {
            finalData = "";
            Log.e(TAG, "JSONException : " + jsonEx.toString());
        }
        return finalData;

    }
}
