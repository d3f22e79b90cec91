/*
 * Clickable widget that only fixes its two type tags: the clickable base type and the next-button
 * widget type.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Next button widget.
 */
final class NextButtonWidget extends WidgetClickable {

    public NextButtonWidget(final ImageLoader imageLoader) {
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
        // The widget type is what sets this button apart from sibling buttons that share the same
        // base type.
        return WIDGET_TYPE.NEXT_BUTTON;
    }

}
