/*
 * Clickable widget that adds no state of its own and differs from sibling buttons only in the
 * widget type it reports, fullscreen-enter.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * FullscreenEnter button widget.
 */
// CHECKSTYLE:OFF
final class FullscreenEnterButtonWidget extends WidgetClickable {
// CHECKSTYLE:ON

    public FullscreenEnterButtonWidget(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_TYPE getType() {
        // The value is constant, so every instance of this class reports the same type.
        return WIDGET_TYPE.FULLSCREEN_ENTER_BUTTON;
    }

}
