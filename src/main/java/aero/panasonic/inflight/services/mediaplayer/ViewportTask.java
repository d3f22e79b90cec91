/*
 * Runnable posted by setViewPort. It copies a requested viewport into the controller's stored
 * viewport, clamps right and bottom to the display's pixel width and height, then relays out the
 * player views.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DeviceInfo;

import android.graphics.Rect;
import android.util.DisplayMetrics;

final class ViewportTask implements Runnable {
    private MediaPlayerController controller;
    private Rect requestedRect;

    public ViewportTask(MediaPlayerController param, Rect rect) {
        this.controller = param;
        this.requestedRect = rect;
    }

    @Override
    public final void run() {
        DisplayMetrics displayMetrics = DeviceInfo.getDisplayMetrics(MediaPlayerController.getContext(this.controller));
        MediaPlayerController.getViewport(this.controller).top = this.requestedRect.top;
        MediaPlayerController.getViewport(this.controller).left = this.requestedRect.left;
        if (displayMetrics != null) {
            // Right and bottom act as width and height in the layout, so a request of 2000 on a
            // 1280-pixel-wide display is stored as 1280; left and top pass through unclamped.
            MediaPlayerController.getViewport(this.controller).right = Math.min(this.requestedRect.right, displayMetrics.widthPixels);
            MediaPlayerController.getViewport(this.controller).bottom = Math.min(this.requestedRect.bottom, displayMetrics.heightPixels);
        } else {
            MediaPlayerController.getViewport(this.controller).right = this.requestedRect.right;
            MediaPlayerController.getViewport(this.controller).bottom = this.requestedRect.bottom;
        }
        if (MediaPlayerController.getMediaPlayer(this.controller) != null) {
            MediaPlayerController.getMediaPlayer(this.controller).isFullScreen();
        }
        // The stored Rect itself is passed on, so a 1x1 correction is written back into the
        // controller's viewport.
        MediaPlayerController.updateMediaPlayerViewGroup(this.controller, MediaPlayerController.getViewport(this.controller));
    }
}
