/*
 * Clickable widget whose only behaviour of its own is to report the PLAYBUTTON type and the
 * WIDGET_CLICKABLE base type. The image loader goes straight to the parent class.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Represents a "play button" widget.
 *
 */
final class PlayButtonWidget extends WidgetClickable {

    /**
     * Public constructor
     */
    public PlayButtonWidget(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    @Override
    public final Widget.WIDGET_TYPE getType() {
        return Widget.WIDGET_TYPE.PLAYBUTTON;
    }

    @Override
    public final Widget.WIDGET_BASE_TYPE getBaseType() {
        return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
