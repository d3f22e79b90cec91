/*
 * Reads the volume bar's progress when the task runs, sets it on the owner's volume controller,
 * then refreshes the volume indicator if one exists.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.widget.SeekBar;

import aero.panasonic.inflight.services.utils.DebugLog;

final class VolumeTask implements Runnable {
    private VolumeSeekListener listener;
    private SeekBar bar;

    public VolumeTask(VolumeSeekListener listener, SeekBar bar) {
        this.listener = listener;
        this.bar = bar;
    }

    @Override
    public final void run() {
        // Because the bar is read at run time, a task that runs after further moves applies the
        // latest level.
        final int progress = bar.getProgress();
        DebugLog.logInt(progress, "NativeSkinView Setting volume to :",
                MediaControlsView.getLogTag());
        MediaControlsView.getVolumeController(listener.owner).setVolume(progress);
        if (MediaControlsView.getVolumeIndicator(listener.owner) != null) {
            MediaControlsView.getVolumeIndicator(listener.owner).refreshAsset();
        }
    }
}
