/*
 * A clickable widget of type HYPERLINK_BUTTON that keeps its own accessibility label and, once its
 * view is set up, makes clicks on that view do nothing.
 */
package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.view.View;

final class WidgetHyperLink extends WidgetClickable {
	private String label;

	public WidgetHyperLink(Context context, ImageLoader loader) {

		super(context, loader);
	}

	@Override
	public final String getAccessibilityLabel() {

		return label;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.HYPERLINK_BUTTON;
	}		

	@Override
	public final void setAccessibilityLabel(final String value) {

		label = value;
	}

	@Override
	public final View setViewProperties(View view) {

		// Base properties are applied first, so the listener set next replaces any click listener
		// they installed.
		super.setViewProperties(view);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clicks are consumed without any action.
			}
		});

		return view;
	}

}
