/*
 * Abstract FrameLayout that defines what a media control widget must do. It attaches to a
 * MediaPlayerV1 and an anchor view, takes next/previous listeners, and can be shown or hidden.
 * Several FrameLayout callbacks for touch, trackball, keys, enabling, accessibility and inflation
 * are declared abstract again here. Because of that, every concrete subclass must implement them
 * itself and cannot reach FrameLayout's versions through super.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

/**
 * Base class of the media player control widgets.
 */
abstract class BaseMediaPlayerControlWidgets extends FrameLayout {
    public BaseMediaPlayerControlWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaPlayerControlWidgets(Context context) {
        super(context);
    }

    public BaseMediaPlayerControlWidgets(Context context, boolean flag) {
        super(context);
    }

    public abstract void setMediaPlayer(MediaPlayerV1 player);

    public abstract void setAnchorView(View view);

    /**
     * The next listener comes before the previous one, which is the reverse of the method name, so
     * keep that order when passing them.
     */
    public abstract void setPrevNextListeners(OnClickListener next, OnClickListener prev);

    public abstract boolean isShowing();

    public abstract void removeMediaControlWidget();

    public abstract void show(int timeout);

    public abstract void show();

    public abstract void hide();

    /**
     * Declaring these abstract again makes super.onTouchEvent and the similar calls below compile
     * errors in subclasses.
     */
    @Override
    public abstract boolean onTouchEvent(MotionEvent ev);

    @Override
    public abstract boolean onTrackballEvent(MotionEvent ev);

    @Override
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    @Override
    public abstract void setEnabled(boolean enabled);


    @Override
    public abstract void onInitializeAccessibilityEvent(AccessibilityEvent event);

    @Override
    public abstract void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info);

    //CHECKSTYLE:OFF
    @Override
    public abstract void onFinishInflate();

    //CHECKSTYLE:ON
}
