/*
 * Identifies a scrubbable widget as a scrub bar, reporting WIDGET_SCRUBBABLE as its base type and
 * SCRUB_BAR as its type, with no state of its own.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * Class definition for a scrub bar widget.
 */
final class WidgetScrubBar extends WidgetScrubbable {

    public WidgetScrubBar() {
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_SCRUBBABLE;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.SCRUB_BAR;
    }

}
