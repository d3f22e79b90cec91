/*
 * Drives ShellAppV1 through its portal WebView without running any script. Tests fire the
 * WebViewClient callbacks by hand and call the registered BridgeInterface with JSON requests. They
 * read what the shell writes back to the page from the WebView's last loaded javascript: URL.
 * Shell app events are caught by a local broadcast receiver registered in setUp and recorded by
 * name, while initService failures are recorded separately. The tests cover loading and its retry
 * timer, popups and Back, notifications, AVOD load, remove and events, skin parsing, and calls the
 * bridge refuses.
 */
package aero.panasonic.inflight.services.shellapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * ShellAppV1 as IfePortalFragment uses it: initService, then load(url, container). The page is
 * src/test/resources/shellapp/portal.html; Robolectric's WebView runs no JavaScript, so each test
 * makes the page's calls itself through the object registered as "BridgeInterface".
 */
@RunWith(RobolectricTestRunner.class)
public class ShellAppV1Test {
    /**
     * Kept so tearDown can pause, stop and destroy the activity each test created.
     */
    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout container;
    /**
     * Event names from ACTION_SHELLAPP_EVENT broadcasts in arrival order. Tests only check whether
     * a name is present.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One serviceName:error entry for each onInitServiceFailed call.
     */
    private final List<String> failures = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
        }
    };

    @Before
    public void setUp() {
        // The receiver is registered here, before any shell starts, so the events from the first
        // load are not missed.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        container = new FrameLayout(activity);
        container.setId(4711);
        activity.setContentView(container);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * shell[0] is set only on completion, so a failed initService returns null. Idling the main
     * looper lets a callback posted there arrive before the result is read.
     */
    private ShellAppV1 startShell(String serviceInstanceId) {
        final ShellAppV1[] shell = new ShellAppV1[1];
        ShellAppV1.initService(activity, serviceInstanceId, new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
                shell[0] = (ShellAppV1) service;
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                failures.add(serviceName + ":" + error);
            }
        }, new InFlight());
        idle();
        return shell[0];
    }

    /**
     * Starts the shell under the instance id ShellAppV1 and loads the test page into the
     * container. Idling attaches the portal views, so tests can look them up by id.
     */
    private ShellAppV1 loadPortal() {
        ShellAppV1 shell = startShell("ShellAppV1");
        shell.load(pageUrl(), container);
        idle();
        return shell;
    }

    /**
     * The same URL string is used both to load the page and to compare with what a WebView last
     * loaded.
     */
    private static String pageUrl() {
        return ShellAppV1Test.class.getResource("/shellapp/portal.html").toString();
    }

    /**
     * The portal's WebView is reached through the PortalView with id 99994 in the activity.
     */
    private PortalWebView portalWebView() {
        return PortalView.getWebView((PortalView) activity.findViewById(99994));
    }

    /** The page's BridgeInterface.call(JSON.stringify({method, method_arguments, uid})). */
    private String pageCalls(String method, JSONObject arguments, String uid) throws Exception {
        // method_arguments goes as a JSON string inside the request, not as a nested object,
        // matching the page's JSON.stringify. With null arguments the key is left out.
        JSONObject request = new JSONObject().put("method", method).put("uid", uid);
        if (arguments != null) {
            request.put("method_arguments", arguments.toString());
        }
        // Tests compare the string the bridge returns with the expected text, or with null when
        // the call is refused.
        return bridge().call(request.toString());
    }

    private BridgeInterface bridge() {
        // Robolectric's shadow keeps the object registered under BridgeInterface, so the test
        // calls the same instance the page would.
        return (BridgeInterface) shadowOf(portalWebView()).getJavascriptInterface("BridgeInterface");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What WebView tells its client while it loads the page. */
    private void finishLoading(PortalWebView webView) {
        // Started, then finished: the order in which a real load reports to the client, each with
        // the page URL.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl(), null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, pageUrl());
        idle();
    }

    @Test
    public void portalPageIsLoadedAndItsBridgeCallsAreAnswered() throws Exception {
        ShellAppV1 shell = loadPortal();
        PortalWebView webView = portalWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(pageUrl(), shadow.getLastLoadedUrl());
        // The shell reports the URL it was given, and that is also the URL the WebView loaded.
        assertEquals(pageUrl(), shell.getPortalUrl());

        finishLoading(webView);
        assertTrue(events.contains("PORTAL_LOADING_STARTED"));
        assertTrue(events.contains("PORTAL_LOADING_COMPLETE"));

        // The PA state event is supported, so the answer is the text true.
        assertEquals("true", pageCalls("ifapi.hasEventSupport",
                new JSONObject().put("event", "inflight.app.pa_state"), "1"));

        // openHelp(): the popup opens over the portal with the page it names.
        assertEquals("Open popup called", pageCalls("ifapi.openPopup", new JSONObject().put("url", "help.html")
                .put("x", 10).put("y", 20).put("width", 300).put("height", 200), "2"));
        // The popup is added on the main looper, so it is idled before the popup container is
        // counted.
        idle();
        // The popups live in the view with id 99995. Exactly one popup is there, and it loaded
        // help.html.
        ViewGroup popups = activity.findViewById(99995);
        assertEquals(1, popups.getChildCount());
        assertEquals("help.html", shadowOf((PortalWebView) popups.getChildAt(0)).getLastLoadedUrl());

        // Back closes the popup and answers the page's call "2".
        assertTrue(shell.onBackPressed());
        assertEquals(0, popups.getChildCount());
        // onBackPressed returns true because it consumed Back. Closing the popup answers call 2
        // with an empty result through the AppBridge callback URL.
        assertEquals("javascript:InFlight.SDK.V1.AppBridge.callback('2', '');", shadow.getLastLoadedUrl());
    }

    @Test
    public void portalNotificationsBecomeShellAppEvents() throws Exception {
        ShellAppV1 shell = startShell("ShellAppV1");
        // Waiting for the portal's ACK: the finished page alone does not complete loading.
        shell.setWaitForPortalACK(true);
        // The ACK flag is set before load, so the finished page alone leaves loading incomplete.
        shell.load(pageUrl(), container);
        idle();
        finishLoading(portalWebView());
        assertFalse(events.contains("PORTAL_LOADING_COMPLETE"));

        // A notification acknowledges the portal; "exit" also tells the app to leave it.
        assertNull(pageCalls("ifapi.portal.notification", new JSONObject().put("message", "seat_change"), "3"));
        // The call itself returns null. After the looper runs, both PORTAL_NOTIFICATION and the
        // message text seat_change are sent as events, and this first notification also completes
        // loading.
        idle();
        assertTrue(events.contains("PORTAL_NOTIFICATION"));
        assertTrue(events.contains("seat_change"));
        assertTrue(events.contains("PORTAL_LOADING_COMPLETE"));
        assertFalse(events.contains("PORTAL_EXIT"));

        // A message of exit with a value adds PORTAL_EXIT to the events.
        assertNull(pageCalls("ifapi.portal.notification",
                new JSONObject().put("message", "exit").put("value", "home"), "4"));
        idle();
        assertTrue(events.contains("PORTAL_EXIT"));
    }

    /**
     * The page's ifapi.avod.load with its own skin: the shell parses the skin, starts a
     * MediaPlayerV1 for the player id and shows the skin's controls in the portal's media view.
     */
    @Test
    public void pageLoadsAVideoWithItsSkinIntoThePortal() throws Exception {
        // Only the IFE service is bound in this test; the AOD service is not.
        InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        loadPortal();
        // The skin has one font asset and one widget 40 high. That widget holds a play button 40
        // wide and a current-time label that uses the font and is offset 40 from the left.
        JSONObject skin = new JSONObject()
                .put("assets", new JSONObject().put("font", new JSONObject().put("type", "fontFormat")
                        .put("font", "sans-serif").put("fontSize", "14").put("color", "#FFFFFF")))
                .put("widgets", new JSONArray().put(new JSONObject().put("type", "widget").put("height", "40")
                        .put("widgets", new JSONArray()
                                .put(new JSONObject().put("type", "playButton").put("width", "40"))
                                .put(new JSONObject().put("type", "currentTimeLabel").put("fontAsset", "font")
                                        .put("width", "80").put("left", "40")))));
        // The skin goes as a JSON string under the key JSONObject. The load call returns null.
        assertNull(pageCalls("ifapi.avod.load", new JSONObject().put("player_id", "trailer")
                .put("mediaURIs", new JSONArray().put("/movies/1")).put("cids", new JSONArray().put("movies"))
                .put("viewport", new JSONArray().put(0).put(0).put(320).put(180))
                .put("mediaPlayerType", "VOD").put("JSONObject", skin.toString()), "5"));
        ViewGroup mediaView = activity.findViewById(99996);
        // The wait ends when a control named Play shows up in the media view with id 99996.
        PlayerHost.await(() -> PlayerHost.control(mediaView, "Play") != null);
        assertNotNull(PlayerHost.control(mediaView, "Play"));
        // The player's fragment is added with the player id as its tag.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("trailer"));

        // Calls for a player the page never loaded reach no player.
        assertEquals("", pageCalls("ifapi.avod.getSoundtrack", new JSONObject().put("player_id", "other"), "6"));
    }

    @Test
    public void skinStopButtonBecomesAStopButton() {
        // The text type stopButton maps to STOP_BUTTON, with an empty asset list.
        ArrayList<Widget> widgets = new SkinParser().parseWidgets("trailer",
                "[{\"type\":\"stopButton\",\"width\":\"40\"}]", new ArrayList<BaseAsset>(), null);
        assertEquals(Widget.WIDGET_TYPE.STOP_BUTTON, widgets.get(0).getType());
    }

    /** Event data is text inside the page's single-quoted script string: its quotes are escaped. */
    @Test
    public void eventDataWithAnApostropheReachesThePageIntact() throws Exception {
        loadPortal();
        PortalWebView webView = portalWebView();
        // The event is written straight to the page as a javascript: URL. The check expects the
        // apostrophe as \' so that the script string still ends at the quote after the JSON.
        webView.onDispatchEvent("trailer", "LOADED_META_DATA", new JSONObject().put("title", "Schindler's List"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith(",\"data\":{\"title\":\"Schindler\\'s List\"}}');"));
    }

    /** After the portal is reset, a video that the page loads again still reports its events to the page. */
    @Test
    public void playerEventsReachThePageAfterAReset() throws Exception {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        ShellAppV1 shell = loadPortal();
        // The reset happens before the page loads the video, so the player created afterwards must
        // still be linked to the page.
        shell.reset();
        assertNull(pageCalls("ifapi.avod.load", new JSONObject().put("player_id", "trailer")
                .put("mediaURIs", new JSONArray().put("/movies/1"))
                .put("viewport", new JSONArray().put(0).put(0).put(320).put(180)).put("mediaPlayerType", "VOD"), "1"));
        idle();
        // COMPLETE names trailer as both the media player id and the service instance id. The page
        // receives it through window.InFlight.AVOD.dispatchEvent.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction())
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), "COMPLETE")
                        .putExtra(InFlightIntentExtras.MEDIA_PLAYER_ID.getKeyName(), "trailer")
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "trailer"));
        String url = shadowOf(portalWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window.InFlight.AVOD.dispatchEvent('trailer', "));
    }

    /** A video loaded while the removed one is still going starts once the player reports REMOVE. */
    @Test
    public void loadAfterARemoveStartsWhenThePlayerIsRemoved() throws Exception {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        loadPortal();
        JSONObject video = new JSONObject().put("mediaURIs", new JSONArray().put("/movies/1"))
                .put("viewport", new JSONArray().put(0).put(0).put(320).put(180)).put("mediaPlayerType", "VOD");
        // A copy of video is used here, because video itself is given the player id feature for
        // the third call.
        assertNull(pageCalls("ifapi.avod.load", new JSONObject(video.toString()).put("player_id", "trailer"), "1"));
        idle();
        assertNull(pageCalls("ifapi.avod.remove", new JSONObject().put("player_id", "trailer"), "2"));
        assertNull(pageCalls("ifapi.avod.load", video.put("player_id", "feature"), "3"));
        idle();
        // There is no fragment for feature yet, because the trailer player has not reported
        // REMOVE.
        assertNull(activity.getFragmentManager().findFragmentByTag("feature"));
        // REMOVE carries only the service instance id, with no media player id, and that alone
        // releases the pending load.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction())
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), "REMOVE")
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "trailer"));
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("feature"));
    }

    /** The player names itself by its service instance id and sends its time as a long. */
    @Test
    public void timeUpdateReachesThePageWithItsPlayerAndTime() throws Exception {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        loadPortal();
        assertNull(pageCalls("ifapi.avod.load", new JSONObject().put("player_id", "trailer")
                .put("mediaURIs", new JSONArray().put("/movies/1"))
                .put("viewport", new JSONArray().put(0).put(0).put(320).put(180)).put("mediaPlayerType", "VOD"), "1"));
        idle();
        Bundle time = new Bundle();
        // The time is put as a long 12 and appears in the page's data as currentTime 12.
        time.putLong(InFlightIntentExtras.CURRENT_TIME.getKeyName(), 12L);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction())
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), "TIME_UPDATE")
                        .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), time)
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "trailer"));
        String url = shadowOf(portalWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:window.InFlight.AVOD.dispatchEvent('trailer', "));
        assertTrue(url, url.endsWith("\"data\":{\"currentTime\":12}}');"));
    }

    @Test
    public void bridgeRefusesCallsItCannotServe() throws Exception {
        loadPortal();
        // Text that is not JSON gets null.
        assertNull(bridge().call("not json"));
        assertNull(pageCalls("ifapi.unknown", new JSONObject(), "1"));
        // hasEventSupport without arguments gives null, while a named but unknown event gives the
        // text false.
        assertNull(pageCalls("ifapi.hasEventSupport", null, "2"));
        assertEquals("false", pageCalls("ifapi.hasEventSupport",
                new JSONObject().put("event", "inflight.app.unknown"), "3"));
        assertEquals("false", pageCalls("ifapi.hasFeatureSupport",
                new JSONObject().put("name", "inflight.app.feature.unknown"), "4"));
        // An AVOD call names its player; without one nothing is played.
        assertNull(pageCalls("ifapi.avod.getVolume", new JSONObject(), "5"));
        // openPopup with no url opens nothing: the popup container is still empty after the looper
        // runs.
        assertNull(pageCalls("ifapi.openPopup", new JSONObject().put("x", 1), "6"));
        idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(99995)).getChildCount());
    }

    @Test
    public void portalThatFailsToLoadIsReloadedFiveSecondsLater() {
        loadPortal();
        PortalWebView webView = portalWebView();
        // The page starts but neither finishes nor fails: after 10 s it counts as an error.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl(), null);
        // Ten seconds of looper time with no finish or failure raise PORTAL_LOADING_ERROR but do
        // not reload yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(events.contains("PORTAL_LOADING_ERROR"));
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        // Five more seconds bring exactly one reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void initServiceWithoutInstanceIdFails() {
        // A null service instance id makes initService report ERROR_SERVICE_INTERNAL exactly once
        // and never complete, so startShell returns null.
        assertNull(startShell(null));
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).endsWith(":" + InFlight.Error.ERROR_SERVICE_INTERNAL));
    }
}
