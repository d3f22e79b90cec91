package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to inform the app to navigate to settings.
 */
public class NavigateToSettingsEvent extends NavigateWithOriginEvent {
    /**
     * Origin only; no further data is attached.
     */
    public NavigateToSettingsEvent(Activity origin) {
        super(origin);
    }

}
