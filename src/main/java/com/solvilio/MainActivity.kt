/*
 * Hosts the Flutter UI on a cached engine with a transparent background and ties the activity
 * lifecycle to the Adobe and utilities plugins. Pausing always reports a lifecycle pause to
 * MobileCore. Resuming restarts the lifecycle only after the Dart side has sent
 * startLifecycleEvent. Configuration changes push the current form factor map to Flutter through
 * the utilities plugin's event sink.
 */
package com.solvilio

import android.content.Context
import android.content.res.Configuration
import com.adobe.marketing.mobile.MobileCore
import com.solvilio.adobe.AdobePlugin
import com.solvilio.flutter.utilities.utilities.UtilitiesPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

class MainActivity: FlutterActivity() {
    /**
     * Set the background mode of the FlutterView to transparent.
     */
    override fun getBackgroundMode(): FlutterActivityLaunchConfigs.BackgroundMode {
        return FlutterActivityLaunchConfigs.BackgroundMode.transparent
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (flutterEngine?.plugins?.get(UtilitiesPlugin::class.java) as? UtilitiesPlugin)?.let { utilitiesPlugin ->
            utilitiesPlugin.eventSink?.let { eventSink ->
                utilitiesPlugin.getFormFactorMap()?.let { formFactor ->
                    eventSink.success(formFactor)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobileCore.lifecyclePause()
    }

    override fun onResume() {
        super.onResume()
        // The flag is only set by the plugin's startLifecycleEvent call, so resumes before Dart
        // starts the lifecycle report no lifecycle start, while every pause is still reported.
        if (AdobePlugin.lifecycleStarted.get()) {
            AdobePlugin.lifecycleStarted.set(true)
            // Reuses whatever data Dart last stored with setLifecycleAdditionalData, or null if
            // none was set or it was cleared.
            val additionalData = AdobePlugin.lifecycleAdditionalData
            MobileCore.lifecycleStart(additionalData)
        }
    }

    /**
     * Provides the pre-warmed FlutterEngine from the engine cache.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // The engine must be put in the cache under this exact key before the activity starts;
        // when nothing is cached under it, this returns null.
        return FlutterEngineCache
            .getInstance()
            .get("solvilioFlutterEngine")
    }
}
