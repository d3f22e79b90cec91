/*
 * Checks that MediaPlayerControls updates its buttons and position text from media player events
 * sent on local broadcasts. The controls are attached to an activity's container and to a player
 * opened under the tag "playlist". The send helper stamps every event with that same instance id.
 * Both events are sent before a single idle of the main looper, and the state is then read through
 * the static accessors.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.Activity;
import android.content.Intent;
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

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerControlsTest {

    /**
     * Delivers one event synchronously, carrying its name, the "playlist" instance id and a data
     * Bundle.
     */
    private static void send(Activity activity, MediaPlayerV1Events event, Bundle data) {
        Intent intent = new Intent(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT)
                .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), event.toString())
                .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "playlist")
                .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), data);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(intent);
    }

    /**
     * The controls follow the player's events: the sound track button shows when the loaded
     * media has a choice of tracks, the position follows the time updates.
     */
    @Test
    public void controlsFollowThePlayersEvents() {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MediaPlayerControls controls = new MediaPlayerControls(activity, PlayerHost.open(activity, "playlist"), container, false);
        // Before any metadata arrives, the sound track button is hidden.
        assertEquals(View.GONE, MediaPlayerControls.getSoundTrackButton(controls).getVisibility());

        Map<String, String> tracks = new LinkedHashMap<>();
        tracks.put("en", "English");
        tracks.put("fr", "Français");
        Bundle metaData = new Bundle();
        // Subtitles are empty and sound tracks hold two entries, so only the sound track button is
        // expected to appear.
        metaData.putParcelable("internal1", new SortedMediaMetaData(new LinkedHashMap<>(), tracks));
        send(activity, MediaPlayerV1Events.LOADED_META_DATA, metaData);
        Bundle time = new Bundle();
        // The value 65 is shown as minutes and seconds (65 = 1 × 60 + 5 gives "01:05"), so
        // currentTime is read as seconds.
        time.putLong("currentTime", 65L);
        send(activity, MediaPlayerV1Events.TIME_UPDATE, time);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, MediaPlayerControls.getSoundTrackButton(controls).getVisibility());
        assertEquals(View.GONE, MediaPlayerControls.getSubtitleButton(controls).getVisibility());
        assertEquals("01:05", MediaPlayerControls.getPositionView(controls).getText().toString());
    }
}
