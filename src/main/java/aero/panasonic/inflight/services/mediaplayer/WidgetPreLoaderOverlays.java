/*
 * Reports the play-button-overlay type under the clickable base type and carries one string that
 * setFadeSteps writes and getOverlayTimeout reads back unchanged.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

/**
 * Clickable widget of type PLAY_BUTTON_OVERLAY; the name is only stored and read back here.
 */
final class WidgetPreLoaderOverlays extends WidgetClickable {

	/**
	 * Null until setFadeSteps is called; the string is neither parsed nor checked here.
	 */
	private String name;

	public WidgetPreLoaderOverlays(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final String getOverlayTimeout() {

		return name;
	}

	public final void setFadeSteps(String value) {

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
