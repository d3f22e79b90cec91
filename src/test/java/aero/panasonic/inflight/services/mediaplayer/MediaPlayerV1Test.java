/*
 * Exercises MediaPlayerV1 inside Robolectric activities. Each test binds services through
 * PlayerHost, opens a player by tag, and initializes it with a type, a rect, a skin JSON or null,
 * and a parent container. The skin is parsed off the main thread, so tests call PlayerHost.await
 * until a control with the wanted content description appears. Other tests cover how
 * MediaRequestManager delivers answers to its listeners and which missing arguments are refused.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.media.MediaItemBase;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerV1Test {

    /**
     * Robolectric's application for the running test, used for service binding and local
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each container gets a generated id and becomes the activity's content, so the player's views
     * join the activity's view hierarchy.
     */
    private FrameLayout container(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        return container;
    }

    /**
     * Reads a whole asset file as UTF-8 text; the tests use it to load the bundled skin JSON.
     */
    private static String asset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * As PlayerActivity plays a movie: the app's skin, one item, auto play. The media manager's
     * host is hidden data, so the load never completes: play stays refused, and a full-screen
     * request waits for a prepared player while the skin swaps its buttons and the app hears of it;
     * the skin hears it too, the player still normal, and hides its exit button again.
     */
    @Test
    public void skinControlsDriveThePlayerAndReportToTheApp() throws Exception {
        PlayerHost.bindAodService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        final List<String> events = new ArrayList<>();
        // Records each event as its name plus the "displayState" from its data, or "null" when the
        // event carries no data Bundle.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                events.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()) + " "
                        + (data == null ? null : data.getString("displayState")));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT));

        MediaPlayerV1 player = PlayerHost.open(activity, "PlayerActivity");
        player.initialize(MediaPlayerType.VOD, new Rect(0, 0, 800, 480), null, asset(activity, "media_player_skin.json"), container);
        MediaPlayerV1CustomAttrib attrib = new MediaPlayerV1CustomAttrib();
        attrib.mAutoPlay = true;
        player.loadMedia(Collections.singletonList(new MediaItemBase("/movies/1", "movies")), attrib);
        // Waits for the skin's widgets. After 250 tries of 20 ms, await returns anyway, and the
        // lookups that follow would then fail.
        PlayerHost.await(() -> PlayerHost.control(container, "Enter FullScreen") != null);

        // play fails while the load has not completed, and the exception message holds only the
        // name of the exception type.
        Exception refused = assertThrows(Exception.class, player::play);
        assertEquals("IllegalStateException", refused.getMessage());

        View enter = PlayerHost.control(container, "Enter FullScreen");
        View exit = PlayerHost.control(container, "Exit FullScreen");
        assertEquals(View.GONE, exit.getVisibility());
        // The click swaps the buttons at once, before anything posted to the looper runs.
        enter.performClick();
        assertEquals(View.GONE, enter.getVisibility());
        assertEquals(View.VISIBLE, exit.getVisibility());
        // Idling delivers the full-screen change, and the skin hides the exit button again because
        // the player stays in normal display.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, exit.getVisibility());
        // The list holds a single entry, so no other player event was broadcast during the whole
        // test.
        assertEquals(Collections.singletonList("FULL_SCREEN_CHANGE NORMAL"), events);
        assertEquals(false, player.isFullScreen());
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * The skin JSON the app gives is parsed into the player's widgets; an invalid one falls back
     * to the bundled skin, and with none the player type picks the bundled AOD or VOD skin.
     */
    @Test
    public void skinIsParsedFromTheAppsJsonOrTheBundledOne() throws Exception {
        PlayerHost.bindAodService(app);
        Activity vod = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout vodContainer = container(vod);
        MediaPlayerV1 vodPlayer = PlayerHost.open(vod, "vod");
        // Invalid JSON does not make initialize fail. The VOD skin that results shows a scrub bar
        // and a full-screen button but no Next button.
        vodPlayer.initialize(MediaPlayerType.VOD, new Rect(0, 0, 800, 480), null, "{ not a skin", vodContainer);
        PlayerHost.await(() -> PlayerHost.control(vodContainer, "Scrub Bar") != null);
        assertNotNull(PlayerHost.control(vodContainer, "Enter FullScreen"));
        assertNull(PlayerHost.control(vodContainer, "Next"));

        Activity aod = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout aodContainer = container(aod);
        MediaPlayerV1 aodPlayer = PlayerHost.open(aod, "aod");
        // With a null skin, the AOD type is expected to give Next and Previous buttons and no
        // full-screen button.
        aodPlayer.initialize(MediaPlayerType.AOD, new Rect(0, 0, 800, 120), null, null, aodContainer);
        PlayerHost.await(() -> PlayerHost.control(aodContainer, "Next") != null);
        assertNotNull(PlayerHost.control(aodContainer, "Previous"));
        assertNull(PlayerHost.control(aodContainer, "Enter FullScreen"));
    }

    /** An app skin whose control bar is a gradient of three colours still shows its controls. */
    @Test
    public void aThreeColourControlBarStillShowsTheControls() throws Exception {
        PlayerHost.bindAodService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = container(activity);
        // Rewrites the first solid background in the bundled skin (#202020 at alpha 0.8) into a
        // three-colour linear gradient. replaceFirst changes only the first match. If the pattern
        // no longer matches, the skin stays unchanged and the test proves nothing.
        String skin = asset(activity, "media_player_skin.json").replaceFirst(
                "\"type\": \"color\",\\s*\"color\": \"#202020\",\\s*\"alpha\": \"0.8\"",
                "\"type\": \"gradient\", \"direction\": \"linear\", \"colors\": [\"#202020\", \"#303030\", \"#404040\"]");
        MediaPlayerV1 player = PlayerHost.open(activity, "gradient");
        player.initialize(MediaPlayerType.VOD, new Rect(0, 0, 800, 480), null, skin, container);
        PlayerHost.await(() -> PlayerHost.control(container, "Enter FullScreen") != null);
        assertNotNull(PlayerHost.control(container, "Enter FullScreen"));
    }

    /**
     * One answer settles one request, however many listen: a release asked for after it runs, and
     * a later answer reaches no one.
     */
    @Test
    public void oneAnswerHeardByTwoListenersLetsTheManagerRelease() {
        // Another manager is created and dropped before the one under test; only the second is
        // kept.
        new MediaRequestManager(app, 1);
        MediaRequestManager manager = new MediaRequestManager(app, 2);
        final List<String> heard = new ArrayList<>();
        // A dynamic proxy stands in for the listener. It records only the methods declared by
        // IMediaManagerEventListener, and every call to it returns null.
        IMediaManagerEventListener listener = (IMediaManagerEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IMediaManagerEventListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == IMediaManagerEventListener.class) {
                        heard.add(method.getName());
                    }
                    return null;
                });
        // The same listener is added twice, so one answer produces two OnLoadComplete entries.
        manager.addListener(listener);
        manager.addListener(listener);
        manager.requestLoadItems(Collections.singletonList(new MediaItemBase("/movies/1", "movies")), "vod");
        // The load answer arrives, then release, then a lookup answer; only the first of these is
        // expected to reach the listener.
        manager.onLoadComplete(new ArrayList<>(), 1);
        manager.release();
        manager.onLookup(new ArrayList<>(), 2);
        assertEquals(Arrays.asList("OnLoadComplete", "OnLoadComplete"), heard);
    }

    /** What the app must give: a fragment tag, a parent container, a media list. */
    @Test
    public void missingArgumentsAreRefused() throws Exception {
        PlayerHost.bindAodService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand the error back to the test.
        final InFlight.Error[] failed = new InFlight.Error[1];
        // An empty fragment tag is refused through onInitServiceFailed with
        // ERROR_SERVICE_INTERNAL; a success call would fail the test with an AssertionError.
        MediaPlayerV1.initService(activity, "", new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                throw new AssertionError(serviceName);
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                failed[0] = error;
            }
        }, null);
        assertEquals(InFlight.Error.ERROR_SERVICE_INTERNAL, failed[0]);

        MediaPlayerV1 player = PlayerHost.open(activity, "player");
        MediaPlayerV1Exception noParent = assertThrows(MediaPlayerV1Exception.class,
                () -> player.initialize(MediaPlayerType.VOD, new Rect(), null, null, (FrameLayout) null));
        // The message joins the exception type's name and its text with a colon.
        assertEquals("IllegalArgumentException:ParentContainer cannot be null", noParent.getMessage());
        // A null media list is also refused with MediaPlayerV1Exception.
        assertThrows(MediaPlayerV1Exception.class,
                () -> player.loadMedia((List<MediaItemBase>) null, new MediaPlayerV1CustomAttrib()));
    }
}
