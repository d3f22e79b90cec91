package com.solvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvilio.adobe.AdobePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as a device starts it, and the launcher activity runs on the pre-warmed engine. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test public void startsWithItsEngineCachedRegisteredAndUsedByMainActivity() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Application);
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        assertNotNull(engine);
        assertSame(engine, FlutterEngineCache.getInstance().get("solvilio_flutter_engine"));
        assertEquals("main_prod", engine.getDartExecutor().getEntrypoint().dartEntrypointFunctionName);
        for (String channel : new String[] {"flightStatus", "bookingTrip", "trips", "analytics", "errors", "profile", "other"}) {
            assertTrue(channel, engine.getDartExecutor().hasNativeHandler("com.solvilio/" + channel));
        }
        assertTrue(engine.getPlugins().has(AdobePlugin.class));
        // onCreate ran to its end: the Adobe extensions and the maps account were set up on the way
        assertEquals(7, com.adobe.marketing.mobile.MobileCore.b().a.getExtensions().size());
        assertEquals("YOUR_ACCOUNT_ID", com.dorvomex.sdk.llpublic.LLConfiguration.Companion.getSingleton().getAccountID());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertSame(engine, activity.getFlutterEngine());
    }
}
