/*
 * Carries the Activity to which a keyboard-hide request applies, set once at construction.
 */
package com.solvilio.event;

import android.app.Activity;

public class HideKeyboardEvent {

    public Activity activity;

    public HideKeyboardEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
