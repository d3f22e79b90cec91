package com.solvilio.views.profile

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Set on a form's fields while it is only viewed: every touch is consumed, so a field takes no focus and opens no list. */
object ConsumeTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = true
}
