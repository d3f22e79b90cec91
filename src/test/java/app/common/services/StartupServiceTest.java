/*
 * Tests the start-up over the event bus. A StartInitializationEvent carries the app's version
 * code. Once such an event is posted, the start-up reads the Android thresholds from the airline
 * store and sets AppState's ready, versionSupported and versionState. It also posts an
 * UnsupportedVersionEvent when the version falls below the unsupported threshold.
 */
package app.common.services;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.solvilio.Start;
import com.solvilio.airline.Store;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.StartInitializationEvent;
import com.solvilio.event.UnsupportedVersionEvent;
import com.solvilio.model.AppVersionState;

import e.o.m0.AppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The start-up asks the app-version service about the app's version before it calls the app ready. */
@RunWith(RobolectricTestRunner.class)
public class StartupServiceTest {
    /** Hears what the app's start-up is asked about. */
    public static class Asked {
        /**
         * Holds one entry per event heard, in the order heard.
         */
        final List<Integer> versions = new ArrayList<>();

        @Subscribe public void on(StartInitializationEvent event) { versions.add(event.getAppVersion()); }
    }

    /**
     * LazyApplication defers creating the application until getApplication below, so the listener
     * is registered before the start-up posts its event.
     */
    @Test @LazyApplication(LazyApplication.LazyLoad.ON) public void appStartsAskingAboutItsVersionCode() {
        Asked asked = new Asked();
        EventBusWrapper.bus.register(asked);
        RuntimeEnvironment.getApplication();
        EventBusWrapper.bus.unregister(asked);
        // the manifest's versionCode
        assertEquals(Collections.singletonList(1), asked.versions);
    }

    @Test public void startUpTakesTheVersionStateThatTheServiceReports() throws Exception {
        Store store = Start.airline().getStore();
        // 2147483647 is Integer.MAX_VALUE, so version 42 falls below both thresholds and counts as
        // unsupported.
        store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":2147483647,\"deprecatedBelow\":2147483647}}"));
        // Reset first, so the await waits for this run of the start-up and not for an earlier one.
        AppState.ready = false;
        EventBusWrapper.bus.postSticky(new StartInitializationEvent(42));
        await(() -> AppState.ready);
        assertFalse(AppState.versionSupported);
        // A non-null result shows the sticky event was posted; removing it keeps it from reaching
        // later subscribers.
        assertNotNull(EventBusWrapper.bus.removeStickyEvent(UnsupportedVersionEvent.class));

        // a deprecated version may still be used
        store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":0,\"deprecatedBelow\":2147483647}}"));
        AppState.ready = false;
        EventBusWrapper.bus.postSticky(new StartInitializationEvent(42));
        await(() -> AppState.ready);
        assertTrue(AppState.versionSupported);
        assertEquals(AppVersionState.DEPRECATED, AppState.versionState);
        // With both thresholds at 0, no version falls below either, so later start-ups treat the
        // version as neither unsupported nor deprecated.
        store.write("appVersions", JsonParser.parseString("{\"android\":{\"unsupportedBelow\":0,\"deprecatedBelow\":0}}"));
    }
}
