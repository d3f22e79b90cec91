// Stand-in for the Medallia Digital feedback SDK (not served): it shows no surveys and sends nothing; init
// keeps the key and reports success, or an error for a missing key.
package com.medallia.digital.mobilesdk;

import android.app.Application;

public final class MedalliaDigital {
    private static String apiKey;

    private MedalliaDigital() { }

    public static void init(Application application, String key, MDResultCallback callback) {
        if (key == null || key.isEmpty()) {
            callback.onError(new MDExternalError("missing API key"));
            return;
        }
        apiKey = key;
        callback.onSuccess();
    }

    public static boolean isInitialized() { return apiKey != null; }
}
