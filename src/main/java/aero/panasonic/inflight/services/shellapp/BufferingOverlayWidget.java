package aero.panasonic.inflight.services.shellapp;

/**
 * BufferingOverlay  widget.
 */
// CHECKSTYLE:OFF
final class BufferingOverlayWidget extends Widget {
// CHECKSTYLE:ON

    /**
     * Label of this widget.
     */
    private String label;

    /**
     * Setter for the label.
     *
     * @param newLabel new label
     */
    public final void setLabel(final String newLabel) {
        this.label = newLabel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.BUFFERING_OVERLAY;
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
    public final String toString() {
        return "WidgetBufferingOverlay: " + getId();
    }

}
