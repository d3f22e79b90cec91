/*
 * Carries a fingerprint-login value into a biometric prompt and stores it in the settings service
 * only after a successful authentication. Errors and rejected fingerprints just reach the base
 * class and leave the stored setting unchanged.
 */
package com.solvilio.views.activities;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import app.core.service.SettingsService;

public final class FingerprintAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final boolean setting;

    public FingerprintAuthCallback(final boolean value) {
        super();
        this.setting = value;
    }

    @Override
    public void onAuthenticationError(final int errorCode, @NonNull final CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull final BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Runs on whatever executor the prompt was built with, so this write need not happen on
        // the main thread.
        SettingsService.instance.setFingerprintEnabled(setting);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }
}
