/*
 * A Volley string request that decodes responses, supplies cache entries, and forwards both
 * results and mapped errors to the service layer. parseNetworkResponse turns the bytes into text
 * and decodes one special content type. deliverResponse or deliverError then runs a
 * ResponseRunnable synchronously for the attached ServiceRequest and tells that request's
 * RequestManager it completed, which lets a staged manager dispatch queued work. setRequest must
 * be called before delivery for this forwarding to happen; without it only the Volley listeners
 * fire.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * String request that forwards its results and errors to the service's message handler.
 */
class DataRequest extends StringRequest {

    private static String TAG = "getStartOffset";
    private ServiceRequest request;
    /**
     * Starts as an empty map; setParams replaces it, possibly with null, which the subclasses'
     * getBody treat like an empty map.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Field initializers run after the superclass constructor, so the key and priority are
     * captured once from the method and URL already set there; the overrides below return these
     * stored values.
     */
    private String cacheKey = super.getCacheKey();
    private Request.Priority priority = super.getPriority();
    private Response.Listener<String> listener;

    public final void setRequest(ServiceRequest request) {
        this.request = request;
    }

    public final void setParams(Map<String, String> requestParams) {
        params = requestParams;
    }

    /**
     * Base64-decodes the text and then maps each byte through decodeChars; malformed Base64, null
     * input or an empty decoded result all yield null.
     */
    private static String decodeToString(byte[] data) {
        try {
            byte[] baseb = Base64.decode(data, Base64.DEFAULT);
            if (baseb.length > 0) {
                return String.valueOf(decodeChars(baseb));
            }
        } catch (IllegalArgumentException | NullPointerException ignored) {
        }
        return null;
    }

    private static char[] decodeChars(byte[] encodedString) {
        char[] chars = new char[encodedString.length];

        for (int index = 0; index < encodedString.length; index++) {
            int c = (char) (encodedString[index] & 0xFF);
            // Zero and 0x7F pass through unchanged; other values depend on index parity, e.g. 80
            // at index 0 becomes 158 - 80 = 78, and 80 at index 1 becomes (80 + 128) & 0xFF = 208.
            if (c > 0 && c != 0x7F) {
                c = (char) ((index % 2) == 0 ? (158 - c) : ((c + 128) & 0xFF));
            }
            chars[index] = (char) c;
        }
        return chars;
    }

    @Override
    public void deliverResponse(String response) {
        // The plain listener runs first, even with a null response; the forwarding below needs
        // both an attached request and a non-null body.
        listener.onResponse(response);
        if (request != null && response != null) {
            Log.v(TAG, "Posting String Response to DataResponseController");

            Log.v(TAG, "response: " +
                    ((request.getRequestType() ==
                            RequestType.REQUEST_PAYPER_VIEW_GET_PAYMENT_FORM) ? "" : response));

            // Runs on the delivering thread, so the handler message is sent before the manager is
            // told the request completed.
            new DirectExecutor().execute(new ResponseRunnable(request, response));

            RequestManager manager = (RequestManager) ServiceRegistry.getSystemEvents().getManager(request.getSettings());
            if (manager != null) {
                manager.onRequestComplete(request);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return priority;
    }

    public DataRequest(int method, String url, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(final NetworkResponse response) {
        Cache.Entry entry;
        String parsed;

        try {
            parsed = new String(response.data, "UTF-8");
            String contentType = response.headers.get("Content-Type");
            Log.v(TAG, "contentType=" + contentType);
            if (contentType != null &&
                    contentType.equalsIgnoreCase("application/vnd.panasonic.inflight.obf+json")) {
                // getBytes here uses the platform default charset. A null decode result flows on
                // as a null response, which deliverResponse then does not forward.
                parsed = decodeToString(parsed.getBytes());
            }
        } catch (UnsupportedEncodingException e) {
            // The fallback repeats the same UTF-8 decode and returns without any cache entry.
            try {
                parsed = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                parsed = null;
            }
            return Response.success(parsed, null);
        }

        entry = HttpHeaderParser.parseCacheHeaders(response);

        // When the headers yield no cache entry, one is built that expires, soft and hard, one
        // hour later: 60 * 60 * 1000 = 3,600,000 ms from now.
        if (entry == null) {
            final long now = System.currentTimeMillis();
            final long softExpire = now + 60 * 60 * 1000;
            final long ttl = now + 60 * 60 * 1000;

            entry = new Cache.Entry();

            entry.data = response.data;
            entry.softTtl = softExpire;
            entry.ttl = ttl;
            entry.responseHeaders = response.headers;
        }

        return Response.success(parsed, entry);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The Volley error listener gets the error before the service-level mapping below.
        super.deliverError(error);

        if (error != null && request != null) {
            Log.v(TAG, "Posting Error Response to DataResponseController: ");

            if (error.networkResponse != null) {
                DebugLog.appendAndLog(new StringBuilder("Error code:  "), error.networkResponse.statusCode, TAG);
            }

            DataError errorType;
            final NetworkResponse networkResponse = error.networkResponse;
            // Status codes are checked before error classes, so any response with status 401 maps
            // to the token error whatever its class. NoConnectionError is tested before
            // NetworkError because Volley's NoConnectionError extends NetworkError. Status 429 and
            // anything unmatched both fall back to DATA_ERROR_SERVICE_NOT_FOUND.
            if (networkResponse != null && networkResponse.statusCode == 400) {
                errorType = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
            } else if (networkResponse != null &&
                    (networkResponse.statusCode == HttpURLConnection.HTTP_FORBIDDEN ||
                            networkResponse.statusCode == HttpURLConnection.HTTP_BAD_METHOD)) {
                errorType = DataError.DATA_ERROR_ACCESS_FORBIDDEN;
            } else if (networkResponse != null && networkResponse.statusCode == 401) {
                errorType = DataError.DATA_ERROR_MISSING_INVALID_TOKEN;
            } else if (networkResponse != null && networkResponse.statusCode == 429) {
                errorType = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            } else if (error instanceof TimeoutError) {
                errorType = DataError.DATA_ERROR_TIMEOUT;
            } else if (error instanceof NoConnectionError) {
                errorType = DataError.DATA_ERROR_NO_CONNECTION_ERROR;
            } else if (error instanceof NetworkError) {
                errorType = DataError.DATA_ERROR_NETWORK_ERROR;
            } else if (error instanceof ServerError) {
                errorType = DataError.DATA_ERROR_SERVER_ERROR;
            } else {
                errorType = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            }

            new DirectExecutor().execute(new ResponseRunnable(request, errorType));

            RequestManager manager = (RequestManager) ServiceRegistry.getSystemEvents().getManager(request.getSettings());
            if (manager != null) {
                manager.onRequestComplete(request);
            }
        }
    }

    /**
     * A {@link java.util.concurrent.Executor} that will run runnables on the caller thread.
     */
    public static final class DirectExecutor implements Executor {
        private DirectExecutor() {
        }

        @Override
        public void execute(final Runnable command) {
            command.run();
        }
    }
}
