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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilio.PluginChannels.Reply;
import com.solvilio.adobe.AdobePlugin;
import com.solvilio.airline.Store;
import com.solvilio.data.EventBusWrapper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.common.auth.store.AuthStoreKeys;
import app.core.ui.booking.OpenUrlEvent;
import app.common.services.ApiSession;
import shared.app.data.storage.KeyValueStore;

/**
 * The app starts as a device starts it, and the main screen (which the launcher activity opens) runs on the pre-warmed engine;
 * the channels that Application answers itself, called as Dart calls them on that engine.
 */
@RunWith(RobolectricTestRunner.class)
// Native graphics: the same sandbox as the screen tests that use the airline's services, whose server holds its port per sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        assertEquals(7, com.adobe.marketing.mobile.MobileCore.getCore().eventHub.getExtensions().size());
        assertEquals("YOUR_ACCOUNT_ID", com.dorvomex.sdk.llpublic.LLConfiguration.Companion.getSingleton().getAccountID());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        assertSame(engine, activity.getFlutterEngine());
    }

    private final FlutterEngine app = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");

    private JsonArray keptTrips() {
        return JsonParser.parseString((String) call(app, "com.solvilio/trips", "fetchTrips", null).value).getAsJsonArray();
    }

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * A trip is looked up at the airline's trip service by PNR and last name and kept on the device;
     * the last one removed comes back once by its PNR until the list is fetched again. A trip of our
     * own, whose flight leaves in three hours, is open for check-in.
     */
    @Test public void tripsChannelAddsTripsFromTheTripServiceAndKeepsThem() throws Exception {
        Store store = Start.airline().getStore();
        JsonArray bookings = store.read("bookings").getAsJsonArray();
        JsonObject soon = bookings.get(0).getAsJsonObject().deepCopy();
        soon.addProperty("pnr", "NOW123");
        JsonObject od = soon.getAsJsonArray("originDestinations").get(0).getAsJsonObject();
        for (JsonObject leg : new JsonObject[] {od, od.getAsJsonArray("segments").get(0).getAsJsonObject()}) {
            leg.addProperty("departureDateTime", DateTime.now().plusHours(3).toString(ISO));
            leg.addProperty("arrivalDateTime", DateTime.now().plusHours(5).toString(ISO));
        }
        bookings.add(soon);
        store.write("bookings", bookings);
        // the trips service is one per app process: trips another test of this sandbox kept are dropped
        Start.forgetTrips();
        String trips = "com.solvilio/trips";

        Reply wrongName = call(app, trips, "addTrip", args("pnr", "QRS456", "lastName", "Smith"));
        assertEquals("404", wrongName.code);
        assertEquals("NETWORK_SERVICE_FAILURE", wrongName.message);
        assertEquals("illegalArguments", call(app, trips, "addTrip", args("pnr", "QRS456")).code);
        Reply add = call(app, trips, "addTrip", args("pnr", "qrs456", "lastName", "tremblay"));
        assertTrue(add.done && add.code == null);
        call(app, trips, "addTrip", args("pnr", "NOW123", "lastName", "Tremblay"));
        assertEquals("Tremblay", call(app, trips, "fetchCachedLastName", null).value);
        JsonObject kept = JsonParser.parseString((String) call(app, trips, "fetchTrip", args("pnr", "QRS456")).value).getAsJsonObject();
        assertEquals("QRS456", kept.get("pnr").getAsString());
        assertEquals("null", call(app, trips, "fetchTrip", args("pnr", "ZZZ999")).value);
        JsonArray list = keptTrips();
        assertEquals(2, list.size());
        JsonArray ods = list.get(0).getAsJsonObject().getAsJsonArray("originDestinations");
        assertEquals("QRS456", list.get(0).getAsJsonObject().get("pnr").getAsString());
        assertEquals("130", ods.get(1).getAsJsonObject().getAsJsonArray("segments").get(0).getAsJsonObject().get("flightNumber").getAsString());
        JsonArray checkIn = JsonParser.parseString((String) call(app, trips, "fetchTripsForCheckIn", null).value).getAsJsonArray();
        assertEquals(1, checkIn.size());
        assertEquals("NOW123", checkIn.get(0).getAsJsonObject().get("pnr").getAsString());
        assertEquals(true, call(app, trips, "refreshTrips", null).value);

        call(app, trips, "removeTrip", args("pnr", "QRS456"));
        // only the PNR removed last comes back
        call(app, trips, "restoreTrip", args("pnr", "NOW123"));
        assertEquals(1, JsonParser.parseString(KeyValueStore.INSTANCE.get("TRIPS")).getAsJsonArray().size());
        call(app, trips, "restoreTrip", args("pnr", "QRS456"));
        assertEquals(2, keptTrips().size());

        call(app, trips, "removeTrip", args("pnr", "QRS456"));
        assertEquals(1, keptTrips().size());
        // fetching the list dropped the undo
        call(app, trips, "restoreTrip", args("pnr", "QRS456"));
        assertEquals(1, keptTrips().size());
        call(app, trips, "removeTrip", args("pnr", "NOW123"));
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
     * Signing in keeps the id and gets a token from the airline's sign-in service for a member's right
     * password; the profile is computed from that member's sections at the profile service.
     */
    @Test public void profileChannelSignsInAMemberAndSummarizesTheProfile() throws Exception {
        Start.airline();
        String profile = "com.solvilio/profile";
        Reply wrong = call(app, profile, "signIn", args("id", "600123456", "password", "secret"));
        assertEquals("unauthorized", wrong.code);
        assertEquals("600123456", call(app, profile, "lastProfileId", null).value);
        assertEquals(false, call(app, profile, "isSignedIntoProfile", null).value);
        assertEquals("NOPROFILE", call(app, profile, "getProfileInfo", args("forceRefresh", true)).code);

        Reply signIn = call(app, profile, "signIn", args("id", "600123456", "password", "Maple-Leaf-42"));
        assertEquals("Tremblay", JsonParser.parseString((String) signIn.value).getAsJsonObject().get("lastName").getAsString());
        assertEquals(true, call(app, profile, "isSignedIntoProfile", null).value);
        assertTrue(ApiSession.getSingleSignOnAuthentication(AuthStoreKeys.SSO_AUTH).isValid());
        JsonObject summary = JsonParser.parseString((String) call(app, profile, "getProfileInfo", args("forceRefresh", true)).value).getAsJsonObject();
        assertEquals("Silver", summary.get("tier").getAsString());
        assertEquals(2, summary.get("voucherCount").getAsInt());
        assertEquals("1881", summary.get("paymentCardLastFourDigits").getAsString());
        assertEquals("80.25", summary.get("travelBankBalance").getAsString());
        assertFalse(summary.get("travelDocsErrorFlag").getAsBoolean());
        // the member's passport (to 2031) is saved, as the native profile screen says
        assertEquals("Your passport is saved.", summary.get("travelDocsSummary").getAsString());
        JsonObject details = JsonParser.parseString((String) call(app, profile, "fetchRewardsAccountDetails", args("forceRefresh", true)).value).getAsJsonObject();
        assertEquals(3500, details.get("milestoneQualifyingSpend").getAsInt());
        assertTrue(call(app, profile, "deleteAccount", null).notImplemented);

        call(app, profile, "signOut", null);
        assertEquals(false, call(app, profile, "isSignedIntoProfile", null).value);
        assertNull(ApiSession.getSingleSignOnAuthentication(AuthStoreKeys.SSO_AUTH));
        assertEquals("NO_REWARD_DETAILS", call(app, profile, "fetchRewardsAccountDetails", args("forceRefresh", true)).code);
    }

    /** A sign-in leaves the profile calls that are still on their way to be answered. */
    @Test public void signInLeavesPendingProfileCallsAnswered() throws Exception {
        Start.airline();
        String profile = "com.solvilio/profile";
        Reply details = new Reply();
        app.getDartExecutor().invokeFromDart(profile, "fetchRewardsAccountDetails", args("forceRefresh", true), details);
        assertEquals("unauthorized", call(app, profile, "signIn", args("id", "600123456", "password", "secret")).code);
        PluginChannels.await(() -> details.done);
        assertEquals("NO_REWARD_DETAILS", details.code);
    }

    /**
     * An access token that expired is refused (403); the profile client refreshes it with the refresh
     * token once and asks again, so the member stays signed in and gets the section.
     */
    @Test public void profileSectionsOfAnExpiredTokenComeAfterARefresh() throws Exception {
        Start.airline();
        String profile = "com.solvilio/profile";
        System.setProperty("solvilio.services.tokenSeconds", "1");
        try {
            call(app, profile, "signIn", args("id", "600987654", "password", "Prairie-Sky-7"));
        } finally {
            System.clearProperty("solvilio.services.tokenSeconds");
        }
        String expired = ApiSession.instance.getToken().getAccess_token();
        Thread.sleep(1100);
        Reply details = call(app, profile, "fetchRewardsAccountDetails", args("forceRefresh", true));
        assertNull(details.code);
        assertFalse(expired.equals(ApiSession.instance.getToken().getAccess_token()));
        assertEquals(true, call(app, profile, "isSignedIntoProfile", null).value);
        call(app, profile, "signOut", null);
    }

    /** The booking form's limited-coupon site opens in the browser. */
    @Test public void openUrlEventOpensTheSiteInTheBrowser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBusWrapper.bus.post(new OpenUrlEvent(activity, "https://book.skyway.example/coupons"));
        assertEquals(Uri.parse("https://book.skyway.example/coupons"), shadowOf(activity).getNextStartedActivity().getData());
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
