/*
 * Builds the JSON body for a catalog request. Each key of the parameter map is parsed as JSON
 * object text and collected, in map iteration order, into {"params":{"catalogs":[...]}}, which is
 * sent UTF-8 encoded. Map values are not used.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CatalogsRequest extends DataRequest {

    private static String TAG = "getFileSize";

    public CatalogsRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // A null or empty map gives a null body, so the request is sent without one.
        if(params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + buildPayload(params).toString().getBytes("UTF-8"));
                // buildPayload returns "" if any key fails to parse, so the body is then a
                // zero-length array rather than null.
                return buildPayload(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        } else
        return null;
    }
    private static String buildPayload(Map<String, String> params)
    {
        Log.v(TAG, "getPayload() " + params);
        String returnString = "";
        try {
            JSONObject payload = new JSONObject();
            JSONObject paramsObject = new JSONObject();
            JSONArray catalogsArray = new JSONArray();

            Iterator iterator = params.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                Log.v(TAG, key);
                // Each key must itself be JSON object text, for example {"id":"a1"}. A malformed
                // key throws and discards the catalogs already collected.
                JSONObject itemObj = new JSONObject(key);
                catalogsArray.put(itemObj);
            }
            paramsObject.put("catalogs", catalogsArray);
            payload.put("params", paramsObject);
            returnString = payload.toString();
        } catch (JSONException jxe) {
            Log.e(TAG, "Exception " + jxe.toString());
        }
        return returnString;
    }
}
