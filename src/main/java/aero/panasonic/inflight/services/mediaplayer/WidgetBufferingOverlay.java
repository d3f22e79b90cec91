/*
 * A widget of type BUFFERING_OVERLAY that holds one string. Both methods use the single name
 * field, so the value passed to setFadeSteps is the one getOverlayTimeout returns; it is null
 * until set.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

final class WidgetBufferingOverlay extends Widget {

	private String name;

	public WidgetBufferingOverlay(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final void setFadeSteps(String value) {

		name = value;
	}

	public final String getOverlayTimeout() {

		return name;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {

		return Widget.WIDGET_BASE_TYPE.WIDGET;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {

		return Widget.WIDGET_TYPE.BUFFERING_OVERLAY;
	}

	@Override
	public final String toString() {

		return "WidgetBufferingOverlay: " + getId();
	}

}
