/*
 * Carries a target url, the origin and a flag that marks a recent search. All three fields are
 * final and set once in the constructor.
 */
package com.solvilio.event.navigation;

import android.app.Activity;
import android.content.Context;

public class NavigateToWebBookingEvent {
    /**
     * Declared as Context even though both constructors take an Activity, so getOrigin gives back
     * the wider type.
     */
    public final Context origin;
    public final boolean recentSearch;
    public final String url;

    /**
     * The two-argument form always sets recentSearch to false.
     */
    public NavigateToWebBookingEvent(Activity origin, String url) {
        this.origin = origin;
        this.url = url;
        this.recentSearch = false;
    }

    public NavigateToWebBookingEvent(Activity origin, String url, boolean recentSearch) {
        this.origin = origin;
        this.url = url;
        this.recentSearch = recentSearch;
    }

    public Context getOrigin() {
        return origin;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRecentSearch() {
        return recentSearch;
    }
}
