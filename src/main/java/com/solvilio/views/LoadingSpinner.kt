/*
 * Draws a loading indicator: a full circle outline with a moving arc drawn on top, both stroked
 * with one shared Paint. A repeating 1500 ms animator runs a fraction from 0 to 1. On each update
 * the arc's start and sweep are recomputed through two easing curves and a redraw is requested.
 * The animator is cancelled on detach and restarted on attach, and the arc bounds are set whenever
 * the view is resized.
 */
package com.solvilio.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.solvilio.R
import kotlin.math.pow

class LoadingSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var startAngle = 0f
    private var sweepAngle = 0f
    private var arcBounds = RectF(0f, 0f, 0f, 0f)

    private val circleStrokeWidth = resources.getDimension(R.dimen.circleStroke)
    private val arcStrokeWidth = resources.getDimension(R.dimen.arcStroke)
    val circleColor = ContextCompat.getColor(context, R.color.circle)
    val arcColor = ContextCompat.getColor(context, R.color.arc)

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1500
        addUpdateListener {
            updateAngles(it)
        }
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        // Starting here means onAttachedToWindow only has to restart the animator after a detach
        // has cancelled it.
        start()
    }

    // Cubic ease-in: slow start, fast finish.
    private fun easeInCubic(t: Float) = t * t * t

    // Cubic ease-in-out: slow at both ends, fast in the middle.
    private fun easeInOutCubic(t: Float) = if (t < 0.5f) {
        4 * t * t * t
    } else {
        (1.0 - (-2.0 * t + 2.0).pow(3.0) / 2.0).toFloat()
    }

    private fun updateAngles(valueAnimator: ValueAnimator) {
        val fraction = valueAnimator.animatedFraction
        startAngle = easeInCubic(fraction) * 360f - 90
        // The arc's end sits at easeInOutCubic(fraction)*360-90. At fraction 0.5 the start is -45
        // and the sweep is 180+45-90=135. At fractions 0 and 1 the sweep is 0, so each cycle both
        // opens and closes at the top.
        sweepAngle = easeInOutCubic(fraction) * 360f - startAngle - 90
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.apply {
            strokeWidth = circleStrokeWidth
            color = circleColor
        }
        canvas.drawArc(arcBounds, 0f, 360f, false, paint)
        // The shared paint is changed in place, so the circle must be drawn before the arc
        // settings are applied.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint.apply {
            strokeWidth = arcStrokeWidth
            color = arcColor
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bounds are inset by the arc stroke width so the stroke, which is centred on the
        // outline, stays inside the view.
        arcBounds.set(
            arcStrokeWidth,
            arcStrokeWidth,
            w - arcStrokeWidth,
            h - arcStrokeWidth
        )
    }
}
