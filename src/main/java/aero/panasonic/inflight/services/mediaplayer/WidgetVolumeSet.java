/*
 * A volume bar that takes all its behaviour from WidgetScrubbable and only identifies itself, by
 * the scrubbable base type and the VOLUME_BAR widget type.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

final class WidgetVolumeSet extends WidgetScrubbable {

    public WidgetVolumeSet(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_SCRUBBABLE;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.VOLUME_BAR;
    }

}
