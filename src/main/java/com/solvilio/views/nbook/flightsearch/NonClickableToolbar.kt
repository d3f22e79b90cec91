package com.solvilio.views.nbook.flightsearch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.Toolbar

/**
 * Simple subclass of Toolbar that does not consume touch events
 */
class NonClickableToolbar
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : Toolbar(context, attrs, defStyleAttr) {
        // Returning false lets touches on the toolbar reach the views beneath it.
        override fun onTouchEvent(ev: MotionEvent): Boolean = false
    }
