/*
 * Base class that adds one analytics click tag to the origin-holding navigation event. Subclasses
 * pass the tag through super and read it back with getAnalyticsClickTag.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Navigation event that also carries an analytics click tag.
 */
@Deprecated
public class NavigateWithAnalyticsEvent extends NavigateWithOriginEvent {
    /**
     * Can be null, since several subclasses pass null here.
     */
    public String analyticsClickTag;

    public NavigateWithAnalyticsEvent(Activity origin, String analyticsClickTag) {
        super(origin);
        this.analyticsClickTag = analyticsClickTag;
    }

    public String getAnalyticsClickTag() {
        return analyticsClickTag;
    }
}
