/*
 * Sends a request whose body is a JSON object built from the inherited parameter map, with every
 * value parsed as JSON array text. getBody reads the map through getParams and serializes it with
 * toArrayJson, while response parsing and delivery are inherited from DataRequest.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ArrayParamsRequest extends DataRequest {

    private static String TAG = "getVersion";

    public ArrayParamsRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Example: {"ids" -> "[1,2]"} yields {"ids":[1,2]}. A value that is not array text makes the
     * JSONArray constructor throw, so the whole result becomes "" rather than a partial object.
     */
    private static String toArrayJson(Map<String, String> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> val : params.entrySet()) {
                jsonObject.put(val.getKey(), new JSONArray(val.getValue()));
            }
            return jsonObject.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex.toString());
        }
        return "";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // A null or empty map yields a null body rather than an empty object.
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + toArrayJson(params));
                return toArrayJson(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
            }
            return null;
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
