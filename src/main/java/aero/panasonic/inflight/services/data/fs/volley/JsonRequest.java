package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request to the in-cabin server (the ground server in ground mode). Subclasses give the
 * path, method, body and headers; getRequest builds the Volley request that RequestQueue sends,
 * and the answer goes to the listener as a JSON object.
 */
public abstract class JsonRequest {
    private static final String TAG = "JsonRequest";
    protected boolean mGroundMode;
    private JsonRequestListener listener;
    private boolean shouldCache;

    public abstract String getRequestPath();

    /**
     * Request.Method.GET (0) unless overridden.
     */
    public int getMethod() {
        return Request.Method.GET;
    }

    public byte[] getBody() {
        return null;
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public JsonRequestListener getListener() {
        return listener;
    }

    public JsonRequest setListener(JsonRequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public void setGroundMode(boolean groundMode) {
        mGroundMode = groundMode;
    }

    /**
     * An answer that is not a JSON object counts as an error without a status.
     */
    public StringRequest getRequest() {
        String host = mGroundMode ? HostNameManager.getGrndServerHostName() : HostNameManager.getAirServerHostName();
        StringRequest request = new StringRequest(getMethod(), "https://" + host + getRequestPath(),
                response -> {
                    try {
                        listener.onDataReceived(new Bundle(), new JSONObject(response));
                    } catch (JSONException e) {
                        Log.exception(e);
                        listener.onError(0);
                    }
                },
                error -> listener.onError(error.networkResponse != null ? error.networkResponse.statusCode : 0)) {
            @Override
            public byte[] getBody() {
                return JsonRequest.this.getBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = JsonRequest.this.getHeaders();
                return headers != null ? headers : new HashMap<String, String>();
            }
        };
        request.setShouldCache(shouldCache);
        return request;
    }

    public static void printRequest(StringRequest request) {
        Log.v(TAG, "request: " + request);
    }
}
