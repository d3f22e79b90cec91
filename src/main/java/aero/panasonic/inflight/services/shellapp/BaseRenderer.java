/*
 * Turns one JSON request string into a method name, its argument string and a callback id, and
 * keeps the PortalWebView it came from.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

class BaseRenderer {
    private String method;
    private String method_arguments;
    private PortalWebView callback;
    private String uid;

    public static BaseRenderer parse(String jsonObject, PortalWebView callback) {
        BaseRenderer c = new BaseRenderer();
        c.callback = callback;
        try {
            JSONObject root = new JSONObject(jsonObject);
            // "method" is required: if it is missing, getString throws and parse returns null, so
            // callers must check for null.
            c.method = root.getString("method");
            // optString gives an empty string when the key is absent, so arguments and uid are
            // never null after a successful parse.
            c.method_arguments = root.optString("method_arguments");
            c.uid = root.optString("uid");
            root.optBoolean("webview_object");
        } catch (JSONException e) {
            Log.exception(e);
            return null;
        }
        return c;
    }

    public final String getArguments() {
        return method_arguments;
    }

    public final String getMethodName() {
        return method;
    }

    public final PortalWebView getHandler() {
        return callback;
    }

    public final String getCallbackId() {
        return uid;
    }


}
