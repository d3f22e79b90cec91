/*
 * Handles the volume seek bar. Each progress change posts a VolumeTask and restarts the hide
 * timer. A touch start sets the shared volume-dragging flag and drops queued handler message 2.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaControlsView owner;

    public VolumeSeekListener(MediaControlsView owner) {
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Without a player there is nothing to apply the volume to
        if (MediaControlsView.getPlayer(owner) == null) {
            return;
        }
        // The flag is static rather than per owner. It is cleared on every progress change, not
        // only when the drag ends.
        MediaControlsView.setVolumeDragging(false);
        MediaControlsView.getTaskHandler(owner).post(new VolumeTask(this, bar));
        MediaControlsView.scheduleHide(owner, MediaControlsView.getShowTimeout(owner));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
        MediaControlsView.setVolumeDragging(true);
        if (MediaControlsView.getHandler(owner) != null) {
            MediaControlsView.getHandler(owner).removeMessages(2);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        // The volume is applied in onProgressChanged
    }
}
