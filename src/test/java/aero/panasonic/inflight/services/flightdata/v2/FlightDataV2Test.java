package aero.panasonic.inflight.services.flightdata.v2;

import aero.panasonic.inflight.services.InAppServices;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlightDataV2Test {

    /**
     * A takeoff time in the afternoon, as year-month-day-hour-minute, is read as that UTC time.
     */
    @Test
    public void afternoonTakeoffTimeIsRead() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));

        assertEquals("2024-05-01 13:45", utc.format(Formatter.parseTakeoffTime("2024-05-01-13-45")));
    }

    /**
     * A change of the subscribed aircraft type is forwarded to the listener as AIRCRAFT_TYPE.
     */
    @Test
    public void aircraftTypeChangeMapsBackForTheListener() {
        assertEquals(FlightData.FlightDataInfo.AIRCRAFT_TYPE, FlightData.toLegacyInfo(FlightDataV2Info.AIRCRAFT_TYPE));
    }

    /**
     * A flight data answer that is not JSON, arriving on a binder thread, is reported to the ready
     * listener on the thread that made the controller, as the ready notice is.
     */
    @Test
    public void unreadableAnswerIsReportedOnTheControllersThread() throws Exception {
        InAppServices.bindIfeDataService(RuntimeEnvironment.getApplication());
        List<Thread> errorThreads = new CopyOnWriteArrayList<>();
        FlightDataController controller = new FlightDataController(RuntimeEnvironment.getApplication(),
                new FlightDataController.FlightDataReadyListener() {
                    @Override
                    public void onFlightDataError() {
                        errorThreads.add(Thread.currentThread());
                    }

                    @Override
                    public void onFlightDataReady() {
                    }
                });
        Bundle answer = new Bundle();
        answer.putString("data_response", "{\"ground_speed_knots\": ");
        Thread binder = new Thread(() -> {
            try {
                FlightDataController.FlightDataConnection.getCallback(FlightDataController.getConnection(controller))
                        .onFlightDataSuccess(answer);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        binder.start();
        binder.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(Looper.getMainLooper().getThread()), errorThreads);
    }
}
