/*
 * Previous button widget: clickable, with no state beyond its parent's, built with an image
 * loader, and reporting the previous-button widget type.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Previous button widget.
 */
// CHECKSTYLE:OFF
final class PreviousButtonWidget extends WidgetClickable {
// CHECKSTYLE:ON

    public PreviousButtonWidget(final ImageLoader imageLoader) {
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
        // The value is constant per class, so all instances report the same widget type.
        return WIDGET_TYPE.PREVIOUS_BUTTON;
    }

}
