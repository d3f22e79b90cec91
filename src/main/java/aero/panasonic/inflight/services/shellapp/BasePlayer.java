/*
 * Copies a JSON object's top-level entries into a string-to-string map, read through getValues.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class BasePlayer extends BaseAsset {
    private static final String TAG = BasePlayer.class.getSimpleName();

    private HashMap<String, String> values;

    public BasePlayer(JSONObject map) {
        try {
            // The map is created before parsing, so getValues is never null after construction: a
            // null JSON object gives an empty map, and a JSONException keeps the entries copied
            // before the failing key.
            values = new HashMap<String, String>();
            Iterator<String> keys;
            if (map != null) {
                for (keys = map.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Log.v(TAG, "Key: " + key + ", value: " + map.getString(key));
                    values.put(key, map.getString(key));
                }

            }
        } catch (JSONException e) {
            // Only reached from inside the loop, so map is non-null here.
            Log.e(TAG, "Error occurred while parsing: " + map.toString() + ", error: " + e.getMessage());
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public final HashMap<String, String> getValues() {
        return values;
    }

    public String toString() {
        return new StringBuilder("AssetLanguageNames: ").append("map: ")
                .append(values).toString();
    }
}
