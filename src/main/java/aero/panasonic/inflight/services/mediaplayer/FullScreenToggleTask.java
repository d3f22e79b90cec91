/*
 * Shows one of the full-screen and exit-full-screen buttons and hides the other, chosen by the
 * player's isFullScreen state when the task runs.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

final class FullScreenToggleTask implements Runnable {
    private MediaControlsView listener;

    public FullScreenToggleTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Needs a non-null player. The visible button offers the mode opposite to the current one,
        // for example exit while the player is full screen.
        if (MediaControlsView.getPlayer(listener).isFullScreen()) {
            MediaControlsView.getExitFullScreenButton(listener).setVisibility(
                    View.VISIBLE);
            MediaControlsView.getFullScreenButton(listener).setVisibility(View.GONE);
        } else {
            MediaControlsView.getFullScreenButton(listener).setVisibility(View.VISIBLE);
            MediaControlsView.getExitFullScreenButton(listener).setVisibility(
                    View.GONE);
        }
    }
}
