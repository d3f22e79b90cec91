/*
 * Runnable that, when run, makes the held TextView send an accessibility event of type 8.
 */
package com.solvilio.views.nbook;

import android.widget.TextView;

public final class FocusEventRunnable implements Runnable {
    public final TextView view;

    public FocusEventRunnable(TextView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.sendAccessibilityEvent(8);
    }
}
