/*
 * Adapts a Kotlin lambda into a View click listener that runs it.
 */
package com.solvilio.views.help

import android.view.View

class ActionClickListener(private val action: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        action()
    }
}
