/*
 * Builds a request body by encoding the request's parameters with the subclass's encodeParams and
 * turning that text into UTF-8 bytes.
 */
package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A data request whose body is its parameters in the form that encodeParams gives them.
 */
abstract class EncodedParamsRequest extends DataRequest {

    public EncodedParamsRequest(int method, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public abstract String encodeParams(Map<String, String> params);

    @Override
    public byte[] getBody() {
        Map<String, String> params = getParams();
        // With no parameters the body is null rather than empty, so encodeParams is never called
        // with a null or empty map.
        if (params == null || params.isEmpty()) {
            return null;
        }
        try {
            return encodeParams(params).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
