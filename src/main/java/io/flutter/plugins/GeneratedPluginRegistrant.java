package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's Flutter plugins with an engine. The engine calls it when it is created.
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.solvilio.adobe.AdobePlugin());
        flutterEngine.getPlugins().add(new com.solvilio.flutter.utilities.utilities.UtilitiesPlugin());
        flutterEngine.getPlugins().add(new com.solvilio.legacy.LegacyPlugin());
        flutterEngine.getPlugins().add(new com.solvilio.braledex.BraledexPlugin());
        flutterEngine.getPlugins().add(new com.solvilio.inflight.InflightPlugin());
    }
}
