/*
 * Moves the seek bar to the position given at construction. The long is narrowed to int, so a
 * value above 2147483647 wraps to a negative number.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class ProgressUpdateTask implements Runnable {
    private MediaControlsView listener;
    private long position;

    public ProgressUpdateTask(MediaControlsView listener, long position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        MediaControlsView.getSeekBar(listener)
                .setProgress((int) position);
    }
}
