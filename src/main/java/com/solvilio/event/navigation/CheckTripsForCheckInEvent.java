/*
 * Holds the Activity that asked for the check, set by the constructor and returned unchanged by
 * getOrigin; it does not extend NavigateWithOriginEvent.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

public class CheckTripsForCheckInEvent {
    public Activity origin;

    public CheckTripsForCheckInEvent(Activity origin) {
        this.origin = origin;
    }

    public Activity getOrigin() {
        return origin;
    }
}
