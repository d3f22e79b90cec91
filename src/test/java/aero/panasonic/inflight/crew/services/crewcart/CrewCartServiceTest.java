package aero.panasonic.inflight.crew.services.crewcart;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.service.IfeDataService;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CrewCartServiceTest {

    /**
     * A crew app binds the data service and asks it for the crew cart binder. The crew cart service
     * opens its pinned HTTPS queue first, and that stops in CertTrustStore's emptied table.
     */
    @Test
    public void crewCartBinderStopsAtTheHiddenTrustStore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IfeDataService.class);
        ServiceController<IfeDataService> controller = Robolectric.buildService(IfeDataService.class, intent).create();
        IDataApi dataApi = IDataApi.Stub.asInterface(controller.get().onBind(intent));
        try {
            dataApi.requestService("com.solvilio", InFlightServices.CREW_CART_V1_SERVICE.name());
            fail("the crew cart binder needs the hidden trust store");
        } catch (LinkageError e) {
            Throwable origin = e.getCause() == null ? e : e.getCause();
            assertTrue(e.getMessage() + Arrays.toString(origin.getStackTrace()),
                    (e.getMessage() + Arrays.toString(origin.getStackTrace())).contains("CertTrustStore"));
        } finally {
            controller.destroy();
        }
    }
}
