package aero.panasonic.inflight;

import android.os.Bundle;

/**
 * Tells whether the SDK runs under an instrumented UI test, which gets its flight data from the
 * test instead of the aircraft server.
 */
public final class TestHelper {

    private static final String UI_TEST_CLASS = "androidx.test.espresso.Espresso";

    private TestHelper() {
    }

    public static boolean isUiRunningTest() {
        try {
            Class.forName(UI_TEST_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The flight data answer of a UI test: an empty data bundle under the key the flight data
     * controller reads.
     */
    public static Bundle buildDataBundle() {
        Bundle bundle = new Bundle();
        bundle.putBundle("databundle_response", new Bundle());
        return bundle;
    }
}
