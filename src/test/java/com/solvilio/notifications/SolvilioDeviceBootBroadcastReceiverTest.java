package com.solvilio.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.ResetTripAlarmsEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SolvilioDeviceBootBroadcastReceiverTest {
    public static class Listener {
        final List<Object> events = new ArrayList<>();

        @Subscribe public void on(ResetTripAlarmsEvent event) { events.add(event); }
    }

    /**
     * The device's boot reaches the declared receiver, which asks on the app's bus for the trip
     * alarms to be set again. Nothing in the tree listens (the alarm code is missing), so the test
     * listens in its place.
     */
    @Test public void bootAsksForTheTripAlarmsAgain() {
        assertFalse(EventBusWrapper.bus.hasSubscriberForEvent(ResetTripAlarmsEvent.class));
        Listener listener = new Listener();
        EventBusWrapper.bus.register(listener);
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            ShadowLooper.idleMainLooper();
            assertEquals(1, listener.events.size());
        } finally {
            EventBusWrapper.bus.unregister(listener);
        }
    }
}
