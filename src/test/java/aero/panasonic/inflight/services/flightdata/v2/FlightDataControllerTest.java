package aero.panasonic.inflight.services.flightdata.v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import com.solvilio.PluginChannels;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The flight data the data service answers "fetchFlightData" with, as a JSON response: the
 * controller stores each item under the setter its callback calls and reports ready.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightDataControllerTest {

    @Test
    public void jsonAnswerFillsTheFlightDataAndReportsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the data service is left unbound (its request needs the hidden host name); the answer it relays is handed to the callback
        shadowOf(app).declareComponentUnbindable(
                new ComponentName(app, "aero.panasonic.inflight.services.service.IfeDataService"));
        final int[] ready = {0};
        FlightDataController controller = new FlightDataController(app, new FlightDataController.FlightDataReadyListener() {
            @Override public void onFlightDataError() { ready[0] = -1; }

            @Override public void onFlightDataReady() { ready[0] = 1; }
        });
        Bundle answer = new Bundle();
        answer.putString("data_response", new JSONObject()
                .put("flight_number", "AC870").put("departure_iata", "YUL").put("destination_iata", "CDG")
                .put("ground_speed_knots", 480).put("altitude_feet", 35000).put("flight_speed_mach", 0.85)
                .put("flight_phase", " cruising").put("flight_state", "Open")
                .put("current_coordinates", new JSONObject().put("latitude", 48.5).put("longitude", -40.25))
                .toString());
        FlightDataController.FlightDataConnection.getCallback(FlightDataController.getConnection(controller))
                .onFlightDataSuccess(answer);
        PluginChannels.await(() -> ready[0] != 0);

        assertEquals(1, ready[0]);
        assertEquals("AC870", controller.getFlightNumber());
        assertEquals("YUL", controller.getDepartureIata());
        assertEquals("CDG", controller.getDestinationIata());
        assertEquals(Integer.valueOf(480), controller.getGroundSpeed());
        assertEquals(Integer.valueOf(35000), controller.getAltitude());
        assertEquals(0.85, controller.getMach(), 1e-9);
        assertEquals(FlightData.FlightPhase.CRUISING, controller.getFlightPhase());
        assertEquals(FlightData.FlightState.OPEN, controller.getFlightState());
        assertEquals(48.5, controller.getCurrentCoordinates().getLatitude(), 1e-9);
    }
}
