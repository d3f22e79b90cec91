/*
 * A single shared, stateless listener that stores each new checked state as the trip-notification
 * setting, whether the change came from the user or from code.
 */
package com.solvilio.views.activities;

import android.widget.CompoundButton;

import app.core.service.SettingsService;

public final class TripNotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

    public static final TripNotificationToggleListener instance = new TripNotificationToggleListener();

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        SettingsService.instance.setTripNotification(isChecked);
    }
}
