/*
 * Navigation event carrying an origin and an optional action string. The one-argument constructor
 * leaves action null, while the two-argument form sets it after Kotlin null checks that throw on a
 * null argument. The setter has no check, so action can be changed or cleared later.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class NavigateToInitialLaunchEvent extends NavigateWithOriginEvent {
    public String action;

    /**
     * The check runs only after super(origin) has already stored origin.
     */
    public NavigateToInitialLaunchEvent(Activity origin) {
        super(origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
    }

    /**
     * Delegates to the one-argument constructor, so origin reaches Intrinsics.checkNotNullParameter twice before action is
     * stored.
     */
    public NavigateToInitialLaunchEvent(Activity origin, String action) {
        this(origin);
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
    }

    public final String getAction() {
        return action;
    }

    /**
     * Unlike the constructor, this setter does no null check, so action can become null after
     * construction.
     */
    public final void setAction(String action) {
        this.action = action;
    }
}
