/*
 * Checks how PacInternalEventHelper.handleLoggingSet maps the "level" field of a JSON "data"
 * object to Log.LOG_LEVEL. It also checks that the level it sets is seen both by Log and by the
 * dynamic logging service that IfeService hands out through its AIDL interface.
 */
package aero.panasonic.inflight.services.log;

import aero.panasonic.inflight.services.InAppServices;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.dynamiclogging.IDynamicLoggingService;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PacInternalEventHelperTest {

    /**
     * The aircraft's "core.logging.set" event sets the SDK's log level, and IfeService's internal
     * logging service tells its clients that level, as IfeServiceConnector asks it.
     */
    @Test
    public void loggingSetEventReachesTheDynamicLoggingService() throws Exception {
        IfeService service = InAppServices.bindIfeService(RuntimeEnvironment.getApplication());
        // Binds the way a remote client would: the IBinder from onBind is wrapped in the
        // IIfeServiceApi proxy, which then hands out the INTERNAL service by name.
        IIfeServiceApi api = IIfeServiceApi.Stub.asInterface(service.onBind(new Intent(IfeService.REMOTE_SERVICE_ACTION)));
        IDynamicLoggingService logging = IDynamicLoggingService.Stub.asInterface(api.requestService(InFlightServices.INTERNAL.name()));

        PacInternalEventHelper.handleLoggingSet("{\"data\":{\"level\":\"debug\"}}");

        // getLogLevel returns an ordinal, so it is turned back into the enum for the comparison;
        // the lower-case name "debug" gives DEBUG.
        assertEquals(Log.LOG_LEVEL.DEBUG, Log.LOG_LEVEL.values()[logging.getLogLevel()]);
        assertEquals(Log.LOG_LEVEL.DEBUG, Log.getLogLevel());
    }

    @Test
    public void levelNamesMapIgnoringCaseCriticalKeepsAndUnknownFallsBack() {
        // The three calls must run in this order, because each check depends on the level the call
        // before it left. "TRACE" maps to VERBOSE.
        PacInternalEventHelper.handleLoggingSet("{\"data\":{\"level\":\"TRACE\"}}");
        assertEquals(Log.LOG_LEVEL.VERBOSE, PacInternalEventHelper.getCurrentLogLevel());
        // "critical" leaves the level at the VERBOSE set just before it.
        PacInternalEventHelper.handleLoggingSet("{\"data\":{\"level\":\"critical\"}}");
        assertEquals(Log.LOG_LEVEL.VERBOSE, PacInternalEventHelper.getCurrentLogLevel());
        // A name with no mapping resets to Log.getDefaultLogLevel() rather than keeping the
        // previous level.
        PacInternalEventHelper.handleLoggingSet("{\"data\":{\"level\":\"loud\"}}");
        assertEquals(Log.getDefaultLogLevel(), PacInternalEventHelper.getCurrentLogLevel());
    }
}
