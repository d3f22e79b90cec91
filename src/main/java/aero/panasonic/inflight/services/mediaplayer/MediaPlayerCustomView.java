/*
 * ViewGroup that lays children out in one row of three zones: children marked POSITION_LEFT stack
 * from the left edge, POSITION_RIGHT stack from the right edge, and all others share the space
 * between. onMeasure has to run before onLayout because it stores the total left and right widths
 * in leftWidth and rightWidth, which onLayout uses to bound the middle zone. Each child gets the
 * full padded height as its slot and is placed inside it by its gravity. Touch events are neither
 * intercepted nor consumed here.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

final class MediaPlayerCustomView extends ViewGroup {
    /**
     * Scratch rectangles reused for each child in onLayout: frame is the child's slot and
     * resultRect is where Gravity places the child within it.
     */
    private final Rect frame = new Rect();
    private int leftWidth;
    private final Rect resultRect = new Rect();
    private int rightWidth;

    public static class LayoutParams extends MarginLayoutParams {
        public static int POSITION_LEFT = 1;
        public static int POSITION_MIDDLE = 0;
        public static int POSITION_RIGHT = 2;
        /**
         * By default a child sits at the top and start of its slot, in the middle zone.
         */
        public int gravity = Gravity.TOP | Gravity.START;
        public int position = POSITION_MIDDLE;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public MediaPlayerCustomView(Context context) {
        super(context);
    }

    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentRight = (r - l) - getPaddingRight();
        int middleLeft = parentLeft + this.leftWidth;
        int middleRight = parentRight - this.rightWidth;
        int parentTop = getPaddingTop();
        int parentBottom = (b - t) - getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Left children advance parentLeft past themselves and their right margin: with no
                // padding, a 100px child with 10px margins spans 10 to 110 and the next left child
                // starts from 120.
                if (params.position == LayoutParams.POSITION_LEFT) {
                    this.frame.left = parentLeft + params.leftMargin;
                    this.frame.right = this.frame.left + width;
                    parentLeft = this.frame.right + params.rightMargin;
                } else if (params.position == LayoutParams.POSITION_RIGHT) {
                    this.frame.right = parentRight - params.rightMargin;
                    this.frame.left = this.frame.right - width;
                    parentRight = this.frame.left - params.leftMargin;
                } else {
                    // Every middle child gets the same span, from the end of all left children to
                    // the start of all right children, taken from the measured totals rather than
                    // the running edges.
                    this.frame.left = middleLeft + params.leftMargin;
                    this.frame.right = middleRight - params.rightMargin;
                }
                this.frame.top = parentTop + params.topMargin;
                // The vertical slot is the full padded height less margins; gravity then positions
                // the measured height inside it.
                this.frame.bottom = parentBottom - params.bottomMargin;
                Gravity.apply(params.gravity, width, height, this.frame, this.resultRect);
                child.layout(this.resultRect.left, this.resultRect.top, this.resultRect.right, this.resultRect.bottom);
            }
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Totals restart on each pass so repeated measures do not accumulate.
        this.leftWidth = 0;
        this.rightWidth = 0;
        int middleWidth = 0;
        int combinedHeight = 0;
        int combinedState = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each child is measured against the full parent spec with nothing marked as used,
                // so siblings do not narrow it.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params.position == LayoutParams.POSITION_LEFT) {
                    this.leftWidth += (child.getMeasuredWidth() + params.leftMargin) + params.rightMargin;
                } else if (params.position == LayoutParams.POSITION_RIGHT) {
                    this.rightWidth += (child.getMeasuredWidth() + params.leftMargin) + params.rightMargin;
                } else {
                    // Middle children overlap, so only the widest counts, while left and right
                    // widths add up: left 100, right 50 and middle children of 200 and 300 give a
                    // width of 450 (margins included).
                    middleWidth = Math.max(middleWidth, (child.getMeasuredWidth() + params.leftMargin) + params.rightMargin);
                }
                combinedHeight = Math.max(combinedHeight, (child.getMeasuredHeight() + params.topMargin) + params.bottomMargin);
                combinedState = View.combineMeasuredStates(combinedState, child.getMeasuredState());
            }
        }
        int combinedWidth = this.leftWidth + this.rightWidth + middleWidth;
        combinedHeight = Math.max(combinedHeight, getSuggestedMinimumHeight());
        // The child state is shifted by 16, View.MEASURED_HEIGHT_STATE_SHIFT, so the too-small
        // flag lands in the height part of the result.
        setMeasuredDimension(View.resolveSizeAndState(Math.max(combinedWidth, getSuggestedMinimumWidth()), widthMeasureSpec, combinedState), View.resolveSizeAndState(combinedHeight, heightMeasureSpec, combinedState << 16));
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // onLayout and onMeasure cast every child's params to this LayoutParams; other params are
        // converted by generateLayoutParams, keeping width and height with position middle and
        // default gravity.
        return p instanceof LayoutParams;
    }

    public android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only the standard size and margin attributes are read from XML; position and gravity
        // keep their defaults.
        return new LayoutParams(getContext(), attrs);
    }
}
