package aero.panasonic.inflight.services.servicediscovery;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceDiscoveryV1Test {

    /**
     * As InflightPlugin's "isInflightServiceAvailable" asks it: the check runs off the main
     * thread and stops at the aircraft server's host name, which is hidden data, so the callback
     * is never told anything.
     */
    @Test
    public void serverStatusStopsAtTheHiddenHostName() throws Exception {
        final BlockingQueue<Throwable> died = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        try {
            final boolean[] told = {false};
            ServiceDiscoveryV1.getServerStatus(available -> told[0] = true);
            Throwable error = died.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(error), error instanceof LinkageError);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(told[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void serviceStatesAreReadIgnoringCaseAndOthersAreUnknown() throws Exception {
        assertEquals(ServiceDiscoveryV1.ServiceState.ENABLED,
                new ServiceDiscoveryV1.ServiceInfo(new JSONObject("{\"name\":\"aod\",\"state\":\"Enabled\"}")).getServiceState());
        ServiceDiscoveryV1.ServiceInfo info = new ServiceDiscoveryV1.ServiceInfo(new JSONObject("{\"name\":\"vod\",\"state\":\"booting\"}"));
        assertEquals("vod", info.getServiceName());
        assertEquals(ServiceDiscoveryV1.ServiceState.UNKNOWN, info.getServiceState());
    }
}
