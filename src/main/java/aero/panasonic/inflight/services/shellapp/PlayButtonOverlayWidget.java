package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Play button overlay widget.
 */
// CHECKSTYLE:OFF
final class PlayButtonOverlayWidget extends WidgetClickable {
// CHECKSTYLE:ON

    /**
     * Label of this widget.
     */
    private String label;

    public PlayButtonOverlayWidget(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * Getter for the label.
     *
     * @return  label
     */
    public final String getLabel() {
        return label;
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
        return WIDGET_TYPE.PLAY_BUTTON_OVERLAY;
    }

    /**
     * Setter for the label.
     *
     * @param label new label
     */
    public final void setLabel(final String label) {
        this.label = label;
    }

}
