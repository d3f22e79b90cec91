package aero.panasonic.inflight.services.jsbridgeinterface;

import org.json.JSONObject;

/**
 * What a page's JavaScript can ask of the web view that hosts it.
 */
public interface IJsCallbacks {
    void loadHyperlinkUrl(String url);

    void onAppWakeUp();

    void onCallback(String message, String parameters);

    void onDispatchEvent(String event, String message, JSONObject parameters);

    void onDispatchEvent(String message, JSONObject parameters);
}
