package com.solvilio.event.navigation;

import android.app.Activity;

import h.l.b.f_2;

public final class NavigateToInitialLaunchEvent extends NavigateWithOriginEvent {
    public String action;

    public NavigateToInitialLaunchEvent(Activity origin) {
        super(origin);
        f_2.c(origin, "origin");
    }

    /**
     * Delegates to the one-argument constructor, so origin reaches f_2.c twice before action is
     * stored.
     */
    public NavigateToInitialLaunchEvent(Activity origin, String action) {
        this(origin);
        f_2.c(origin, "origin");
        f_2.c(action, "action");
        this.action = action;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }
}
