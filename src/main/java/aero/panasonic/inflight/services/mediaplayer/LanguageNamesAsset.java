package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * The LanguageNamesAsset class holds and contains the data model for language names.
 * </p>
 */
class LanguageNamesAsset extends BaseAsset {

    /** The Constant LOG_TAG. */
    private static final String LOG_TAG = "hasNext";
    /** The map. */
    private HashMap<String, String> names;

    /**
     * Instantiates a new asset language names.
     *
     * @param languages
     *            the languages
     */
    public LanguageNamesAsset(JSONObject languages) {
        try {
            // The map is created before parsing, so getNames never returns null. An empty or null
            // input yields an empty map.
            names = new HashMap<>();
            if (languages != null) {
                for (Iterator<String> keys = languages.keys(); keys.hasNext();) {
                    String key = keys.next();
                    Log.v(LOG_TAG, "Key: " + key + ", value: " + languages.getString(key));
                    names.put(key, languages.getString(key));
                }
            }
        } catch (JSONException e) {
            // On a parse error the map keeps the entries read before the failure. languages is
            // non-null here because only getString can throw.
            Log.e(LOG_TAG, "Error occurred while parsing: " + languages.toString() + ", error: " + e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        // Equality is decided entirely by BaseAsset; the parsed names play no part.
        return (super.equals(o));
    }

    /**
     * Gets the names.
     *
     * @return the names
     */
    public HashMap<String, String> getItems() {
        return names;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder toString = new StringBuilder();
        toString.append("LanguageNamesAsset: ");
        toString.append("map: ").append(names);
        return toString.toString();
    }
}
