/*
 * Copies the seek bar's current progress into the owner's time display through setTimeProgress.
 * Does nothing if the owner or its seek bar is null.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class PositionRestoreTask implements Runnable {
    private MediaControlsView listener;

    public PositionRestoreTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null && MediaControlsView.getSeekBar(listener) != null) {
            MediaControlsView.setTimeProgress(listener, MediaControlsView.getSeekBar(listener).getProgress());
        }
    }
}
