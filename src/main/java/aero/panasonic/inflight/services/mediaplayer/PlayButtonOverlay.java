package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Clickable widget of type PLAY_BUTTON_OVERLAY; the name is only stored and read back here.
 */
final class PlayButtonOverlay extends WidgetClickable {

	private String name;

	public PlayButtonOverlay(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final String getName() {

		return name;
	}

	public final void setName(String value) {

		name = value;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.PLAY_BUTTON_OVERLAY;
	}

}
