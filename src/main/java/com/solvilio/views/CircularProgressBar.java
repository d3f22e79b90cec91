/*
 * Draws progress as a ring: a full background circle in one colour with a clockwise arc in another
 * colour on top, starting at the top. Each constructor sets default colours from resources and a
 * thickness of 28 pixels. loadAttributes then lets XML attributes override those values and builds
 * the shared stroke paint. onDraw works out the ring's rectangle once, caches it in progressRect,
 * and reuses it and the paint on every later draw.
 */
package com.solvilio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solvilio.R;

public final class CircularProgressBar extends ProgressBar {
    /**
     * 270 degrees in canvas terms, measured clockwise from three o'clock, puts the arc's start at
     * twelve o'clock.
     */
    public final float startAngle;

    public Paint paint;

    public float ringThickness;

    @ColorInt()
    public int ringColor;

    @ColorInt()
    public int ringBackground;

    public RectF progressRect;

    public CircularProgressBar(@Nullable Context context) {
        super(context);

        this.startAngle = 270f;

        this.ringColor = ContextCompat.getColor(getContext(), R.color.primary);
        this.ringBackground = ContextCompat.getColor(getContext(), R.color.accent);
        this.ringThickness = 28;

        loadAttributes(null);
    }

    public CircularProgressBar(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.startAngle = 270f;

        this.ringColor = ContextCompat.getColor(getContext(), R.color.primary);
        this.ringBackground = ContextCompat.getColor(getContext(), R.color.accent);
        this.ringThickness = 28;

        loadAttributes(attrs);
    }

    public CircularProgressBar(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.startAngle = 270f;

        this.ringColor = ContextCompat.getColor(getContext(), R.color.primary);
        this.ringBackground = ContextCompat.getColor(getContext(), R.color.accent);
        this.ringThickness = 28;

        loadAttributes(attrs);
    }

    /**
     * With attrs null only the paint is built, so the constructor defaults stand; a missing
     * attribute falls back to the same default, and the thickness default is the current 28.
     */
    public final void loadAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
            try {
                this.ringColor = attributes.getColor(R.styleable.CircularProgressBar_ringColor, ContextCompat.getColor(getContext(), R.color.primary));
                this.ringBackground = attributes.getColor(R.styleable.CircularProgressBar_ringBackground, ContextCompat.getColor(getContext(), R.color.accent));
                // getDimension converts the XML value to pixels, e.g. 4dp becomes 12 on a screen
                // of density 3.
                this.ringThickness = attributes.getDimension(R.styleable.CircularProgressBar_ringThickness, ringThickness);
            } finally {
                attributes.recycle();
            }
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringThickness);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Removes the standard progress drawable so the superclass has no bar of its own to paint
        // under the ring.
        setProgressDrawable(null);
    }

    public final int getRingBackground() { return ringBackground; }

    public final int getRingColor() { return ringColor; }

    public final float getRingThickness() { return ringThickness; }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        //background
        RectF rectF = this.progressRect;
        // The ring takes its size from the background drawable's bounds, or from the view's size
        // when there is no background.
        if (rectF == null) {
            Drawable drawable = getBackground();
            Rect bounds = drawable != null ? drawable.getBounds() : new Rect(0, 0, getWidth(), getHeight());
            rectF = new RectF(bounds);
        }

        // The half-thickness inset keeps the stroke, which is centred on the arc path, inside the
        // bounds. It runs only on the first draw, so later changes to ringThickness widen the
        // stroke but do not move the cached rectangle.
        if (this.progressRect == null) {
            this.progressRect = rectF;
            rectF.inset(this.ringThickness / 2, this.ringThickness / 2);
        }

        paint.setStrokeWidth(ringThickness);
        paint.setColor(ringBackground);
        if (canvas != null) {
            canvas.drawArc(rectF, this.startAngle, 360f, false, this.paint);
        }

        paint.setStrokeWidth(ringThickness);
        paint.setColor(ringColor);
        if (canvas != null) {
            float progress = this.getProgress();
            // Treats progress as a percentage: 25 gives a sweep of 90 degrees and 100 a full
            // circle; max is not consulted.
            float sweepAngle = progress * (float) 3.6;

            canvas.drawArc(rectF, this.startAngle, sweepAngle, false, this.paint);
        }
    }

    /**
     * Setters only store the value; it is used on the next draw, which they do not request.
     */
    public final void setRingBackground(int color) {
        ringBackground = color;
    }

    public final void setRingColor(int color) {
        ringColor = color;
    }

    public final void setRingThickness(float thickness) {
        ringThickness = thickness;
    }
}
