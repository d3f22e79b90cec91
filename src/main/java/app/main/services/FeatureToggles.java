package app.main.services;

import app.core.service.SettingsService;

/**
 * Whether the optional features the user can turn off are on: trip notifications follow the
 * settings' switch.
 */
public final class FeatureToggles {
    private FeatureToggles() { }

    public static boolean isTripNotificationsEnabled() {
        return SettingsService.instance.isTripNotification();
    }
}
