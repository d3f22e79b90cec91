/*
 * Runnable that applies a stored viewport to a controller's player layout when it runs, so that
 * work happens on the Handler's thread.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.graphics.Rect;

final class ApplyLayoutTask implements Runnable {
    private MediaPlayerController controller;
    private Rect viewport;

    public ApplyLayoutTask(MediaPlayerController param, Rect rect) {
        this.controller = param;
        this.viewport = rect;
    }

    @Override
    public final void run() {
        MediaPlayerController.applyMediaPlayerLayout(this.controller, this.viewport);
    }
}
