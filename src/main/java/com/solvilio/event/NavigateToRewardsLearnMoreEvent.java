/*
 * Navigation request carrying only its origin Activity; the target screen is implied by the event
 * type alone.
 */
package com.solvilio.event;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;

public final class NavigateToRewardsLearnMoreEvent extends NavigateWithOriginEvent {

    public NavigateToRewardsLearnMoreEvent(Activity origin) {
        super(origin);
    }
}
