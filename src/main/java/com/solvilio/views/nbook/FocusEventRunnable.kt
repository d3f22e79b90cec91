/*
 * Runnable that, when run, makes the held view send a TYPE_VIEW_FOCUSED accessibility event.
 */
package com.solvilio.views.nbook

import android.view.View
import android.view.accessibility.AccessibilityEvent

class FocusEventRunnable(private val view: View) : Runnable {
    override fun run() {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }
}
