/*
 * Navigation event for the login or profile screen. It carries an optional click tag and a flag,
 * true unless a caller passes false, that travels with that tag.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to inform the app to navigate to login or profile.
 */
public class NavigateToProfileEvent extends NavigateWithAnalyticsEvent {
    /**
     * The initializer runs inside the delegated constructor chain, before the three-argument
     * constructor assigns its own value.
     */
    public boolean analyticsTagLocaleAware = true;

    /**
     * Passes a null click tag, so getAnalyticsClickTag returns null.
     */
    public NavigateToProfileEvent(Activity origin) {
        super(origin, null);
    }

    public NavigateToProfileEvent(Activity origin, String analyticsClickTag) {
        super(origin, analyticsClickTag);
    }

    public NavigateToProfileEvent(Activity origin, String analyticsClickTag, boolean analyticsTagLocaleAware) {
        // Delegation has to come first; the flag assignment after it overrides the true
        // initializer, not the other way round.
        this(origin, analyticsClickTag);
        this.analyticsTagLocaleAware = analyticsTagLocaleAware;
    }

    public boolean isAnalyticsTagLocaleAware() {
        return analyticsTagLocaleAware;
    }
}
