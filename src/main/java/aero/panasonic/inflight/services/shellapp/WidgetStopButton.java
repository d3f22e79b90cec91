/*
 * Marks a clickable widget as a stop button through its base and widget types; the image loader
 * goes unchanged to WidgetClickable.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Defines a stop button.
 *
 */
final class WidgetStopButton extends WidgetClickable
{
    @Override
    public final WIDGET_BASE_TYPE getBaseType()
    {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public final WIDGET_TYPE getType()
    {
        return WIDGET_TYPE.STOP_BUTTON;
    }

    protected WidgetStopButton(ImageLoader imageLoader)
    {
        super(imageLoader);
    }
}
