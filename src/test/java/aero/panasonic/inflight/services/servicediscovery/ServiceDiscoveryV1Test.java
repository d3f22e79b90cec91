/*
 * Checks that ServiceDiscoveryV1.ServiceInfo reads its state member regardless of case, so Enabled
 * gives ENABLED, while a state outside the enum such as booting gives UNKNOWN and the name is
 * still read.
 */
package aero.panasonic.inflight.services.servicediscovery;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceDiscoveryV1Test {

    @Test
    public void serviceStatesAreReadIgnoringCaseAndOthersAreUnknown() throws Exception {
        assertEquals(ServiceDiscoveryV1.ServiceState.ENABLED,
                new ServiceDiscoveryV1.ServiceInfo(new JSONObject("{\"name\":\"aod\",\"state\":\"Enabled\"}")).getServiceState());
        ServiceDiscoveryV1.ServiceInfo info = new ServiceDiscoveryV1.ServiceInfo(new JSONObject("{\"name\":\"vod\",\"state\":\"booting\"}"));
        assertEquals("vod", info.getServiceName());
        assertEquals(ServiceDiscoveryV1.ServiceState.UNKNOWN, info.getServiceState());
    }
}
