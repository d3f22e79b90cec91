package com.solvilio.inflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaDrm;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The channel "com.solvilio/inflight" as Dart uses it: InflightPlugin on a FlutterEngine, called
 * through the engine's Dart executor.
 */
@RunWith(RobolectricTestRunner.class)
public class InflightPluginTest {
    private static final String CHANNEL = "com.solvilio/inflight";

    private FlutterEngine engine;

    /** One answer of a method call. */
    static final class Answer implements MethodChannel.Result {
        boolean done;
        Object value;
        String errorCode;
        boolean notImplemented;

        @Override public void success(Object result) { done = true; value = result; }

        @Override public void error(String code, String message, Object details) { done = true; errorCode = code; }

        @Override public void notImplemented() { done = true; notImplemented = true; }
    }

    @Before
    public void setUp() {
        // the app's singletons start afresh with each test's application
        ReflectionHelpers.setStaticField(InflightService.class, "instance", null);
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine(app);
        if (!engine.getPlugins().has(InflightPlugin.class)) {
            engine.getPlugins().add(new InflightPlugin());
        }
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    private Answer call(String method, Map<String, Object> args) {
        Answer answer = new Answer();
        engine.getDartExecutor().invokeFromDart(CHANNEL, method, args, answer);
        // answers that come from other threads are posted to the main looper
        for (long end = System.currentTimeMillis() + 10_000; !answer.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!answer.done) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return answer;
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void plainAnswersAndUnknownMethods() {
        assertEquals(Boolean.FALSE, call("hasLocalNetworkError", null).value);
        assertEquals(Boolean.TRUE, call("openSettings", null).value);
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void connectSuggestsTheNetworkAndAnswersWhenThePanelCloses() {
        // without an ssid nothing is suggested
        assertEquals(Boolean.FALSE, call("connect", args("password", "x")).value);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(activity);
        Answer answer = call("connect", args("ssid", "CabinWifi", "password", "x"));
        assertTrue("answered only when the panel closes", !answer.done);
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.panel.action.WIFI", panel.getAction());
        engine.onActivityResult(545, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.TRUE, answer.value);
    }

    @Test
    public void errorEventsReachDart() {
        final List<Object> events = new ArrayList<>();
        engine.getDartExecutor().listenFromDart("com.solvilio/inflight_error_events", null, new EventChannel.EventSink() {
            @Override public void success(Object event) { events.add(event); }

            @Override public void error(String code, String message, Object details) { events.add(code); }

            @Override public void endOfStream() { }
        });
        InflightService.getInstance().reportError(null);
        InflightService.getInstance().reportError("IOException");
        for (long end = System.currentTimeMillis() + 5_000; events.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("IOException"), events);
    }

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
        BookmarkService.getInstance().getBookmarks().put(dune.getBookmarkKey(), dune);
        BookmarkService.getInstance().save();
        // a fresh start reads the file again
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);

        assertEquals(3000L, call("getLastPlayPosition", args("title", "Dune", "duration", "155", "rating", "PG-13")).value);
        assertNull(call("getLastPlayPosition", args("title", "Dune", "duration", "155", "rating", "R")).value);
        assertEquals("rating required", call("getLastPlayPosition", args("title", "Dune", "duration", "155")).errorCode);
    }

    @Test
    public void bookmarksOlderThanSixMonthsAreDropped() throws Exception {
        Bookmark old = bookmark("Old", 100);
        Bookmark recent = bookmark("Recent", 200);
        BookmarkService.getInstance().getBookmarks().put(old.getBookmarkKey(), old);
        BookmarkService.getInstance().getBookmarks().put(recent.getBookmarkKey(), recent);
        ReflectionHelpers.setField(old, "created", DateTime.now().minusMonths(8));
        BookmarkService.getInstance().save();
        ReflectionHelpers.setStaticField(BookmarkService.class, "sharedInstance", null);

        assertNull(call("getLastPlayPosition", args("title", "Old", "duration", "155", "rating", "PG-13")).value);
        assertEquals(200L, call("getLastPlayPosition", args("title", "Recent", "duration", "155", "rating", "PG-13")).value);
        // the load saved the file without the expired one
        String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "VideoBookmarks.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("Recent") && !saved.contains("Old"));
    }

    /** The device's DRM as Robolectric has none: its provisioning URL is the test's server. */
    @Implements(MediaDrm.class)
    public static class ShadowProvisioningDrm {
        static String provisioningUrl;

        @Implementation
        protected void __constructor__(UUID uuid) {
        }

        @Implementation
        protected MediaDrm.ProvisionRequest getProvisionRequest() {
            MediaDrm.ProvisionRequest request = ReflectionHelpers.callConstructor(MediaDrm.ProvisionRequest.class);
            ReflectionHelpers.setField(request, "mData", "request".getBytes());
            ReflectionHelpers.setField(request, "mDefaultUrl", provisioningUrl);
            return request;
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = ShadowProvisioningDrm.class)
    public void provisioningServerRefusesSoProvisionDrmFails() throws IOException {
        // stand-in for the Widevine provisioning server: it drops every connection
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            Thread refuser = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        s.getInputStream();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            refuser.start();
            ShadowProvisioningDrm.provisioningUrl = "https://localhost:" + server.getLocalPort() + "/provision";
            Answer answer = call("provisionDrm", null);
            assertEquals("provisionDRM", answer.errorCode);
        }
        assertEquals(Boolean.FALSE, call("isWideVineCryptoSchemeSupported", null).value);
    }
}
