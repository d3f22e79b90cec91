package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to inform the app to navigate to the travel insurance site.
 */
public class NavigateToTravelInsuranceEvent extends NavigateWithOriginEvent {
    /**
     * Carries only the origin; no URL or tag is attached.
     */
    public NavigateToTravelInsuranceEvent(Activity origin) {
        super(origin);
    }
}
