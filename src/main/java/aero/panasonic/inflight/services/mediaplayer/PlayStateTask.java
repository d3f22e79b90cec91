/*
 * Switches the media controls between their normal layout and the overlay from getPaOverlay, using
 * the state value captured at construction. A state of 1 hides the controls layout, play button,
 * info view and extra button, dismisses the three popups and shows the overlay. Any other state
 * hides the overlay and restores those views. Each branch also requires the overlay's current
 * shown flag to differ from the target, so posting the same state twice does nothing the second
 * time.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;

final class PlayStateTask implements Runnable {
    private MediaControlsView listener;
    /**
     * Only the value 1 is treated as active. Every other value, including 0 and negatives, takes
     * the restore path.
     */
    private int state;

    public PlayStateTask(MediaControlsView listener, int state) {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public final void run() {
        Log.v(MediaControlsView.getLogTag(),
                "isPaOverlayShown: " + MediaControlsView.isPaOverlayShown(listener)
                        + ", pa state: " + state + "Play is shown? "
                        + MediaControlsView.getPlayButton(listener));
        if (state != 1 && MediaControlsView.isPaOverlayShown(listener)) {
            // PA over: hide the overlay and bring the controls back
            MediaControlsView.getPaOverlay(listener).setVisibility(View.GONE);
            // Every optional view is null-checked, but the overlay itself is assumed to exist in
            // both branches.
            if (MediaControlsView.getControlsLayout(listener) != null) {
                MediaControlsView.getControlsLayout(listener).setVisibility(
                        View.VISIBLE);
            }
            if (MediaControlsView.getPlayButton(listener) != null) {
                MediaControlsView.getPlayButton(listener).setVisibility(
                        View.VISIBLE);
            }
            if (MediaControlsView.getInfoView(listener) != null) {
                MediaControlsView.getInfoView(listener).setVisibility(View.VISIBLE);
            }
            // The extra button is restored only if the owner reports it enabled, so a disabled one
            // stays hidden after the overlay closes.
            if (MediaControlsView.getExtraButton(listener) != null && MediaControlsView.isExtraButtonEnabled(listener)) {
                MediaControlsView.getExtraButton(listener).setVisibility(View.VISIBLE);
            }
        } else if (state == 1 && !MediaControlsView.isPaOverlayShown(listener)) {
            // PA active: close the popups, hide the controls and show the overlay
            if (MediaControlsView.getControlsLayout(listener) != null) {
                MediaControlsView.getControlsLayout(listener).setVisibility(
                        View.GONE);
            }
            // Unlike DismissShowingPopupsTask, these popups are dismissed without an isShowing
            // check.
            if (MediaControlsView.getSoundtrackPopup(listener) != null) {
                MediaControlsView.getSoundtrackPopup(listener).dismiss();
            }
            if (MediaControlsView.getSubtitlePopup(listener) != null) {
                MediaControlsView.getSubtitlePopup(listener).dismiss();
            }
            if (MediaControlsView.getTracksPopup(listener) != null) {
                MediaControlsView.getTracksPopup(listener).dismiss();
            }
            MediaControlsView.getPaOverlay(listener).setVisibility(View.VISIBLE);
            if (MediaControlsView.getPlayButton(listener) != null) {
                MediaControlsView.getPlayButton(listener).setVisibility(
                        View.GONE);
            }
            if (MediaControlsView.getInfoView(listener) != null) {
                MediaControlsView.getInfoView(listener).setVisibility(View.GONE);
            }
            if (MediaControlsView.getExtraButton(listener) != null) {
                MediaControlsView.getExtraButton(listener).setVisibility(View.GONE);
            }
            // Called last, after the overlay is visible, with -1 in place of the owner's show
            // timeout used by the other callers.
            listener.showControls(-1);
        }
    }
}
