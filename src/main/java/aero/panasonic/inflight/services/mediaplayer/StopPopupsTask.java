/*
 * Dismisses both the soundtrack and subtitle popups. Unlike DismissShowingPopupsTask, it checks
 * neither popup for null or isShowing, only the owner.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class StopPopupsTask implements Runnable {
    private MediaControlsView listener;

    public StopPopupsTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null) {
            MediaControlsView.getSoundtrackPopup(listener).dismiss();
            MediaControlsView.getSubtitlePopup(listener).dismiss();
        }
    }
}
