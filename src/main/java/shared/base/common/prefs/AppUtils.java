package shared.base.common.prefs;

import shared.app.data.storage.KeyValueStore;

/**
 * The preferences helper: text values on the device by key, in the app's key-value store.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean containsKey(String key) {
        return KeyValueStore.INSTANCE.get(key) != null;
    }

    public static void removeKey(String key) {
        KeyValueStore.INSTANCE.remove(key);
    }

    public static String getString(String key) {
        return KeyValueStore.INSTANCE.get(key);
    }

    public static void putString(String key, String value) {
        KeyValueStore.INSTANCE.put(key, value);
    }
}
