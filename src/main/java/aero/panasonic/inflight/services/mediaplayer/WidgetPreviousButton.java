/*
 * Constant getters report the previous-button type and the clickable base type for every instance;
 * the constructor hands its context and loader to WidgetClickable and does nothing more.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Clickable widget of type PREVIOUS_BUTTON with no behaviour beyond WidgetClickable.
 */
final class WidgetPreviousButton extends WidgetClickable {

	public WidgetPreviousButton(Context context, ImageLoader loader) {

		super(context, loader);
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.PREVIOUS_BUTTON;
	}

}
