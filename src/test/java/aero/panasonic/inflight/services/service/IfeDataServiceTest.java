package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.flightdata.v2.FlightData;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import android.app.Application;
import com.solvilio.PluginChannels;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IfeDataServiceTest {

    /**
     * The way back of a data request, with the aircraft server played on this machine: its URL is
     * hidden data (the app's own fetch stops at HostNameManager, see InflightPluginTest), so the
     * flight data request is dispatched as the service builds it, with this server's URL. The
     * answer goes through Volley, the service's response handler and the callback that the app's
     * FlightData registered when it bound the service, and the request is then no longer active.
     */
    @Test
    public void flightDataAnswerReachesTheAppThroughTheServiceHandler() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/flightdata", exchange -> {
            byte[] body = ("{\"flight_number\":\"AC870\",\"departure_iata\":\"YUL\",\"altitude_feet\":35000,"
                    + "\"flight_speed_mach\":0.85,\"flight_phase\":\" cruising\",\"flight_state\":\"Open\","
                    + "\"current_coordinates\":{\"latitude\":48.5,\"longitude\":-40.25}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // the app's own fetch, made on binding, dies at the hidden host name on its thread
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        try {
            Application app = RuntimeEnvironment.getApplication();
            InAppServices.bindIfeDataService(app);
            final Object[] told = {null};
            FlightData.initService(app, new IInFlightCallback() {
                @Override public void onInitServiceComplete(Object flightData, String service) { told[0] = flightData; }

                @Override public void onInitServiceFailed(String service, InFlight.Error error) { told[0] = error; }
            }, new InFlight());
            PluginChannels.await(() -> !IfeDataService.FlightDataCallbackList
                    .getRegisteredClients(IfeDataService.getFlightDataManager()).isEmpty());
            int refId = (Integer) IfeDataService.FlightDataCallbackList
                    .getRegisteredClients(IfeDataService.getFlightDataManager()).keySet().iterator().next();

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/flightdata";
            RequestDispatcher.dispatch(new RequestJob(refId, IfeDataService.generateRequestId(RequestType.REQUEST_FLIGHT_DATA),
                    url, RequestType.REQUEST_FLIGHT_DATA, ServiceType.SERVICE_FLIGHTDATA, ""));
            PluginChannels.await(() -> told[0] != null);

            assertTrue(String.valueOf(told[0]), told[0] instanceof FlightData);
            FlightData flightData = (FlightData) told[0];
            assertEquals("AC870", flightData.getFlightNumber());
            assertEquals("YUL", flightData.getDepartureIata());
            assertEquals(35000, flightData.getAltitude().getFeet());
            assertEquals(0.85, flightData.getFlightSpeed().getMach(), 1e-9);
            assertEquals(FlightData.FlightPhase.CRUISING, flightData.getFlightPhase());
            assertEquals(FlightData.FlightState.OPEN, flightData.getFlightState());
            assertEquals(48.5, flightData.getCurrentCoordinates().getLatitude(), 1e-9);
            assertEquals(-40.25, flightData.getCurrentCoordinates().getLongitude(), 1e-9);
            RequestManager manager = (RequestManager) ServiceRegistry.getInstance().getManager(ServiceType.SERVICE_FLIGHTDATA);
            assertTrue(manager.getActiveRequests().isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            server.stop(0);
        }
    }
}
