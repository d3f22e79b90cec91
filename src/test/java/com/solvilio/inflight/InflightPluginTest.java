/*
 * Drives InflightPlugin on its method channel and event channels through a FlutterEngine, with the
 * in-flight service library bound inside Robolectric. setUp clears the static InflightService and
 * BookmarkService instances so each test builds them again. Calls that need the aircraft's server
 * run until the request URL is formed from HostNameManager, where a background thread dies with a
 * LinkageError. The tests catch that death through the default uncaught-exception handler and
 * check that Dart got no answer. Other tests feed in a category tree, the Wi-Fi panel result,
 * player and connectivity events and the bookmark file, then read what reaches Dart.
 */
package com.solvilio.inflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.solvilio.PluginChannels.args;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.internal.ExConnectEvent;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;
import aero.panasonic.inflight.services.metadata.v2.Category;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import com.solvilio.PluginChannels;
import com.solvilio.PluginChannels.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The channel "com.solvilio/inflight" as Dart uses it: InflightPlugin on the app's FlutterEngine,
 * called through the engine's Dart executor.
 */
@RunWith(RobolectricTestRunner.class)
public class InflightPluginTest {
    private static final String CHANNEL = "com.solvilio/inflight";

    /**
     * Created in setUp and destroyed in tearDown for each test.
     */
    private FlutterEngine engine;

    @Before
    public void setUp() {
        // the app's singletons start afresh with each test's application
        ReflectionHelpers.setStaticField(InflightService.class, "instance", null);
        // Clearing the shared instance makes the next getInstance build a new one, which reads the
        // bookmark file again.
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);
        engine = PluginChannels.engine();
        // Checked first so the engine holds at most one InflightPlugin.
        if (!engine.getPlugins().has(InflightPlugin.class)) {
            engine.getPlugins().add(new InflightPlugin());
        }
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    private Reply call(String method, Map<String, Object> args) {
        return PluginChannels.call(engine, CHANNEL, method, args);
    }


