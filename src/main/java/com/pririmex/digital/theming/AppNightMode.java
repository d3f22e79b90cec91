/*
 * Forces a context's resources to day or night from AppCompat's default night mode, only below
 * Android 12 and only when that mode is explicitly yes or no. makeNightAware checks both
 * conditions, then edits the context's configuration and applies it again.
 */
package com.pririmex.digital.theming;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Applies the app's default night mode to a context's configuration on pre-Android 12 devices.
 */
public class AppNightMode {

    private void applyNightMode(Configuration config) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        // Clearing the night bits first keeps a stale yes from surviving a switch to no.
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            config.uiMode |= Configuration.UI_MODE_NIGHT_YES;
        } else if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            config.uiMode |= Configuration.UI_MODE_NIGHT_NO;
        }
    }

    private boolean isNightModeActive() {
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        return nightMode == AppCompatDelegate.MODE_NIGHT_YES || nightMode == AppCompatDelegate.MODE_NIGHT_NO;
    }

    public void makeNightAware(@NonNull Context context) {
        if (AppNightMode.this.isNightModeActive() && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Configuration config = context.getResources().getConfiguration();
            AppNightMode.this.applyNightMode(config);
            // Writes the edited configuration back so resources resolve with it.
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }
    }
}
