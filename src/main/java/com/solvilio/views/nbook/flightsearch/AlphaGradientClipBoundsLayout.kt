/*
 * Fades the top edge of its children wherever clip bounds are set. dispatchDraw draws the children
 * into an offscreen layer, then masks a band fadeHeight tall at the top of the clip bounds with a
 * transparent-to-black gradient. Content there ramps from invisible at the clip top to fully
 * opaque at the band's bottom; without clip bounds it draws normally.
 */
package com.solvilio.views.nbook.flightsearch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout that fades out its content along the top edge of its clip bounds.
 */
class AlphaGradientClipBoundsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    /**
     * 24dp converted to pixels once; at density 2.0 this is 48, so a clip top of 100 gives a fade
     * from y 100 to 148.
     */
    private val fadeHeight =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            resources.displayMetrics,
        ).toInt()
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipRect = Rect()

    companion object {
        private val GRADIENT_COLORS = intArrayOf(
            Color.TRANSPARENT,
            Color.BLACK,
        )
    }

    init {
        // DST_IN keeps what is already drawn and scales it by the paint's alpha, so the gradient
        // acts as a mask rather than painting colour.
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun dispatchDraw(canvas: Canvas) {
        val bounds = clipBounds
        if (bounds != null) {
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val fadeBottom = top + fadeHeight
            clipRect.set(left, top, right, fadeBottom)
            val fadeShader = LinearGradient(
                left.toFloat(),
                top.toFloat(),
                left.toFloat(),
                fadeBottom.toFloat(),
                GRADIENT_COLORS,
                null,
                Shader.TileMode.CLAMP,
            )
            fadePaint.shader = fadeShader
            // The layer isolates the children so the DST_IN mask only affects them and not what
            // the parent drew beneath; restoreToCount composites the masked result back.
            val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            super.dispatchDraw(canvas)
            if (fadeHeight > 0) {
                canvas.drawRect(clipRect, fadePaint)
            }
            canvas.restoreToCount(count)
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
