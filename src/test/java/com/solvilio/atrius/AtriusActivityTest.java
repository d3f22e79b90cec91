package com.solvilio.atrius;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dorvomex.sdk.llprivate.LLState;
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment;
import com.dorvomex.venueserver.VenueServer;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.mapbox.mapboxsdk"})
public class AtriusActivityTest {
    private VenueServer server;

    @Before
    public void startServer() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = VenueServer.Companion.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static <T> T waitFor(String what, Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void showsTheVenue() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtriusActivity.class)
                .putExtra("venueId", "dmx").putExtra("airportName", "Demo");
        AtriusActivity activity = Robolectric.buildActivity(AtriusActivity.class, intent).setup().get();
        LLLocusMapsFragment fragment = (LLLocusMapsFragment) activity.getSupportFragmentManager().findFragmentById(com.solvilio.R.id.locusMapsFragment);
        try { waitFor("x", () -> fragment.getLlViewModel().llStateIsNotInitialized() ? null : (fragment.llState().isInitialized() ? true : null)); } catch (AssertionError e) {
            LLState st = fragment.llState();
            System.out.println("DEBUG sprite=" + st.getMapboxSpriteSheetIsAvailableOnDisk() + " venue=" + st.getVenue() + " pois=" + st.getPois() + " render=" + st.isRenderBaseMapInProgress().getValue() + " style=" + (st.getMapboxStyleJSON() != null) + " theme=" + st.getLlUITheme());
        }
        LLState state = waitFor("the venue", () -> {
            LLState s = fragment.getLlViewModel().llState == null ? null : null;
            return fragment.getLlViewModel().llStateIsNotInitialized() ? null : (fragment.llState().isInitialized() ? fragment.llState() : null);
        });
        assertEquals("Demo Airport", state.getVenue().getName());
    }
}
