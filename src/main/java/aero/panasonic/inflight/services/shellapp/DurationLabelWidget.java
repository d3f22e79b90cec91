/*
 * Marks a font widget as a duration label by reporting WIDGET_FONT as its base type and
 * DURATION_LABEL as its type, with no state of its own.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * Font widget of type DURATION_LABEL.
 */
final class DurationLabelWidget extends WidgetFont {

    public DurationLabelWidget() {
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_FONT;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.DURATION_LABEL;
    }
}
