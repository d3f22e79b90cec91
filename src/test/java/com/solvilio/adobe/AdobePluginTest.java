package com.solvilio.adobe;

import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.marketing.mobile.MobileCore;
import com.solvilio.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The "adobe" channel on the app's engine, with the launcher activity that hosts it. */
@RunWith(RobolectricTestRunner.class)
public class AdobePluginTest {
    private final FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");

    /**
     * Dart starts the lifecycle session with its additional data (string entries only); from then on
     * the launcher activity pauses it and starts it again with that data when it comes back.
     */
    @Test public void lifecycleStartsWithItsStringDataAndFollowsTheActivity() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> data = new HashMap<>();
        data.put("screen", "home");
        data.put("visits", 3);
        call(engine, "adobe", "setLifecycleAdditionalData", data);
        ShadowLog.clear();
        call(engine, "adobe", "startLifecycleEvent", null);
        assertTrue(MobileCore.isLifecycleRunning());

        main.pause();
        assertFalse(MobileCore.isLifecycleRunning());
        main.resume();
        assertTrue(MobileCore.isLifecycleRunning());
        List<ShadowLog.LogItem> starts = ShadowLog.getLogsForTag("AdobeStandIn");
        assertEquals(2, starts.size());
        assertEquals("lifecycle start {screen=home}", starts.get(0).msg);
        assertEquals("lifecycle start {screen=home}", starts.get(1).msg);
    }

    /** Personal data and the push token reach the SDK; a null token clears it; other methods are unknown. */
    @Test public void personalDataAndPushTokenReachTheSdk() {
        Map<String, Object> pii = new HashMap<>();
        pii.put("email", "a@b.example");
        call(engine, "adobe", "collectPii", pii);
        assertEquals("a@b.example", MobileCore.getPii().get("email"));

        call(engine, "adobe", "setPushIdentifier", "token-1");
        assertEquals("token-1", MobileCore.getPushIdentifier());
        call(engine, "adobe", "setPushIdentifier", null);
        assertNull(MobileCore.getPushIdentifier());
        assertTrue(call(engine, "adobe", "trackAction", null).notImplemented);
    }
}
