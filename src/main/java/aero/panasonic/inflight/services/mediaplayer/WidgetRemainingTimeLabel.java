/*
 * Gives the remaining-time label type under the font base type from two constant getters; the
 * constructor forwards its context and loader to WidgetFont and adds no state.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Font widget of type REMAINING_TIME_LABEL with no behaviour beyond WidgetFont.
 */
final class WidgetRemainingTimeLabel extends WidgetFont {

	public WidgetRemainingTimeLabel(Context context, ImageLoader loader) {

		super(context, loader);
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_FONT;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.REMAINING_TIME_LABEL;
	}

}
