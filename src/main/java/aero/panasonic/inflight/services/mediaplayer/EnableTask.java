/*
 * Re-enables the owner's control button when run, and needs that button to be non-null.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class EnableTask implements Runnable {
    private MediaControlsView listener;

    public EnableTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        MediaControlsView.getControlButton(listener).setEnabled(true);
    }
}
