package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to launch the travel info screen
 */
public class NavigateToTravelInfoEvent extends NavigateWithAnalyticsEvent {
    @Deprecated
    public NavigateToTravelInfoEvent(Activity origin, String analyticsClickTag) {
        super(origin, analyticsClickTag);
    }

    /**
     * Non-deprecated form; the analytics click tag is null.
     */
    public NavigateToTravelInfoEvent(Activity origin) {
        super(origin, null);
    }
}
