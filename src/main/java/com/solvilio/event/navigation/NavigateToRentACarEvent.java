package com.solvilio.event.navigation;

import android.app.Activity;

/**
 * Event fired to inform the app to navigate to the rent-a-car site.
 */
public class NavigateToRentACarEvent extends NavigateWithOriginEvent {
    /**
     * The URL is used as given; no building or checking happens here.
     */
    public String finalUrl;

    public NavigateToRentACarEvent(Activity origin, String finalUrl) {
        super(origin);
        this.finalUrl = finalUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }
}
