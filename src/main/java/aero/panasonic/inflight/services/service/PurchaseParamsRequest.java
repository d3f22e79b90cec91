/*
 * Builds a purchase request body. getBody reads the params map, and buildParamsJson copies the
 * entries whose keys start with sku, adjustment or lang into {"params":{...}}. The JSON text is
 * sent as UTF-8 bytes, and a null or empty map gives no body.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseParamsRequest extends DataRequest {
    private static String TAG = "setFilePath";

    public PurchaseParamsRequest(final int method, final String url, final Response.Listener<String> listener,
        final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + buildParamsJson(params).toString().getBytes("UTF-8"));
                return buildParamsJson(params).toString().getBytes("UTF-8");

            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
                return null;
            }
        }
        return null;

    }

    private static String buildParamsJson(final Map<String, String> params) {

        String data;
        try {
            JSONObject postDataObj = new JSONObject();
            JSONObject paramsData = new JSONObject();
            // Keys match by prefix, so "sku1" and "sku" both map to sku. If several keys share a
            // prefix, the one iterated last wins, and all other keys are dropped. Example: sku1
            // "A", adjustment "2" and note "x" give {"params":{"sku":"A","adjustment":2}}.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().startsWith("sku")) {
                    paramsData.put("sku", entry.getValue());

                } else if (entry.getKey().startsWith("adjustment")) {
                    // Adjustment is sent as a JSON number, so its value must parse as an int.
                    paramsData.put("adjustment", Integer.parseInt(entry.getValue()));

                } else if (entry.getKey().startsWith("lang")) {
                    paramsData.put("lang", entry.getValue());

                }
            }
            postDataObj.put("params", paramsData);
            return postDataObj.toString();

        } catch (final JSONException jsonException) {
            data = "";
            Log.e(TAG, "Exception " + jsonException.toString());
        }
        return data;

    }
}
