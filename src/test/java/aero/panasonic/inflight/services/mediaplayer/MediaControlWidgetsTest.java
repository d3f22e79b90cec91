/*
 * Checks that MediaControlWidgets reacts to a LOADED_META_DATA broadcast on the local media player
 * event action. The metadata arrives as a SortedMediaMetaData parcelable under the key
 * "internal1". With non-empty subtitle and sound track maps, both track buttons become visible.
 * The looper is idled after construction so that any work the constructor posts runs before the
 * broadcast is sent.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaControlWidgetsTest {

    /** Media with two subtitles and two sound tracks shows both track buttons once its metadata is loaded. */
    @Test
    public void loadedMetadataShowsTheTrackButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaControlWidgets widgets = new MediaControlWidgets(activity, true, new Rect(0, 0, 800, 480));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> tracks = new LinkedHashMap<>();
        tracks.put("en", "English");
        tracks.put("de", "Deutsch");
        Bundle metaData = new Bundle();
        // The same two-entry map is passed for both the subtitles and the sound tracks.
        metaData.putParcelable("internal1", new SortedMediaMetaData(tracks, tracks));
        // sendBroadcastSync calls the receiver on this thread, and the idle below runs whatever
        // that receiver posts to the main looper.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT)
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), MediaPlayerV1Events.LOADED_META_DATA.toString())
                        .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), metaData)
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "player"));
        shadowOf(Looper.getMainLooper()).idle();
        // The buttons are private, so they are read by reflection under the field names
        // "subtitleButton" and "soundTrackButton"; renaming those fields breaks this test.
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(widgets, "subtitleButton").getVisibility());
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(widgets, "soundTrackButton").getVisibility());
    }
}
