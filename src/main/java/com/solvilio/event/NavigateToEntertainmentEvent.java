package com.solvilio.event;

import android.app.Activity;

import com.solvilio.event.navigation.NavigateWithOriginEvent;

/**
 * Event used to navigate to the entertainment fragment.
 */
public class NavigateToEntertainmentEvent extends NavigateWithOriginEvent {
    /**
     * Only the origin activity is needed; no other data travels with it.
     */
    public NavigateToEntertainmentEvent(Activity origin) {
        super(origin);
    }
}