    @Test
    public void plainAnswersAndUnknownMethods() {
        // These answer without any service bound; an unknown method is answered as not
        // implemented.
        assertEquals(Boolean.FALSE, call("hasLocalNetworkError", null).value);
        assertEquals(Boolean.TRUE, call("openSettings", null).value);
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    /** Runs a channel call whose answer can only come from the aircraft server; collects what dies on the way. */
    private List<Throwable> callStoppedByHiddenHost(String method, Map<String, Object> arguments, Reply reply) {
        // The uncaught-exception handler runs on whichever thread dies, so the list must take adds
        // from other threads while the test thread reads it.
        List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        try {
            // Sent through the Dart executor with the test's own Reply, so the test can check
            // afterwards whether any answer came.
            engine.getDartExecutor().invokeFromDart(CHANNEL, method, arguments, reply);
            // Stops waiting as soon as the URL-forming failure shows up, or when an answer arrives
            // first.
            PluginChannels.await(() -> diedFormingTheUrl(died) || reply.done);
        } finally {
            // Restored even when the wait fails, so later tests do not lose their errors into this
            // list.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        return died;
    }

    /** The request's URL is formed from HostNameManager's host name, whose table is hidden and emptied. */
    private static boolean diedFormingTheUrl(List<Throwable> died) {
        // Matches a LinkageError, such as a failed class initialization, whose own stack trace has
        // a formReqURL frame; causes are not searched.
        return died.stream().anyMatch(error -> error instanceof LinkageError && java.util.Arrays.stream(error.getStackTrace())
                .anyMatch(frame -> frame.getMethodName().equals("formReqURL")));
    }

    @Test
    public void metadataRequestsReachTheDataServiceAndStopAtTheHiddenHostName() {
        // Both services are bound first so the metadata calls reach the data service.
        InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        InAppServices.bindIfeDataService(RuntimeEnvironment.getApplication());
        Reply init = call("initializeMetadata", args("languageTag", "fr-CA"));
        assertTrue(init.done);
        // The details serve as the assertion message, so a failed start shows why.
        assertEquals(String.valueOf(init.details), null, init.code);
        // Each of these fails the plugin's argument check before any request is made, answering
        // with the error code shown.
        assertEquals("categoryId required", call("getMediaForCategory", null).code);
        assertEquals("title and languageTag are required for search", call("searchMedia", args("title", "Dune")).code);
        assertEquals("mediaUri required", call("getMediaDetail", null).code);
        assertEquals("mediaUri required", call("getChildMediaDetails", null).code);
        Reply categories = new Reply();
        List<Throwable> died = callStoppedByHiddenHost("getCategories", null, categories);
        assertTrue(String.valueOf(died), diedFormingTheUrl(died));
        // The thread died before answering, so the reply stays open.
        assertFalse(categories.done);
    }

    @Test
    public void flightDataReachesTheDataServiceAndStopsAtTheHiddenHostName() {
        InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        InAppServices.bindIfeDataService(RuntimeEnvironment.getApplication());
        Reply reply = new Reply();
        List<Throwable> died = callStoppedByHiddenHost("fetchFlightData", null, reply);
        assertTrue(String.valueOf(died), diedFormingTheUrl(died));
        assertFalse(reply.done);
    }

    @Test
    public void categoriesForDartDropPayPerViewAndEmptyBranches() throws Exception {
        // as the server lists the home tree: a PPA branch counts as empty, whatever it holds
        Category home = new Category(new JSONObject("{\"id\":\"1\",\"title\":{\"eng\":\"Home\"},"
                + "\"sub_categories\":["
                + "{\"id\":\"2\",\"title\":{\"eng\":\"Movies\"},\"sub_categories\":["
                + "  {\"id\":\"21\",\"title\":{\"eng\":\"Drama\"},\"media_uris\":[\"m1\",\"m2\"]},"
                + "  {\"id\":\"22\",\"title\":{\"eng\":\"Empty\"}}]},"
                + "{\"id\":\"3\",\"title\":{\"eng\":\"PPA\"},\"media_uris\":[\"m3\"]}]}"), "eng");
        LinkedHashMap<Category, Integer> counts = new LinkedHashMap<>();
        // Drama's two uris give the count of 2: Empty has none and the PPA branch's m3 is not
        // counted, so Movies and Home each count 2.
        assertEquals(2, InflightPlugin.Companion.countMediaUris(home, counts));
        // The counts map filled by countMediaUris is passed in, so counting must come first;
        // branches counted as 0, here Empty and PPA, are removed.
        InflightPlugin.Companion.removeEmptySubcategories(home, counts);
        // Only ids, titles and nonempty subcategory lists reach the map; the media uris do not
        // appear.
        assertEquals("{id=1, title=Home, subcategories=[{id=2, title=Movies, subcategories=[{id=21, title=Drama}]}]}",
                InflightPlugin.Companion.categoryToMap(home).toString());
    }

    @Test
    public void connectSuggestsTheNetworkAndAnswersWhenThePanelCloses() {
        // without an ssid nothing is suggested
        assertEquals(Boolean.FALSE, call("connect", args("password", "x")).value);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(activity);
        Reply reply = new Reply();
        // Sent through the Dart executor so the reply can be checked while it is still pending.
        engine.getDartExecutor().invokeFromDart(CHANNEL, "connect", args("ssid", "CabinWifi", "password", "x"), reply);
        assertFalse("answered only when the panel closes", reply.done);
        // The plugin starts the Wi-Fi settings panel for a result, which Robolectric records
        // instead of launching.
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.panel.action.WIFI", panel.getAction());
        // Handing the activity result to the engine closes the call: even a cancelled panel
        // answers true.
        engine.onActivityResult(545, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, reply.value);
    }

    @Test
    public void errorEventsReachDart() {
        List<Object> events = PluginChannels.listen(engine, "com.solvilio/inflight_error_events");
        // A null report sends nothing; only the named error reaches the stream.
        InflightService.getInstance().reportError(null);
        InflightService.getInstance().reportError("IOException");
        PluginChannels.await(() -> !events.isEmpty());
        assertEquals(List.of("IOException"), events);
    }

    @Test
    public void playerEventsReachDart() throws Exception {
        List<Object> events = PluginChannels.listen(engine, "com.solvilio/inflight_player_events");
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("mediaUri", "/movies/1").putExtra("categoryId", "movies");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The control is looked up by polling until it exists, then clicked.
        PlayerHost.await(() -> PlayerHost.control(player.getWindow().getDecorView(), "Enter FullScreen") != null);
        // the player's controller sends its events as local broadcasts
        PlayerHost.control(player.getWindow().getDecorView(), "Enter FullScreen").performClick();
        PluginChannels.await(() -> !events.isEmpty());
        // The click reaches Dart as a single FULL_SCREEN_CHANGE event.
        assertEquals(List.of("FULL_SCREEN_CHANGE"), events);
    }

    @Test
    public void groundConnectivityListensThroughExConnectOnTheIfeService() throws Exception {
        InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        List<Object> events = PluginChannels.listen(engine, "com.solvilio/inflight_ground_connectivity_events");
        // ExConnect is set up and its callback registered away from the test thread, so the test
        // polls until exactly one callback is in IfeService's list.
        PluginChannels.await(() -> InflightService.getInstance().getExConnect() != null
                && IfeService.getExConnectEventCallbackList().getRegisteredCallbackCount() == 1);
        assertTrue(InflightService.getInstance().getExConnect() != null);
        // ExConnect waits for the in-cabin server's connectivity events, which reach IfeService
        // only over the event server whose host name is hidden data
        assertEquals(1, IfeService.getExConnectEventCallbackList().getRegisteredCallbackCount());
        // Nothing is sent before a connectivity event arrives.
        assertTrue(events.isEmpty());
        // played here as IfeService hands such an event on: the ground link is up
        IfeService.getExConnectEventCallbackList().beginBroadcast();
        IfeService.getExConnectEventCallbackList().getBroadcastItem(0).onExConnectEventUpdate(
                ExConnectEvent.getExConnectEventId(ExConnectEvent.GLOBAL_CONNECTIVITY_STATUS), "{\"param1\":\"1\"}");
        IfeService.getExConnectEventCallbackList().finishBroadcast();
        PluginChannels.await(() -> !events.isEmpty());
        // A param1 of "1" reaches Dart as the string "true".
        assertEquals(List.of("true"), events);
    }

    @Test
    public void serviceAvailabilityStopsAtTheHiddenHostName() {
        // the check runs on its own thread, which dies reading the host name, so Dart is not answered
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        try {
            Reply reply = new Reply();
            engine.getDartExecutor().invokeFromDart(CHANNEL, "isInflightServiceAvailable", null, reply);
            PluginChannels.await(() -> !died.isEmpty());
            // The error, or its cause when it wraps one, supplies the stack trace searched for
            // HostNameManager; the error itself must be a LinkageError.
            Throwable error = died.get(0), origin = error.getCause() == null ? error : error.getCause();
            String where = error + java.util.Arrays.toString(origin.getStackTrace());
            assertTrue(where, error instanceof LinkageError && where.contains("HostNameManager"));
            assertFalse(reply.done);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void drmProvisioningIsRefusedSoTheDeviceStaysUnprovisioned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(activity);
        assertEquals(Boolean.TRUE, call("isWideVineCryptoSchemeSupported", null).value);
        // A device starts unprovisioned, and a failed provisionDrm leaves it that way.
        assertEquals(Boolean.FALSE, call("isProvisioned", null).value);
        // the provisioning server's stand-in on this machine refuses every connection
        assertEquals("provisionDRM", call("provisionDrm", null).code);
        assertEquals(Boolean.FALSE, call("isProvisioned", null).value);
    }

    /**
     * Builds a bookmark with duration "155" and rating "PG-13", fields that getLastPlayPosition
     * later matches on; the player position is kept in milliseconds, so 3000 seconds become
     * 3000000.
     */
    private static Bookmark bookmark(String title, long elapsedSeconds) throws Exception {
        MediaItem item = new MediaItem(new JSONObject()
                .put("title", title).put("duration", "155").put("rating_description", "PG-13"), "eng");
        MediaPlayerV1.Bookmark position = new MediaPlayerV1.Bookmark();
        position.setElapsedTime(elapsedSeconds * 1000);
        return new Bookmark(elapsedSeconds, 9300, new MediaItemSummary(item), position);
    }

    @Test
    public void lastPlayPositionComesFromTheSavedBookmarks() throws Exception {
        Bookmark dune = bookmark("Dune", 3000);
        // Stored under the bookmark's own key and written to disk by save.
        BookmarkService.getInstance().getBookmarks().put(dune.getBookmarkKey(), dune);
        BookmarkService.getInstance().save();
        // a fresh start reads the file again
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);

        // A match needs title, duration and rating alike: PG-13 finds the 3000 seconds, R finds
        // nothing, and a missing rating is an error.
        assertEquals(3000L, call("getLastPlayPosition", args("title", "Dune", "duration", "155", "rating", "PG-13")).value);
        assertNull(call("getLastPlayPosition", args("title", "Dune", "duration", "155", "rating", "R")).value);
        assertEquals("rating required", call("getLastPlayPosition", args("title", "Dune", "duration", "155")).code);
    }

    @Test
    public void bookmarksOlderThanSixMonthsAreDropped() throws Exception {
        Bookmark old = bookmark("Old", 100);
        Bookmark recent = bookmark("Recent", 200);
        BookmarkService.getInstance().getBookmarks().put(old.getBookmarkKey(), old);
        BookmarkService.getInstance().getBookmarks().put(recent.getBookmarkKey(), recent);
        // Set through reflection to eight months back, past the six-month limit, while Recent
        // keeps its new creation time.
        ReflectionHelpers.setField(old, "created", DateTime.now().minusMonths(8));
        BookmarkService.getInstance().save();
        // Clearing the instance makes the next call load the file again, which is where expired
        // bookmarks are dropped.
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);

        assertNull(call("getLastPlayPosition", args("title", "Old", "duration", "155", "rating", "PG-13")).value);
        assertEquals(200L, call("getLastPlayPosition", args("title", "Recent", "duration", "155", "rating", "PG-13")).value);
        // loading saved the file again without the expired one
        String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "VideoBookmarks.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("Recent") && !saved.contains("Old"));
    }
}
