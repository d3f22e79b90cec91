/*
 * Registers a subscriber on the app's shared EventBusWrapper.bus, sends system broadcasts through
 * the Robolectric application, and checks which events the app posts and in what order. Events
 * records each PlayPauseEvent and LocaleChangedEvent it receives in a list.
 */
package com.solvilio.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.LocaleChangedEvent;
import com.solvilio.event.ife.PlayPauseEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media button (pressed, not released) and a locale change reach the app as events. */
@RunWith(RobolectricTestRunner.class)
public class SolviLioBroadcastReceiverTest {
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe public void on(PlayPauseEvent event) { seen.add(event); }

        @Subscribe public void on(LocaleChangedEvent event) { seen.add(event); }
    }

    @Test public void mediaButtonAndLocaleBroadcastsPostTheirEvents() {
        Events events = new Events();
        EventBusWrapper.bus.register(events);
        // Both a key-down and a key-up are sent for play/pause, but only one PlayPauseEvent is
        // expected, so the release posts nothing.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // The broadcasts are handled on the main looper, so it is idled before unregistering;
        // otherwise nothing would have been recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this subscriber off the shared bus in later tests.
        EventBusWrapper.bus.unregister(events);

        assertEquals(2, events.seen.size());
        assertEquals(PlayPauseEvent.class, events.seen.get(0).getClass());
        assertEquals(LocaleChangedEvent.class, events.seen.get(1).getClass());
    }
}
