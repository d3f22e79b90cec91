package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.flightdata.v2.FlightData;
import android.app.Application;
import android.os.Looper;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IfeDataServiceTest {

    /**
     * As InflightPlugin's "fetchFlightData" reaches it: the flight data controller binds the data
     * service, registers its callback there and asks for the flight data; the service builds the
     * request's URL from the aircraft server's host name, which is hidden data, so the request
     * stops there: nothing is queued and the controller is never told.
     */
    @Test
    public void flightDataFetchRegistersThenStopsAtTheHiddenHostName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InAppServices.bindIfeDataService(app);
        final BlockingQueue<Throwable> died = new LinkedBlockingQueue<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        try {
            final int[] told = {0};
            FlightData.initService(app, new IInFlightCallback() {
                @Override public void onInitServiceComplete(Object flightData, String service) { told[0] = 1; }

                @Override public void onInitServiceFailed(String service, InFlight.Error error) { told[0] = -1; }
            }, new InFlight());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, IfeDataService.FlightDataCallbackList
                    .getRegisteredClients(IfeDataService.getFlightDataManager()).size());
            Throwable error = died.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(error), error instanceof LinkageError);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, told[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
