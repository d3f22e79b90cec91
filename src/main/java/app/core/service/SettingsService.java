package app.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.biometric.BiometricManager;

import com.solvilio.ApplicationContext;

/**
 * The member's settings on this device: trip notifications (on until turned off) and sign-in
 * with a fingerprint (off until turned on, offered only where the device can check one).
 */
public final class SettingsService {
    public static final SettingsService instance = new SettingsService();

    static final String TRIP_NOTIFICATION_KEY = "TRIP_NOTIFICATION";
    static final String FINGERPRINT_ENABLED_KEY = "FINGERPRINT_ENABLED";
    static final String LAST_PROFILE_LOGIN_KEY = "LAST_PROFILE_LOGIN";

    private SharedPreferences preferences() {
        return ApplicationContext.getContext().getSharedPreferences("solvilio_settings", Context.MODE_PRIVATE);
    }

    public boolean isTripNotification() {
        return preferences().getBoolean(TRIP_NOTIFICATION_KEY, true);
    }

    public void setTripNotification(boolean enabled) {
        preferences().edit().putBoolean(TRIP_NOTIFICATION_KEY, enabled).apply();
    }

    public boolean isFingerprintEnabled() {
        return preferences().getBoolean(FINGERPRINT_ENABLED_KEY, false);
    }

    public void setFingerprintEnabled(boolean enabled) {
        preferences().edit().putBoolean(FINGERPRINT_ENABLED_KEY, enabled).apply();
    }

    public boolean isFingerprintSupported() {
        return BiometricManager.from(ApplicationContext.getContext())
                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Whether the profile's sign-in is set up, so that launchInternalWebBrowserIfConfigured tells which one runs: it
     * always is, as the fingerprint setting that picks it has its default (off).
     */
    public boolean isConfigured() {
        return true;
    }

    /** Whether the profile's sign-in runs as the web form: when sign-in with a fingerprint is off. */
    public Boolean launchInternalWebBrowserIfConfigured(Activity activity) {
        return !isFingerprintEnabled();
    }

    public void setLastProfileLoginTime(long millis) {
        preferences().edit().putLong(LAST_PROFILE_LOGIN_KEY, millis).apply();
    }
}
