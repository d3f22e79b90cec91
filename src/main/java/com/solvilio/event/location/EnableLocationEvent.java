/*
 * Wraps one Context, given at construction, and exposes it through a getter; the public field can
 * be reassigned later.
 */
package com.solvilio.event.location;

import android.content.Context;

public class EnableLocationEvent {
    public Context context;

    public EnableLocationEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
