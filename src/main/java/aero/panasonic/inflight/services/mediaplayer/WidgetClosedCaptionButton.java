package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

final class WidgetClosedCaptionButton extends WidgetClickable {

	public WidgetClosedCaptionButton(Context context, ImageLoader loader) {

		super(context, loader);

		// Keeps the application context so the button does not hold on to the caller's activity.
		this.context = context.getApplicationContext();
		this.imageLoader = loader;
	}

	@Override
	public final Widget.WIDGET_BASE_TYPE getBaseType() {
		return Widget.WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
	}

	@Override
	public final Widget.WIDGET_TYPE getType() {
		return Widget.WIDGET_TYPE.CLOSED_CAPTION_BUTTON;
	}
	
	// 0 = unchecked, 1 = checked, 2 = disabled
	@Override
	public final void updateDrawable(int checkedtype) {

		// The state list is rebuilt from the unchecked, checked and disabled drawables, in that
		// order, so the latest drawable for each state is used. A null drawable adds nothing.
		if (this.context != null) {
			StateListDrawable rebuilt = new StateListDrawable();
			if (pressedDrawable != null) {
				rebuilt.addState(new int[] {
					-android.R.attr.state_checked
				}, pressedDrawable);
			}
			if (enabledDrawable != null) {
				rebuilt.addState(new int[] {
					android.R.attr.state_checked
				}, enabledDrawable);
			}
			if (disabledDrawable != null) {
				rebuilt.addState(new int[] {
					-android.R.attr.state_enabled
				}, disabledDrawable);
			}
			stateDrawable = rebuilt;
		}
		
		// Runs even when nothing was added or the context is null.
		updateView();
	}
}
