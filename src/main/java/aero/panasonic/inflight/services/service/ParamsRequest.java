/*
 * Sends the request parameters as a UTF-8 JSON body wrapped in a params object. With a null or
 * empty map, no body is sent.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ParamsRequest extends DataRequest {

    private static String TAG = "getPartNumber";

    public ParamsRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if(params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + buildPayload(params).toString().getBytes("UTF-8"));
                // buildPayload runs twice here, once for the log and once for the returned bytes.
                // If it fails, the body is a zero-length array, not null.
                return buildPayload(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        } else
        return null;
    }

    /**
     * Example: {a=1, b=2} becomes {"params":{"a":"1","b":"2"}}. On a JSONException the result is
     * "".
     */
    private static String buildPayload(Map<String, String> params)
    {
        String returnString = "";
        try {
            JSONObject payload = new JSONObject();
            JSONObject paramsObject = new JSONObject();

            Iterator iterator = params.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)iterator.next();
                // Values go in as strings, so a numeric-looking value such as "1" stays quoted in
                // the JSON.
                paramsObject.put(entry.getKey(), entry.getValue());
            }
            payload.put("params", paramsObject);
            returnString = payload.toString();
        } catch (JSONException jxe) {
            Log.e(TAG, "Exception " + jxe.toString());
        }
        return returnString;
    }
}
