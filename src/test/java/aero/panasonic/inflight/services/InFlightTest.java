/*
 * Checks InFlight's version check for a service. A version with the accepted major number passes
 * without a callback, while a different major number is refused and reported once to
 * onInitServiceFailed.
 */
package aero.panasonic.inflight.services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InFlightTest {

    /** A service built for another major SDK version is refused, and its callback told so. */
    @Test
    public void compatibilityNeedsTheSameMajorVersion() {
        // The callback collects only failures, so the list's size counts how many times a service
        // was refused.
        final List<InFlight.Error> errors = new ArrayList<>();
        IInFlightCallback callback = new IInFlightCallback() {
            @Override
            public void onInitServiceComplete(Object service, String serviceName) {
            }

            @Override
            public void onInitServiceFailed(String serviceName, InFlight.Error error) {
                errors.add(error);
            }
        };
        InFlight inFlight = new InFlight();
        assertTrue(inFlight.checkCompatibility(RuntimeEnvironment.getApplication(), "SystemV1", "04.31.00.0", callback));
        assertFalse(inFlight.checkCompatibility(RuntimeEnvironment.getApplication(), "SystemV1", "05.00.00.0", callback));
        // Exactly one failure was reported, so the accepted version made no callback and the
        // refused one made exactly one.
        assertEquals(1, errors.size());
        assertEquals(InFlight.Error.ERROR_SERVICE_UNAVAILABLE, errors.get(0));
    }
}
