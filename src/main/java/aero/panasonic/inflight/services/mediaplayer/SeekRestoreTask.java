/*
 * Shows the seek bar again only when the player exists and reports seekable media. If the player
 * is also paused, it resets the time display to the player's current time, cast to int.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

final class SeekRestoreTask implements Runnable {
    private MediaControlsView listener;

    public SeekRestoreTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (MediaControlsView.getPlayer(listener) != null
                && MediaControlsView.getPlayer(listener).isMediaSeekable()) {
            MediaControlsView.getSeekBar(listener).setVisibility(View.VISIBLE);
            if (MediaControlsView.getPlayer(listener) != null
                    && MediaControlsView.getPlayer(listener).paused()) {
                MediaControlsView.setTimeProgress(listener, (int) MediaControlsView.getPlayer(listener).getCurrentTime());
            }
        }
    }
}
