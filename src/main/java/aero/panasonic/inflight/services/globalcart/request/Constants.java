/*
 * Constants caches the device's Android ID so that ShoppingCartRequest can build its device id
 * header. getAndroidId returns null until queryAndroidId has been called with a Context.
 */
package aero.panasonic.inflight.services.globalcart.request;

import android.content.Context;
import android.provider.Settings;

public class Constants {

    public static final String PACKAGE_NAME = "package_name";

    private static String androidId;

    public static String getAndroidId() {
        return androidId;
    }

    public static void queryAndroidId(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
