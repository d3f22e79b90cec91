/*
 * Drives the settings screen under Robolectric. It makes the shadowed BiometricManager report that
 * authentication is possible, opens the screen, flips the trip-notification and fingerprint
 * switches, and checks that SettingsService.instance took both new values. It then opens the
 * screen a second time and checks that the switches read back those values before saving a
 * screenshot.
 */
package com.solvilio.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.solvilio.R;
import com.solvilio.views.RootActivity;
import com.solvilio.views.profile.ProfileFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import app.core.service.SettingsService;

/** Settings' switches keep what the member chose when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {
    @Test public void switchesKeepTheirState() throws Exception {
        ShadowBiometricManager biometrics = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // This is set before the screen is opened, because the check that securityLayout is
        // visible runs right after the first open.
        biometrics.setCanAuthenticate(true);
        RootActivity first = ProfileFragmentTest.open("com.solvilio:id/navToSettings");
        SwitchCompat trips = first.findViewById(R.id.trip_notification);
        SwitchCompat fingerprint = first.findViewById(R.id.fingerprint_switch);
        // The expected starting state on a fresh run is trip notifications on and fingerprint off.
        assertTrue(trips.isChecked());
        assertFalse(fingerprint.isChecked());
        assertEquals(View.VISIBLE, first.findViewById(R.id.securityLayout).getVisibility());
        trips.performClick();
        fingerprint.performClick();
        // Each click alone must update the shared service, since no save step runs between the
        // clicks and these reads.
        assertFalse(SettingsService.instance.isTripNotification());
        assertTrue(SettingsService.instance.isFingerprintEnabled());

        // A second open builds a new RootActivity, so the switch states checked below cannot come
        // from the first activity's views.
        RootActivity again = ProfileFragmentTest.open("com.solvilio:id/navToSettings");
        assertFalse(((SwitchCompat) again.findViewById(R.id.trip_notification)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.fingerprint_switch)).isChecked());
        ProfileFragmentTest.save(again.getWindow().getDecorView(), "Settings");
    }
}
