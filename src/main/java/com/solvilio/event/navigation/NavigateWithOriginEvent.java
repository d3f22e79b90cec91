package com.solvilio.event.navigation;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Event designed to keep track of the originating activity for navigation
 */
public class NavigateWithOriginEvent {
    public Activity origin;

    public NavigateWithOriginEvent(@NonNull Activity origin) {
        this.origin = origin;
    }

    public Activity getOrigin() {
        return origin;
    }

}
