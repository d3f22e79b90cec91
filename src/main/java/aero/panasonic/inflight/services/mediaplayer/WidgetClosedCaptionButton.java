package aero.panasonic.inflight.services.mediaplayer;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;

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

		// Each call adds one more state to the shared list, and a StateListDrawable uses the first
		// entry that matches, so call order decides priority. A null drawable adds nothing.
		if (this.context != null) {
			if (checkedtype == 0 
					&& pressedDrawable != null) {
				
				stateDrawable.addState(new int[] {
					-android.R.attr.state_checked
				}, pressedDrawable);
			} 
			else if (checkedtype == 1 
					&& enabledDrawable != null) {
				
				stateDrawable.addState(new int[] {
					android.R.attr.state_checked
				}, enabledDrawable);
			}
			else if (checkedtype == 2 
					&& disabledDrawable != null) {
				
				stateDrawable.addState(new int[] {
					-android.R.attr.state_enabled
				}, disabledDrawable);
			}			
		}
		
		// Runs even when nothing was added or the context is null.
		updateView();
	}
}
