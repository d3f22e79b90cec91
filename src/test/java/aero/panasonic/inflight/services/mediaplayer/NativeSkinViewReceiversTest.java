/*
 * Opens PlayerActivity twice in a row with a movie URI and category. After each open, it checks
 * that the skin's receivers are registered for exactly the media player and system event actions
 * and that one VolumeObserver exists. After each close, it checks that none of them remain.
 * Receivers are read by reflection from LocalBroadcastManager's "mReceivers" map, and observers
 * from the shadow content resolver.
 */
package aero.panasonic.inflight.services.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightIntentActions;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Looper;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.solvilio.inflight.InflightService;
import com.solvilio.inflight.PlayerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The player screen as "playMovie" opens it: MediaController sets up the app's skin, whose player and
 * system event receiver and volume observer are registered while it shows and released on close.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeSkinViewReceiversTest {

    @Test
    public void theSkinListensWhileThePlayerShowsAndStopsWhenItCloses() throws Exception {
        // Clears InflightService's static instance so that a value left by another test does not
        // carry over into this one.
        ReflectionHelpers.setStaticField(InflightService.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        PlayerHost.bindAodService(app);
        // The expected order is media player events first, then system events, matching the order
        // in which skinActions collects them.
        List<String> both = Arrays.asList(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction(),
                InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction());
        // twice, as a passenger plays a movie, closes it and plays one again
        for (int run = 0; run < 2; run++) {
            Intent intent = new Intent(app, PlayerActivity.class)
                    .putExtra("mediaUri", "/movies/1").putExtra("categoryId", "movies");
            ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
            PlayerActivity player = screen.get();
            // Waits until the skin has registered its receivers, since the skin is set up after
            // parsing off the main thread.
            PlayerHost.await(() -> !skinActions(player).isEmpty());
            assertEquals(both, skinActions(player));
            // Exactly one observer is expected, so an observer left over from the first run would
            // make this 2 on the second run.
            assertEquals(1, volumeObservers(app));

            // Clears the logs so the check below sees only what the close produces.
            ShadowLog.clear();
            // Runs the full close path in lifecycle order, and the idle lets any cleanup posted
            // during it run.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(new ArrayList<String>(), skinActions(player));
            assertEquals(0, volumeObservers(app));
            // Any log tagged NullPointerException during the close fails the test.
            assertTrue(ShadowLog.getLogsForTag("NullPointerException").isEmpty());
        }
    }

    /** The actions that the receivers of this screen's skin are registered for on the local broadcasts. */
    private static List<String> skinActions(Activity player) {
        // Maps each receiver to its registration records; reading it relies on the private field
        // names "mReceivers" and "filter".
        Map<BroadcastReceiver, List<?>> receivers =
                ReflectionHelpers.getField(LocalBroadcastManager.getInstance(player), "mReceivers");
        List<String> actions = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, List<?>> entry : receivers.entrySet()) {
            // Counts a PlayerEventReceiver only if its outer NativeSkinView, reached through
            // "this$0", holds this activity as its "context", so receivers of an earlier screen
            // are left out.
            if (entry.getKey() instanceof NativeSkinView.PlayerEventReceiver
                    && ReflectionHelpers.getField(ReflectionHelpers.getField(entry.getKey(), "this$0"), "context") == player) {
                for (Object record : entry.getValue()) {
                    // Only the first action of each record's filter is taken.
                    actions.add(((IntentFilter) ReflectionHelpers.getField(record, "filter")).getAction(0));
                }
            }
        }
        return actions;
    }

    /**
     * Counts VolumeObservers registered on Settings.System.CONTENT_URI and ignores other observers
     * on that URI.
     */
    private static int volumeObservers(Application app) {
        int count = 0;
        for (ContentObserver observer : shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI)) {
            if (observer instanceof VolumeObserver) {
                count++;
            }
        }
        return count;
    }
}
