/*
 * Measures once with the parent's specs, then, unless skipped, measures again with exact sizes
 * derived from the first result and the stored ratio, which fixes the children's box.
 */
package aero.panasonic.inflight.services.mediaplayer.exoplayer.ExoPlayerCustomViews;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that ExoPlayerView shows the video in: it keeps the video's aspect ratio, fitting the
 * frame (resize mode 0), or fills it in width (1) or height (2), or stretches (3).
 */
public final class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private int resizeMode;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float widthHeightRatio) {
        // Layout is requested only on a real change, so repeating the same value triggers no new
        // pass.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode) {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less, or mode 3, keeps the size from the first measure.
        if (aspectRatio <= 0 || resizeMode == 3) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewRatio = height == 0 ? 0 : (float) width / height;
        if (viewRatio == 0 || viewRatio == aspectRatio) {
            return;
        }
        // Mode 0 in 1920x1080 with ratio 2.0: 2.0 exceeds 1.78, so height becomes 960; mode 2
        // instead gives width 2160.
        if (resizeMode == 1 || (resizeMode == 0 && aspectRatio > viewRatio)) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
