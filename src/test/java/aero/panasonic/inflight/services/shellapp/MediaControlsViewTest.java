/*
 * Builds a MediaControlsView over a player opened for the portal instance and an Avod made of
 * plain views. It then drives the view with passenger announcement system events sent through the
 * local broadcast manager. A PA state of 1 must hide the controls and show the overlay, and a
 * later state of 0 must hide the overlay and show the options layout.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaControlsViewTest {

    /**
     * Wraps the state in a Bundle under the STATE key, names the PA event and the portal instance,
     * and sends it synchronously. Idling the main looper afterwards lets any view changes posted
     * by the receiver run before the caller asserts.
     */
    private static void announce(Activity activity, int state) {
        Bundle data = new Bundle();
        data.putInt(InFlightIntentExtras.STATE.getKeyName(), state);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(
                new Intent(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction())
                        .putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), SystemV1Events.getSystemV1EventName(SystemV1Events.PA))
                        .putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), "portal")
                        .putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The controls come up in the portal's anchor view; a passenger announcement swaps them for
     * its overlay, and its end brings them back.
     */
    @Test
    public void announcementSwapsTheControlsForItsOverlay() {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        Avod avod = new Avod(new FrameLayout(activity), new FrameLayout(activity), new FrameLayout(activity), new PortalWebView(activity), activity);
        // The anchor is the view's last argument. After the main looper runs, the view's root must
        // be the anchor's first child, with the controls visible.
        MediaControlsView view = new MediaControlsView(activity, PlayerHost.open(activity, "portal"), avod, anchor);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaControlsView.getRoot(view), anchor.getChildAt(0));
        assertEquals(View.VISIBLE, MediaControlsView.getControlsLayout(view).getVisibility());

        // State 1 starts the announcement and state 0 ends it. The end is checked through the
        // options layout, not the controls layout.
        announce(activity, 1);
        assertEquals(View.VISIBLE, MediaControlsView.getPaOverlay(view).getVisibility());
        assertEquals(View.GONE, MediaControlsView.getControlsLayout(view).getVisibility());
        announce(activity, 0);
        assertEquals(View.GONE, MediaControlsView.getPaOverlay(view).getVisibility());
        assertEquals(View.VISIBLE, MediaControlsView.getOptionsLayout(view).getVisibility());
    }
}
