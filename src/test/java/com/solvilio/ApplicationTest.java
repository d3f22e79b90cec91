package com.solvilio;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvilio.PluginChannels.Reply;
import com.solvilio.adobe.AdobePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shared.app.data.storage.KeyValueStore;

/**
 * The app starts as a device starts it, and the launcher activity runs on the pre-warmed engine;
 * the channels that Application answers itself, called as Dart calls them on that engine.
 */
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

    private final FlutterEngine app = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");

    private JsonArray keptTrips() {
        return JsonParser.parseString((String) call(app, "com.solvilio/trips", "fetchTrips", null).value).getAsJsonArray();
    }

    private static String trip(String pnr) {
        return "{\"pnr\":\"" + pnr + "\",\"guests\":[{\"lastName\":\"Tremblay\"}],\"originDestinations\":[],"
            + "\"unconfirmedLegs\":[],\"fullyUnconfirmed\":false,\"priorityCode\":\"\"}";
    }

    /**
     * Trips kept on the device (as an earlier run stored them) are removed, and the last one removed
     * comes back once by its PNR until the list is fetched again. Adding and refreshing ask the trip
     * service, which config.json puts at a plain-HTTP address that the app's TLS-only client refuses.
     */
    @Test public void tripsChannelKeepsRemovesAndRestoresTripsAndStopsAtTheTripService() {
        KeyValueStore.INSTANCE.put("TRIPS", "[" + trip("ABC123") + "," + trip("XYZ789") + "]");
        String trips = "com.solvilio/trips";

        Reply add = call(app, trips, "addTrip", args("pnr", "QRS456", "lastName", "Tremblay"));
        assertEquals(String.valueOf(com.solvilio.data.FailureResult.FailureType.NETWORK_UNAVAILABLE.ordinal()), add.code);
        assertEquals("NETWORK_UNAVAILABLE", add.message);
        assertEquals("illegalArguments", call(app, trips, "addTrip", args("pnr", "QRS456")).code);
        Reply refresh = call(app, trips, "refreshTrips", null);
        assertEquals("Other", refresh.code);
        assertTrue(refresh.message, refresh.message.contains("CLEARTEXT"));

        call(app, trips, "removeTrip", args("pnr", "ABC123"));
        // only the PNR removed last comes back
        call(app, trips, "restoreTrip", args("pnr", "XYZ789"));
        assertEquals(1, JsonParser.parseString(KeyValueStore.INSTANCE.get("TRIPS")).getAsJsonArray().size());
        call(app, trips, "restoreTrip", args("pnr", "ABC123"));
        JsonArray list = keptTrips();
        assertEquals(2, list.size());
        assertEquals("ABC123", list.get(1).getAsJsonObject().get("pnr").getAsString());

        call(app, trips, "removeTrip", args("pnr", "ABC123"));
        assertEquals(1, keptTrips().size());
        // fetching the list dropped the undo
        call(app, trips, "restoreTrip", args("pnr", "ABC123"));
        assertEquals(1, keptTrips().size());
        assertEquals(1, JsonParser.parseString(KeyValueStore.INSTANCE.get("TRIPS")).getAsJsonArray().size());
    }

    /** Taps and screens go to Adobe under "site prefix:tag" with their action, link and context data. */
    @Test public void analyticsChannelTracksActionsAndStates() {
        ShadowLog.clear();
        call(app, "com.solvilio/analytics", "trackAction", args("tag", "tap", "site", "mapp", "action", "appIFEtap",
            "link", "linkTrack", "contextData", args("seat", "12A")));
        // a site the app doesn't know leaves the tag alone
        call(app, "com.solvilio/analytics", "trackState", args("tag", "home", "site", "elsewhere"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AdobeStandIn");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("action mapp:tap {"));
        for (String entry : new String[] {"action=appIFEtap", "link=linkTrack", "seat=12A"}) {
            assertTrue(logs.get(0).msg, logs.get(0).msg.contains(entry));
        }
        assertEquals("state home {}", logs.get(1).msg);
    }

    /**
     * A Dart error goes to App Center's Crashes with its stack trace attached; nothing in the app
     * starts App Center (no app secret in the tree), so Crashes refuses it and records nothing.
     */
    @Test public void errorsChannelHandsTheErrorToCrashesWhichTheAppNeverStarts() {
        ShadowLog.clear();
        com.microsoft.appcenter.utils.AppCenterLog.setLogLevel(android.util.Log.ERROR);
        Reply reply = call(app, "com.solvilio/errors", "trackError", args("error", "boom", "stackTrace", "at main.dart:1"));
        assertTrue(reply.done && reply.code == null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppCenter");
        assertEquals(1, logs.size());
        assertEquals("Crashes needs to be started before it can be used.", logs.get(0).msg);
    }

    /**
     * Signing in keeps the id and asks the sign-in service, which the TLS-only client can't reach
     * (config.json gives a plain-HTTP address): no one is signed in and there is no profile.
     */
    @Test public void profileChannelSignInStopsAtTheServiceAndLeavesNoProfile() {
        String profile = "com.solvilio/profile";
        Reply signIn = call(app, profile, "signIn", args("id", "600123456", "password", "secret"));
        assertEquals("ioException", signIn.code);
        assertEquals("signIn", signIn.message);
        assertEquals("600123456", call(app, profile, "lastProfileId", null).value);
        assertEquals(false, call(app, profile, "isSignedIntoProfile", null).value);
        assertEquals("NOPROFILE", call(app, profile, "getProfileInfo", args("forceRefresh", true)).code);
        assertTrue(call(app, profile, "deleteAccount", null).notImplemented);
    }

    /**
     * The shop country is the device's while none is chosen; a link opens in a browser app when the
     * host is the airline's site or one of its subdomains, else in whatever handles it.
     */
    @Test public void otherChannelGivesTheCountryAndLaunchesLinks() {
        assertEquals("US", call(app, "com.solvilio/other", "selectedCountryCode", null).value);

        android.app.Application application = RuntimeEnvironment.getApplication();
        assertEquals(true, call(app, "com.solvilio/other", "launchUri", args("uri", "https://book.skyway.example/deals")).value);
        Intent browser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, browser.getAction());
        assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        assertEquals(Uri.parse("https://book.skyway.example/deals"), browser.getData());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        call(app, "com.solvilio/other", "launchUri", args("uri", "https://notskyway.example/"));
        Intent view = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertNull(view.getSelector());
    }
}
