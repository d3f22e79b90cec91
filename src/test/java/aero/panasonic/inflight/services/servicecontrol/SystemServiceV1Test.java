/*
 * Checks SystemServiceV1 in two ways. In the first, its initialisation against the in-app data
 * service registers exactly one callback under the system service type, then waits without telling
 * the app anything. In the second, SystemServiceInfo reads the two JSON shapes a service record
 * comes in. The first test swaps the default uncaught exception handler and restores it in
 * finally, so later tests see the usual handler.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.service.IfeDataService;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.app.Application;
import android.os.Looper;

import com.solvilio.PluginChannels;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceV1Test {

    /**
     * SystemServiceV1 becomes ready once the data service has listed the services: initService
     * binds the data service, registers its list callback there and asks for both lists. Those
     * requests stop at HostNameManager's hidden host name, so the lists never come and the app is
     * told neither completion nor failure.
     */
    @Test
    public void initialisationRegistersWithTheDataServiceAndWaitsForItsLists() {
        Application app = RuntimeEnvironment.getApplication();
        // The IFE service is bound as well as the data service. Only the data service handle is
        // kept, for reading its service type map.
        InAppServices.bindIfeService(app);
        IfeDataService dataService = InAppServices.bindIfeDataService(app);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // the two list requests die at the hidden host name on their threads
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> { });
        try {
            // Both outcomes are collected as text, so the final assert can print whatever arrived.
            final List<String> told = new ArrayList<>();
            SystemServiceV1.initService(app, new IInFlightCallback() {
                @Override
                public void onInitServiceComplete(Object service, String serviceName) {
                    told.add("complete " + serviceName);
                }

                @Override
                public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                    told.add("failed " + error);
                }
            }, new InFlight());
            // The wait below polls this same map object, so the check relies on the map filling in
            // as registration happens.
            Map<?, ?> registered = IfeDataService.SystemServiceInfoCallbackList
                    .getRegisteredClients(IfeDataService.getSystemServiceManager());
            PluginChannels.await(() -> !registered.isEmpty());
            // Exactly one client registers, and its key maps to SERVICE_SYSTEMSERVICE in the data
            // service's type map.
            assertEquals(1, registered.size());
            assertEquals(ServiceType.SERVICE_SYSTEMSERVICE,
                    IfeDataService.getServiceTypeMap(dataService).get(registered.keySet().iterator().next()));
            // Running the main looper's queue first means any app callback posted there would have
            // arrived before told is checked to be empty.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(told.toString(), told.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /** The two layouts of a service: the event's param1-param4, and the list's named fields. */
    @Test
    public void serviceStateFollowsEitherLayout() throws Exception {
        // In the event layout, param1 gives the code and param4 the type. The param2 and param3
        // values 0 and 1 read as TEMPORARY_DISABLED.
        SystemServiceV1.SystemServiceInfo event = new SystemServiceV1.SystemServiceInfo(
                new JSONObject("{\"param1\":\"svcPedAOD\",\"param2\":\"0\",\"param3\":\"1\",\"param4\":\"seat\"}"));
        assertEquals("svcPedAOD", event.getServiceCode());
        assertEquals(SystemServiceV1.ServiceState.TEMPORARY_DISABLED, event.getServiceState());
        assertEquals("seat", event.getServiceType());

        // In the list layout, blocked true gives PERMANENTLY_DISABLED even though enabled is also
        // true. The type comes out as ped, a value that appears nowhere in this JSON.
        SystemServiceV1.SystemServiceInfo listed = new SystemServiceV1.SystemServiceInfo(
                new JSONObject("{\"media_uri\":\"svcPedVOD\",\"display_name\":\"Movies\",\"blocked\":true,\"enabled\":true}"));
        assertEquals(SystemServiceV1.ServiceState.PERMANENTLY_DISABLED, listed.getServiceState());
        assertEquals("ped", listed.getServiceType());
        // With no code member the code reads INVALID, and enabled false alone gives
        // TEMPORARY_DISABLED.
        SystemServiceV1.SystemServiceInfo missing = new SystemServiceV1.SystemServiceInfo(new JSONObject("{\"enabled\":false}"));
        assertEquals("INVALID", missing.getServiceCode());
        assertEquals(SystemServiceV1.ServiceState.TEMPORARY_DISABLED, missing.getServiceState());
    }
}
