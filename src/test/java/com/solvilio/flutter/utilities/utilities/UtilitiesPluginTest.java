/*
 * Calls UtilitiesPlugin's utilities channel through a FlutterEngine and checks each answer. The
 * form factor and the secure-window flag need a screen or a window. Those calls answer differently
 * before and after attachActivity hands the engine a running activity, while the other calls work
 * without one.
 */
package com.solvilio.flutter.utilities.utilities;

import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;
import com.solvilio.PluginChannels;
import com.solvilio.PluginChannels.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesPluginTest {
    private FlutterEngine engine;

    @Before public void setUp() {
        engine = PluginChannels.engine(new UtilitiesPlugin());
    }

    /** Robolectric gives an activity's own context no display; this one answers with the screen's. */
    public static class ScreenActivity extends Activity {
        @Override public Display getDisplay() {
            // Uses the DisplayManager's default display, so the form factor follows the screen set
            // by the test's qualifiers.
            return getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        }
    }

    private Activity attachActivity() {
        Activity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
        engine.attachToActivity(activity);
        return activity;
    }

    @Test public void formFactorOfPhoneAndNoneWithoutActivity() {
        // With no activity attached, the form factor is null rather than an error; the default
        // Robolectric screen then reads as Phone.
        assertNull(call(engine, "utilities", "getFormFactor", null).value);
        attachActivity();
        assertEquals(Collections.singletonMap("formFactor", "Phone"), call(engine, "utilities", "getFormFactor", null).value);
    }

    /**
     * A 1280 by 800 dp screen makes the same call answer Tablet.
     */
    @Config(qualifiers = "w1280dp-h800dp-xhdpi")
    @Test public void formFactorOfTenInchScreenIsTablet() {
        attachActivity();
        assertEquals(Collections.singletonMap("formFactor", "Tablet"), call(engine, "utilities", "getFormFactor", null).value);
    }

    @Test public void generateUUIDStringGivesNewIds() {
        String first = (String) call(engine, "utilities", "generateUUIDString", null).value;
        String second = (String) call(engine, "utilities", "generateUUIDString", null).value;
        // Parsing and printing the id gives back the same text only when it is a UUID in canonical
        // form, and two calls give different ids.
        assertEquals(first, UUID.fromString(first).toString());
        assertNotEquals(first, second);
    }

    /**
     * The format arguments travel as a JSON array inside a string, not as a list.
     */
    private Reply localized(String key, String args) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("localizedKey", key);
        arguments.put("localizedKeyArgs", args);
        return call(engine, "utilities", "getLocalizedValue", arguments);
    }

    @Test public void getLocalizedValueFormatsTheNamedString() {
        // A string resource with two placeholders from the Material components library, filled in
        // order with Mon and Fri.
        assertEquals("Mon \u2013 Fri", localized("mtrl_picker_range_header_selected", "[\"Mon\",\"Fri\"]").value);
    }

    @Test public void getLocalizedValueRefusesBadArguments() {
        // A null argument string is refused outright; one item for two placeholders fails the
        // count check, and an unknown key fails with code "getLocalizedValue".
        assertEquals("Error: Missing 'localizedKey' and/or 'localizedKeyArgs' argument(s)",
            localized("mtrl_picker_range_header_selected", null).message);
        Reply oneArg = localized("mtrl_picker_range_header_selected", "[\"Home\"]");
        assertTrue(oneArg.message.startsWith("localizedKeyArgs doesn't have the correct number of arguments"));
        Reply unknown = localized("no_such_string", "[\"a\",\"b\"]");
        assertEquals("getLocalizedValue", unknown.code);
    }

    @Test public void backgroundRefreshFlagFollowsCalls() {
        call(engine, "utilities", "preventBgRefreshes", null);
        // The flag holds the last allow or prevent call: prevent gives false and allow gives true.
        assertEquals(false, call(engine, "utilities", "areBgRefreshesAllowed", null).value);
        call(engine, "utilities", "allowBgRefreshes", null);
        assertEquals(true, call(engine, "utilities", "areBgRefreshesAllowed", null).value);
    }

    @Test public void notificationChannelNeedsAKnownChannelId() {
        // The id must be passed as a bare string, and a map is refused as invalid; "trips" fails
        // because no channel with that id has been created here.
        assertEquals("isNotificationChannelEnabled failed, arguments are invalid",
            call(engine, "utilities", "isNotificationChannelEnabled", Collections.singletonMap("id", "x")).code);
        assertTrue(call(engine, "utilities", "isNotificationChannelEnabled", "trips").code
            .startsWith("Notification Channel trips does not exist"));
    }

    @Test public void secureWindowSetsAndClearsFlagSecure() {
        // Without an activity there is no window to secure, so the call answers false; once
        // attached, it sets FLAG_SECURE on the activity's window, and unsecureWindow clears it.
        assertEquals(false, call(engine, "utilities", "secureWindow", null).value);
        Activity activity = attachActivity();
        assertEquals(true, call(engine, "utilities", "secureWindow", null).value);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(true, call(engine, "utilities", "unsecureWindow", null).value);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
