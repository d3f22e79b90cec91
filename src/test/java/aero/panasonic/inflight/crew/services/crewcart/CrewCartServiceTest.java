/*
 * Checks that asking the data service for the crew cart binder gets as far as the crew cart
 * service's HTTPS setup. The test binds the data service the way a crew app does, waits for the
 * connection on the main looper, and then calls requestService. The call is expected to end in a
 * LinkageError whose message or stack names CertTrustStore.
 */
package aero.panasonic.inflight.crew.services.crewcart;

import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.service.IfeDataService;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrewCartServiceTest {

    /**
     * A crew app binds the data service and asks it for the crew cart binder. The crew cart service
     * opens its pinned HTTPS queue first, and that stops in CertTrustStore's emptied table.
     */
    @Test
    public void crewCartBinderStopsAtTheHiddenTrustStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the service's binder with the shadow application, so the bindService call
        // below receives it.
        InAppServices.bindIfeDataService(app);
        // A one-element array holds the binder because the anonymous connection can only write to
        // an effectively final local.
        final IBinder[] bound = new IBinder[1];
        app.bindService(new Intent().setComponent(new ComponentName(app.getPackageName(), IfeDataService.class.getName())),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        bound[0] = binder;
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // Running the main looper delivers onServiceConnected. Without this step, bound[0] would
        // still be null at the call below.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The crew cart binder is requested by this app's package name and the CREW_CART_V1
            // service name.
            IDataApi.Stub.asInterface(bound[0]).requestService(app.getPackageName(), InFlightServices.CREW_CART_V1_SERVICE.name());
            fail("the crew cart binder needs the hidden trust store");
        } catch (LinkageError e) {
            // The failure may be wrapped, so the cause's frames are searched when there is one,
            // and the error's own frames otherwise.
            Throwable origin = e.getCause() == null ? e : e.getCause();
            String where = e.getMessage() + Arrays.toString(origin.getStackTrace());
            assertTrue(where, where.contains("CertTrustStore"));
        }
    }
}
