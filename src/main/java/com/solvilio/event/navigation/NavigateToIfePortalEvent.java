package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event used to broadly navigate the IFE portal or to a specific page.
 */
public class NavigateToIfePortalEvent {
    /**
     * Not a NavigateWithOriginEvent subclass, though it carries an origin the same way.
     */
    public Activity origin;
    public String urlHashMarkId;

    /**
     * urlHashMarkId stays null here; only the two-argument form sets a specific page.
     */
    public NavigateToIfePortalEvent(Activity origin) {
        this.origin = origin;
    }

    public NavigateToIfePortalEvent(Activity origin, String urlHashMarkId) {
        this.origin = origin;
        this.urlHashMarkId = urlHashMarkId;
    }

    public Activity getOrigin() {
        return origin;
    }

    public String getUrlHashMarkId() {
        return urlHashMarkId;
    }
}
