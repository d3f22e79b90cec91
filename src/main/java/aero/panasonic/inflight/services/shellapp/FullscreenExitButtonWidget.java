/*
 * A clickable widget that reports itself as the fullscreen exit button, passing its image loader
 * through to the WidgetClickable base.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

final class FullscreenExitButtonWidget extends WidgetClickable {

    public FullscreenExitButtonWidget(ImageLoader imageLoader) {
        super(imageLoader);
    }

    @Override
    public final WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    @Override
    public final WIDGET_TYPE getType() {
        return WIDGET_TYPE.FULLSCREEN_EXIT_BUTTON;
    }
}
