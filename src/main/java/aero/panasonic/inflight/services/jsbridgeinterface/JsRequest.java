package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class JsRequest
{
    private String uid;
    private String method;
    private String methodArguments;

    private PacWebView webView;

    public JsRequest() {}

    /**
     * Returns null when rawRequest is not a JSON object or has no "method". A missing
     * "method_arguments" or "uid" becomes the empty string.
     */
    public static JsRequest parse(
            final String rawRequest,
            final PacWebView webView
    ) {
        JsRequest jsRequest = new JsRequest();
        // The view is attached before parsing, but the request is only returned if parsing
        // succeeds.
        jsRequest.webView = webView;
        JSONObject jsonRequest;
        try {
            jsonRequest = new JSONObject(rawRequest);
            jsRequest.method = jsonRequest.getString("method");
            jsRequest.methodArguments = jsonRequest.optString("method_arguments");
            jsRequest.uid = jsonRequest.optString("uid");
            jsonRequest.optBoolean("webview_object");
        }
        catch(final JSONException e) {
            Log.exception(e);
            return null;
        }

        return jsRequest;
    }

    public final PacWebView getWebView() {
        return webView;
    }

    public final String getUid() {
        return uid;
    }

    public final String getMethod() {
        return method;
    }

    public final String getMethodArguments() {
        return methodArguments;
    }
}
