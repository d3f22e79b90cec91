/*
 * Carries the Activity to which a keyboard-show request applies, set once at construction.
 */
package com.solvilio.event;

import android.app.Activity;

public class ShowKeyboardEvent {

    public Activity activity;

    public ShowKeyboardEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
