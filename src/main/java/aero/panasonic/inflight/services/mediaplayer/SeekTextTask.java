/*
 * Runs when a seek-bar drag ends. It seeks the owner's player to the captured progress, then sets
 * the elapsed and remaining time labels from that progress rather than waiting for the player to
 * report back.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.widget.TextView;

final class SeekTextTask implements Runnable {
    private ProgressSeekListener listener;
    private int progress;

    public SeekTextTask(ProgressSeekListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Any exception from seek, including a null player, is only logged. The labels are still
        // updated afterwards.
        try {
            MediaControlsView.getPlayer(listener.owner).seek(progress);
        } catch (Exception exception) {
            Log.exception(exception);
        }
        if (MediaControlsView.getElapsedTimeView(listener.owner) != null) {
            TextView elapsedTimeView = MediaControlsView.getElapsedTimeView(listener.owner);
            elapsedTimeView.setText(
                    MediaControlsView.formatTime(listener.owner, progress,
                            MediaControlsView.getElapsedTimeFormat(listener.owner)));
        }
        if (MediaControlsView.getRemainingTimeView(listener.owner) != null) {
            TextView remainingTimeView = MediaControlsView.getRemainingTimeView(listener.owner);
            // Remaining time is duration minus progress, for example 90000 - 30000 = 60000, cast
            // to int before formatting.
            remainingTimeView.setText(
                    MediaControlsView.formatTime(listener.owner,
                            (int)(MediaControlsView.getDuration(listener.owner)
                                    - progress),
                            MediaControlsView.getRemainingTimeFormat(listener.owner)));
        }
    }
}
