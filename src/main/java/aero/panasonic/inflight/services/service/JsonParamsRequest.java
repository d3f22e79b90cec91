/*
 * Encodes request parameters as a flat JSON object for EncodedParamsRequest, with each map entry
 * becoming a string member. For example, {name=Ann} becomes {"name":"Ann"}.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class JsonParamsRequest extends EncodedParamsRequest {
    private static String TAG = "getChecksum";

    public JsonParamsRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public final String encodeParams(Map<String, String> someMap) {
        String retVal = "";
        // Any exception, including one from a null map, is logged and yields "" instead of
        // propagating.
        try {
            JSONObject personal = new JSONObject();
            Iterator<Map.Entry<String, String>> iterator = someMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // With org.json, putting a null value removes the key, so entries with null values
                // are left out.
                personal.put(entry.getKey(), entry.getValue());
            }
            retVal = personal.toString();
            Log.v(TAG, "VJAppLogPPSRequest retVal=" + retVal);
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e.toString());
        }
        return retVal;
    }
}
