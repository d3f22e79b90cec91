/*
 * Navigation event carrying an origin and a click tag, plus an optional booking reference (pnr)
 * and a name that only the four-argument constructor fills in.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to navigate to the Add A Trip screen
 */
public class NavigateToAddATripEvent extends NavigateWithAnalyticsEvent {
    public String pnr, name;

    /**
     * Leaves pnr and name null, so getPnr and getName return null for events built this way.
     */
    public NavigateToAddATripEvent(Activity origin, String analyticsClickTag) {
        super(origin, analyticsClickTag);
    }

    public NavigateToAddATripEvent(Activity origin, String analyticsClickTag, String pnr, String name) {
        super(origin, analyticsClickTag);
        this.pnr = pnr;
        this.name = name;
    }

    /**
     * Returns the same inherited field that the parent getter already returns.
     */
    @Override
    public String getAnalyticsClickTag() {
        return analyticsClickTag;
    }

    public String getName() {
        return name;
    }

    public String getPnr() {
        return pnr;
    }
}
