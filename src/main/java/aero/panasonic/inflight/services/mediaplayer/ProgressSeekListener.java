/*
 * Handles the playback seek bar. When a drag starts it sets the owner's dragging flag and drops
 * queued handler messages. On release it posts a SeekTextTask with the chosen position and
 * restarts the hide timer.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.widget.SeekBar;

import aero.panasonic.inflight.services.utils.DebugLog;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaControlsView owner;

    public ProgressSeekListener(MediaControlsView owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only logs, because the player is not seeked until the drag ends.
        DebugLog.logInt(progress, "onProgressChanged : ",
                MediaControlsView.getLogTag());
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        MediaControlsView.setDragging(owner, true);
        String tag = MediaControlsView.getLogTag();
        DebugLog.logBoolean(new StringBuilder("mDragging : "),
                MediaControlsView.isDragging(owner), tag);
        // Drops queued messages with codes 2 and 1 while the user is dragging.
        if (MediaControlsView.getHandler(owner) != null) {
            MediaControlsView.getHandler(owner).removeMessages(2);
            MediaControlsView.getHandler(owner).removeMessages(1);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        if (MediaControlsView.getPlayer(owner) == null) {
            return;
        }
        // Read here and passed by value, so the seek uses the release position even if the bar
        // moves before the task runs.
        final int progress = bar.getProgress();
        String tag = MediaControlsView.getLogTag();
        DebugLog.logBoolean(new StringBuilder("mDragging : "),
                MediaControlsView.isDragging(owner), tag);
        MediaControlsView.getTaskHandler(owner).post(new SeekTextTask(this, progress));
        MediaControlsView.scheduleHide(owner, MediaControlsView.getShowTimeout(owner));
    }
}
