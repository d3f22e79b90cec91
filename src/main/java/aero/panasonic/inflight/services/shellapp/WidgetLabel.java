package aero.panasonic.inflight.services.shellapp;

/**
 * A label is a text display widget.
 *
 */
final class WidgetLabel extends WidgetFont
{
    /**
     * Text of the label.
     */
    private String text;

    /**
     * Gets text.
     *
     * @return text.
     */
    public final String getText()
    {
        return text;
    }

    /**
     * Sets text.
     *
     * @param text text.
     */
    public final void setText(String text)
    {
        this.text = text;
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType()
    {
        // The base type is the font group inherited from WidgetFont, while getType gives the
        // specific LABEL type.
        return WIDGET_BASE_TYPE.WIDGET_FONT;
    }

    @Override
    public final WIDGET_TYPE getType()
    {
        return WIDGET_TYPE.LABEL;
    }
}
