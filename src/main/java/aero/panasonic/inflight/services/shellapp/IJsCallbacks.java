/*
 * Declares two event-dispatch overloads (the second adds a uuid), a tagged callback with string
 * data, an app wake-up, a hyperlink load, and a title click carrying a view, a title and an item
 * map.
 */
package aero.panasonic.inflight.services.shellapp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Calls from native code into the portal page's JavaScript.
 */
interface IJsCallbacks {

    void onDispatchEvent(String eventType, JSONObject eventData);

    void onDispatchEvent(String uuid, String eventType, JSONObject eventData);

    void onCallback(String tag, String eventData);

    void onAppWakeUp();

    void loadHyperlinkUrl(String url);

    void onTitleClickListener(String view, String title, HashMap<String, String> items);
}
