/*
 * Checks MediaPlayerView built over a player opened under the tag "overlay". After construction
 * and one idle, its overlay is the first child of the app's container. A LOADED_META_DATA
 * broadcast for the same tag carrying one subtitle then makes the option button visible. Clicking
 * that button opens an AlertDialog, whose items are read through Robolectric's ShadowAlertDialog.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerViewTest {

    /**
     * The overlay comes up in the app's container; once the media's subtitles are known the
     * option button shows and offers them by name.
     */
    @Test
    public void optionButtonOffersTheLoadedSubtitles() {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MediaPlayerView view = new MediaPlayerView(activity, PlayerHost.open(activity, "overlay"), container);
        // Idles so that work posted by the constructor has run before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlayerView.getOverlayView(view), container.getChildAt(0));

        Map<String, String> subtitles = new LinkedHashMap<>();
        subtitles.put("de", "Deutsch");
        Bundle metaData = new Bundle();
        // One subtitle and no sound tracks, so the option button must appear on subtitles alone.
        metaData.putParcelable("internal1", new SortedMediaMetaData(subtitles, new LinkedHashMap<>()));
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentExtras.ACTION_BROADCAST_MEDIAPLAYERV1_EVENT)
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), MediaPlayerV1Events.LOADED_META_DATA.toString())
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "overlay")
                        .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), metaData));
        // Runs anything the receiver posted to the main looper before the button's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View option = MediaPlayerView.getOptionButton(view);
        assertEquals(View.VISIBLE, option.getVisibility());

        option.performClick();
        // getLatestAlertDialog returns the most recently shown dialog, so the click must have
        // shown it without further looper idling.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item shows the subtitle's display name "Deutsch", not its key "de".
        assertEquals("Deutsch", shadowOf(dialog).getItems()[0].toString());
    }
}
