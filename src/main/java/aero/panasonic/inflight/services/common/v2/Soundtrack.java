/*
 * Read-only soundtrack language description built from a JSON object: numeric code, ISO code,
 * type, and a map of display names keyed as in the JSON.
 */
package aero.panasonic.inflight.services.common.v2;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Soundtrack {

    private final Integer languageCode;
    private final String languageIso;
    private final HashMap<String, String> languageNames;
    private final String mType;

    public Soundtrack(JSONObject json) {
        // optInt returns 0 when the key is missing or not numeric, so the boxed code is never
        // null; optString returns an empty string for a missing key.
        languageCode = json.optInt("language_code");
        languageIso = json.optString("language_iso");
        languageNames = parseLanguageNames(json.optJSONObject("language_name"));
        mType = json.optString("type");
    }

    /**
     * Gives an empty map when language_name is absent or not an object. Otherwise it copies each
     * key with its value as a string, so a number is kept as its text.
     */
    private static HashMap<String, String> parseLanguageNames(final JSONObject json) {
        final HashMap<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        final Iterator<String> iter = json.keys();

        while (iter.hasNext()) {
            String key = iter.next();
            if (key != null && json.optString(key) != null) {
                map.put(key, json.optString(key));
            }
        }
        return map;
    }

    public Integer getLanguageCode() {
        return this.languageCode;
    }

    public String getLanguageISO() {
        return this.languageIso;
    }

    /**
     * Returns the internal map itself, so changes made through it show up in this object.
     */
    public Map<String, String> getLanguageName() {
        return this.languageNames;
    }

    public String getType() {
        return this.mType;
    }

    @NonNull
    @Override
    public String toString() {
        return "language_code=" + languageCode
                + ";language_iso=" + languageIso
                + ";language_name=" + languageNames
                + "Type=" + mType;
    }

}
