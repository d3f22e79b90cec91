/*
 * Binds the current-time label type to the font base type; both getters return fixed constants, so
 * every instance reports the same pair.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.View;

/**
 * Font widget of type CURRENT_TIME_LABEL; it adds no behaviour beyond WidgetFont,
 * setViewProperties included.
 */
final class WidgetCurrentTimeLabel extends WidgetFont {

	public WidgetCurrentTimeLabel(Context context, ImageLoader loader) {

		super(context, loader);
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_FONT;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.CURRENT_TIME_LABEL;
	}

	/**
	 * Delegates straight to WidgetFont and returns whatever it returns, so a change there changes
	 * this label too.
	 */
	@Override
	public final View setViewProperties(View view) {

		return super.setViewProperties(view);
	}
	
}
