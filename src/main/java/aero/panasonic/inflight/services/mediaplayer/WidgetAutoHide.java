/*
 * A widget of type AUTOHIDE that stores a single delay string. setHideDelay sets it and
 * getAutohideDelay returns it unchanged, or null until it is set.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;

final class WidgetAutoHide extends Widget {

	/**
	 * The delay is kept as given, with no parsing.
	 */
	private String name;

	public WidgetAutoHide(Context context, ImageLoader loader) {

		super(context, loader);
	}

	public final String getAutohideDelay() {

		return name;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {

		return Widget.WIDGET_BASE_TYPE.WIDGET;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {

		return Widget.WIDGET_TYPE.AUTOHIDE;
	}

	public final void setHideDelay(String value) {

		name = value;
	}

	@Override
	public final String toString() {

		return "WidgetAutoHide: " + getId();
	}
	
}
