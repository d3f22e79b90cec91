/*
 * Closes whichever of the owner's subtitle and soundtrack popups is on screen when run. Each popup
 * is first checked for null and then for isShowing, so a popup that was never built or is already
 * hidden is left alone.
 */
package aero.panasonic.inflight.services.mediaplayer;

final class DismissShowingPopupsTask implements Runnable {
    private MediaControlsView listener;

    public DismissShowingPopupsTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (MediaControlsView.getSubtitlePopup(listener) != null
                && MediaControlsView.getSubtitlePopup(listener).isShowing()) {
            MediaControlsView.getSubtitlePopup(listener).dismiss();
        }
        if (MediaControlsView.getSoundtrackPopup(listener) != null
                && MediaControlsView.getSoundtrackPopup(listener).isShowing()) {
            MediaControlsView.getSoundtrackPopup(listener).dismiss();
        }
    }
}
