/*
 * Checks background audio end to end under Robolectric: PlayerHost binds the AOD service, a VOD
 * player and an AOD player are opened in separate activities, and a local broadcast receiver
 * records the event names the players report. The steps depend on their order. The AOD player must
 * be initialized before its controller can be looked up by tag. The notification must be enabled
 * before the stop broadcast is sent. The main looper must be idled before the recorded events are
 * read.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.BackgroundAodIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.NotificationReceiver;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IfeAodServiceTest {

    /**
     * Background audio as the app runs it: an AOD player registers its controller with
     * IfeAodService, the app's notification takes the service to the foreground, and the
     * notification's stop command reaches the player through NotificationReceiver. Only AOD
     * players go to the foreground.
     */
    @Test
    public void aodPlayerRunsInTheForegroundAndTakesNotificationCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IfeAodService service = PlayerHost.bindAodService(app);
        // Collects the EVENT_NAME of every media player event broadcast in arrival order, so the
        // PAUSE then STOP sequence can be compared as a list.
        final List<String> events = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver,
                new IntentFilter(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT));
        // One notification is offered to both players, and the AOD player's enable call is
        // expected to put this same object in the foreground.
        Notification notification = new Notification.Builder(app, "aod").setSmallIcon(android.R.drawable.ic_media_play).build();

        Activity vodActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayerV1 vod = PlayerHost.open(vodActivity, "movie");
        vod.initialize(MediaPlayerType.VOD, new Rect(0, 0, 800, 480), null, null, new FrameLayout(vodActivity));
        // A VOD player gets Integer.MIN_VALUE instead of a notification id.
        assertEquals(Integer.MIN_VALUE, vod.enableBackgroundAodNotification(notification));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayerV1 player = PlayerHost.open(activity, "radio");
        player.initialize(MediaPlayerType.AOD, new Rect(0, 0, 800, 120), null, null, new FrameLayout(activity));
        // Initializing as AOD registers a controller under the tag "radio", the same instance id
        // the stop broadcast names below.
        assertNotNull(service.getMediaController("radio"));

        // The id returned here must equal the id the service passed when it went to the
        // foreground.
        int id = player.enableBackgroundAodNotification(notification);
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertEquals(id, shadowOf(service).getLastForegroundNotificationId());

        // The explicit component sends this to NotificationReceiver alone, and SERVICE_INSTANCE_ID
        // picks which player's controller gets REQUEST_STOP.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, NotificationReceiver.class))
                .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), BackgroundAodIntentExtras.REQUEST_STOP.name())
                .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "radio"));
        // Both the receiver call and the local event deliveries run on the main looper, so the
        // events list stays empty until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // One stop request is reported as a pause followed by a stop.
        assertEquals(List.of("PAUSE", "STOP"), events);

        // Disabling returns true and takes the service out of the foreground.
        assertTrue(player.disableBackgroundAodNotification());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Leaves no receiver attached to the application's local broadcasts.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }
}
