/*
 * Parses a JSON request string from a web page into a call record that holds the method name, its
 * raw argument text, a uid and the web view it came from, all read back through getters.
 */
package aero.panasonic.inflight.services.jsbridgeinterface;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BridgeCall
{
    private String uid;
    private String method;
    private String methodArguments;

    private PacWebView webView;

    public BridgeCall() {}

    /**
     * "method" is required: if it is missing, or the text is not a JSON object, the exception is
     * logged and null is returned, so callers must check for null. Missing "method_arguments" or
     * "uid" take optString's default instead.
     */
    public static BridgeCall parse(
            final String rawRequest,
            final PacWebView webView
    ) {
        BridgeCall bridgeCall = new BridgeCall();
        bridgeCall.webView = webView;
        JSONObject jsonRequest;
        try {
            jsonRequest = new JSONObject(rawRequest);
            bridgeCall.method = jsonRequest.getString("method");
            bridgeCall.methodArguments = jsonRequest.optString("method_arguments");
            bridgeCall.uid = jsonRequest.optString("uid");
            jsonRequest.optBoolean("webview_object");
        }
        catch(final JSONException e) {
            Log.exception(e);
            return null;
        }

        return bridgeCall;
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

    /**
     * Returns the "method_arguments" text as sent, unparsed; decoding it is up to the caller.
     */
    public final String getParams() {
        return methodArguments;
    }
}
