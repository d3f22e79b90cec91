/*
 * Plain widget of type AUTOHIDE whose only added state is a text label, set and read through
 * setLabel and getLabel.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * The WidgetAutoHide widget class.
 */
final class WidgetAutoHide extends Widget {

    private String label;

    public WidgetAutoHide() {
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.AUTOHIDE;
    }

    public final void setLabel(String label){
        this.label = label;
    }

    @Override
    public final String toString() {
        // The label is left out of the string form; only the id from the base class appears.
        return "WidgetAutoHide: " + this.getId();
    }

    public final String getLabel() {
        return label;
    }
}
