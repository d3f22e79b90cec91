package com.solvilio.event.navigation;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Event fired to launch the browser page for a given url
 */
public final class LaunchBrowserEvent extends NavigateWithOriginEvent {
    public final String url;

    public LaunchBrowserEvent(Activity origin, String url) {
        super(origin);
        // By this point super(origin) has already stored origin, before either argument reaches
        // Intrinsics.checkNotNullParameter.
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }
}
