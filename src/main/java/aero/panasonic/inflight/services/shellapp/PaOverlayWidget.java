/*
 * Clickable widget for the PA overlay: it adds no state and differs from sibling buttons only in
 * the widget type it reports.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * PA overlay widget.
 */
// CHECKSTYLE:OFF
final class PaOverlayWidget extends WidgetClickable {
// CHECKSTYLE:ON

    public PaOverlayWidget(final ImageLoader imageLoader) {
        // The image loader is passed straight to the parent constructor, and no other setup
        // happens here.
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
        return WIDGET_TYPE.PA_OVERLAY;
    }

}
