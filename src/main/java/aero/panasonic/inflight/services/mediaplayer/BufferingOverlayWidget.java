package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Plain widget of type BUFFERING_OVERLAY. The name is only stored here, and toString shows the id,
 * not the name.
 */
final class BufferingOverlayWidget extends Widget {

	private String name;

	public BufferingOverlayWidget(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final void setName(String value) {

		name = value;
	}

	public final String getName() {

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
