/*
 * Adds helpers that drive child views from the app bar's vertical offset. fadeViewOnOffset
 * animates a view's alpha whenever the bar reaches either end of its scroll range, and
 * clipViewToOffset attaches a ViewClipListener. Each call registers another offset listener, while
 * animators are cached per view so repeated triggers reuse one.
 */
package com.solvilio.views.nbook.flightsearch

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.animation.AnimationUtils
import com.google.android.material.appbar.AppBarLayout

import kotlin.math.abs

class CustomAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppBarLayout(context, attrs) {
    private val animators = mutableMapOf<View, ValueAnimator>()

    fun fadeViewOnOffset(
        view: View,
        reverse: Boolean = false,
        duration: Long = 300,
    ) {
        // Without reverse, offset 0 targets alpha 0 and a full scroll (|offset| >=
        // totalScrollRange) targets 255; reverse swaps them. Offsets in between leave the view
        // alone. If totalScrollRange is 0, both flags are true at offset 0 and the target is 0
        // either way.
        addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            val expanded =
                if (reverse) {
                    offset == 0
                } else {
                    abs(offset) >=
                        totalScrollRange
                }
            val collapsed =
                if (reverse) {
                    abs(offset) >= totalScrollRange
                } else {
                    offset == 0
                }

            if (expanded || collapsed) {
                var alphaAnimator = animators[view]
                if (alphaAnimator == null) {
                    alphaAnimator = ValueAnimator().also { animator ->
                        animator.duration = duration
                        animator.interpolator = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR
                        animator.addUpdateListener {
                            view.alpha = it.animatedValue as Int / 255f
                        }
                    }

                    animators[view] = alphaAnimator
                } else if (alphaAnimator.isRunning) {
                    alphaAnimator.pause()
                }

                // Each trigger restarts from the view's current alpha in 0–255 units, so an
                // interrupted fade continues from where it paused; e.g. alpha 0.4 restarts at 102.
                animators[view]?.setIntValues((view.alpha * 255).toInt(),
                    if (collapsed) 0 else 255)
                animators[view]?.start()
            }
        })
    }

    fun clipViewToOffset(
        view: View,
        clipView: View,
    ) {
        addOnOffsetChangedListener(ViewClipListener(view, clipView))
    }
}
