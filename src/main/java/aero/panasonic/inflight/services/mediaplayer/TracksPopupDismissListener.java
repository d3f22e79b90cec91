/*
 * Dismiss callback that re-shows the media controls, using the owner's usual show timeout, once
 * the popup it is attached to closes.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.widget.PopupWindow;

final class TracksPopupDismissListener implements PopupWindow.OnDismissListener {
    private MediaControlsView listener;

    public TracksPopupDismissListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss() {
        listener.showControls(MediaControlsView.getShowTimeout(listener));
    }
}
