package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to directly navigate to the IFE launcher
 */
public class NavigateToIfeLauncherEvent extends NavigateWithOriginEvent {
    /**
     * Only the origin is carried; no page or tag is attached.
     */
    public NavigateToIfeLauncherEvent(Activity origin) {
        super(origin);
    }
}
