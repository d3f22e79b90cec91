package com.solvilio.event.navigation;

import android.app.Activity;

import h.l.b.f_2;

/**
 * Event fired to launch the browser page for a given url
 */
public final class LaunchBrowserEvent extends NavigateWithOriginEvent {
    public final String url;

    public LaunchBrowserEvent(Activity origin, String url) {
        super(origin);
        // By this point super(origin) has already stored origin, before either argument reaches
        // f_2.c.
        f_2.c(origin, "origin");
        f_2.c(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
