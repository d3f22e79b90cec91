package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to navigate to the Menu screen.
 */
public class NavigateToMenuEvent extends NavigateWithAnalyticsEvent {
    /**
     * Adds nothing to the parent; the click tag may be null.
     */
    public NavigateToMenuEvent(Activity origin, String analyticsClickTag) {
        super(origin, analyticsClickTag);
    }
}
