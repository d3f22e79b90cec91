// Stand-in (Flutter engine not served): the loader of the engine's native library and app bundle. There is
// no native library or compiled Dart here, so there is nothing to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {}

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {}

    public static String findAppBundlePath() { return "flutter_assets"; }
}
