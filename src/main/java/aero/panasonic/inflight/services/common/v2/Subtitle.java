/*
 * Subtitle language description built from a JSON object: numeric code, ISO code, type, whether it
 * can be selected, and a map of display names keyed as in the JSON.
 */
package aero.panasonic.inflight.services.common.v2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Subtitle {

    private Integer languageCode;
    private String languageIso;
    private HashMap<String, String> languageNames;
    private Boolean selectable;
    private String mType;

    public Subtitle(final JSONObject json) {
        languageCode = json.optInt("language_code");
        languageIso = json.optString("language_iso");
        // A missing or non-boolean selectable becomes false and a missing language_code becomes 0.
        // With no setters, neither boxed field is ever null.
        selectable = json.optBoolean("selectable");
        languageNames = parseLanguageNames(json.optJSONObject("language_name"));
        mType = json.optString("type");
    }

    /**
     * Same copy as in Soundtrack: an absent or non-object language_name gives an empty map,
     * otherwise each value is stored in its string form.
     */
    private static HashMap<String, String> parseLanguageNames(final JSONObject json) {
        final HashMap<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            if (key != null && json.optString(key) != null) {
                map.put(key, json.optString(key));
            }

        }
        return map;
    }

    public Integer getLanguageCode() {
        return languageCode;
    }

    public String getLanguageISO() {
        return languageIso;
    }

    /**
     * The map returned is the internal one, not a copy.
     */
    public Map<String, String> getLanguageName() {
        return languageNames;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    public String getType() {
        return this.mType;
    }

    @Override
    public String toString() {
        return "language_code=" + languageCode
                + ";language_iso=" + languageIso
                + ";language_name=" + languageNames
                + ";selectable=" + selectable
                + "type=" + mType;
    }
}
