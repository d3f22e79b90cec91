/*
 * Defines a skip-advertisement button that reports WIDGET_CLICKABLE as its base type and
 * SKIP_ADVERTISEMENT_BUTTON as its type, so callers can branch on either enum.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Clickable widget of type SKIP_ADVERTISEMENT_BUTTON with no behaviour beyond WidgetClickable.
 */
final class SkipAdButton extends WidgetClickable {

	/**
	 * The context and image loader pass unchanged to WidgetClickable.
	 */
	public SkipAdButton(Context context, ImageLoader loader) {

		super(context, loader);
	}

	@Override
	public final WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
	}

	@Override
	public final WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.SKIP_ADVERTISEMENT_BUTTON;
	}

}
