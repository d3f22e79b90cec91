/*
 * Sends a request whose body wraps the inherited parameter map in a JSON object under the single
 * key "params", with each value kept as a string. getBody serializes through toNestedJson, and
 * response parsing and delivery come from DataRequest.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

class NestedParamsRequest extends DataRequest {

    private static String TAG = "setChecksum";

    public NestedParamsRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Example: {"a" -> "1", "b" -> "x"} yields {"params":{"a":"1","b":"x"}}, with key order left
     * to JSONObject. Any exception while building returns "" instead of a partial object.
     */
    public String toNestedJson(Map<String, String> params) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonInnerObject = new JSONObject();
            for (Map.Entry<String, String> val : params.entrySet()) {
                jsonInnerObject.put(val.getKey(), val.getValue());
            }
            jsonObject.put("params", jsonInnerObject);
            return jsonObject.toString();
        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex.toString());
        }
        return "";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // A null or empty map yields a null body rather than {"params":{}}.
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + toNestedJson(params));
                return toNestedJson(params).toString().getBytes("UTF-8");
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
