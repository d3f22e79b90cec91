package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Scrubbable widget whose base type and widget type are fixed as scrubbable and scrub bar.
 */
final class ScrubBarWidget extends WidgetScrubbable {

    public ScrubBarWidget(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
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
