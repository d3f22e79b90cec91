/*
 * Sends a list of items as a JSON POST body. getBody reads the params map, and buildItemsJson
 * parses the map's params value as a JSON array and nests it as {"params":{"items":[...]}}. The
 * result is encoded as UTF-8, and the request also carries a fixed retry policy.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ItemsRequest extends DataRequest {
    private static String TAG = "setVersion";

    public ItemsRequest(final int method, final String url, final Response.Listener<String> listener,
        final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null or empty map, or an encoding failure, gives a null body.
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + buildItemsJson(params).toString().getBytes("UTF-8"));
                return buildItemsJson(params).toString().getBytes("UTF-8");

            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        }
        return null;

    }

    private static String buildItemsJson(final Map<String, String> itemsList) {

        String data;
        try {
            JSONObject postDataObj = new JSONObject();
            JSONObject paramsData = new JSONObject();
            // The params value must be JSON array text: "[1,2]" becomes
            // {"params":{"items":[1,2]}}, while text that is not a valid array throws
            // JSONException and the method returns an empty string.
            paramsData.put("items", new JSONArray((itemsList.get("params"))));
            postDataObj.put("params", paramsData);
            return postDataObj.toString();

        } catch (final JSONException jsonException) {
            data = "";
            Log.e(TAG, "Exception " + jsonException.toString());
        }
        return data;
    }

    // Always uses a 60 second timeout without retries, whatever policy is passed in
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
    }
}
