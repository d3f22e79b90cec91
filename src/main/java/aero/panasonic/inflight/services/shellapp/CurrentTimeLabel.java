package aero.panasonic.inflight.services.shellapp;

/**
 * Represents a Current Time Label Widget.
 */
// CHECKSTYLE:OFF
final class CurrentTimeLabel extends WidgetFont {
// CHECKSTYLE:ON

    /**
     * Constructor for CurrentTimeLabel.
     */
    public CurrentTimeLabel() {
        // do nothing
    }

    // CHECKSTYLE:OFF
    @Override
    // CHECKSTYLE:ON
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_FONT;
    }

    // CHECKSTYLE:OFF
    @Override
    // CHECKSTYLE:ON
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.CURRENT_TIME_LABEL;
    }

}
