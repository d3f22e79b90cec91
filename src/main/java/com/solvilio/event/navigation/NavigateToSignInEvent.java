/*
 * Navigation event for the sign-in screen. It has two boolean flags with query-style getters and a
 * signInContext that no constructor sets.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

import com.solvilio.analytics.SignInContext;

/**
 * Navigation event for requesting to navigate to the SignInActivity
 */
public class NavigateToSignInEvent extends NavigateWithAnalyticsEvent {
    public boolean focusOnSignIn, goToProfile;
    /**
     * No constructor assigns this, so it stays null unless the public field is written directly.
     */
    public SignInContext signInContext;

    public NavigateToSignInEvent(Activity origin, boolean goToProfile, boolean focusOnSignIn) {
        // The click tag is always null for this event.
        super(origin, null);
        this.goToProfile = goToProfile;
        this.focusOnSignIn = focusOnSignIn;
    }

    public SignInContext getSignInContext() {
        return signInContext;
    }

    public boolean shouldFocusOnSignIn() {
        return focusOnSignIn;
    }

    public boolean shouldGoToProfile() {
        return goToProfile;
    }
}
