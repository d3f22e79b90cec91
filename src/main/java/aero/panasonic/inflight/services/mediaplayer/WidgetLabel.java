/*
 * A font widget of type LABEL that stores a text string, which getText returns unchanged, or null
 * until setText is called.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

final class WidgetLabel extends WidgetFont {

	private String text;

	public WidgetLabel(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final String getText() {

		return text;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_FONT;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.LABEL;
	}

	public final void setText(String value) {

		text = value;
	}

}
