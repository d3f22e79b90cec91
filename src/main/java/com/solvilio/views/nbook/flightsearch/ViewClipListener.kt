/*
 * On every app bar offset change, clips the view so its visible area starts below clipView plus
 * the distance scrolled, then redraws it.
 */
package com.solvilio.views.nbook.flightsearch

import android.graphics.Rect
import android.view.View

import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class ViewClipListener(
    private val view: View,
    private val clipView: View,
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(
        appBarLayout: AppBarLayout?,
        verticalOffset: Int,
    ) {
        val bounds = Rect()
        view.getLocalVisibleRect(bounds)
        val newBounds = Rect(bounds)
        // Offset -40 with a 56px clipView gives top 96; left, right and bottom keep the view's
        // local visible rect.
        newBounds.top = abs(verticalOffset) + clipView.height
        view.clipBounds = newBounds
        view.invalidate()
    }
}
