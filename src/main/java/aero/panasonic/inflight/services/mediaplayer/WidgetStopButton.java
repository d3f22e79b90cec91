/*
 * Clickable widget that only fixes its identity: getType reports STOP_BUTTON and getBaseType
 * WIDGET_CLICKABLE, and everything else, including use of the context and image loader, comes from
 * WidgetClickable.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

final class WidgetStopButton extends WidgetClickable {
    public WidgetStopButton(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.STOP_BUTTON;
    }

    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
