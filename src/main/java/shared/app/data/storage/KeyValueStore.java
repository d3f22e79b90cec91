package shared.app.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvilio.ApplicationContext;

/**
 * Text values kept on the device under string keys, in the app's shared preferences.
 */
public final class KeyValueStore {
    public static final KeyValueStore INSTANCE = new KeyValueStore();

    private SharedPreferences preferences() {
        return ApplicationContext.getContext().getSharedPreferences("solvilio_store", Context.MODE_PRIVATE);
    }

    /** The stored value, or null when the key holds none. */
    public String get(String key) {
        return preferences().getString(key, null);
    }

    public void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
