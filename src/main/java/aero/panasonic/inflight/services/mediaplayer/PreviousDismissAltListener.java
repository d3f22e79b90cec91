package aero.panasonic.inflight.services.mediaplayer;

import android.widget.PopupWindow;

/**
 * Closing this popup shows the controls again, using the normal show timeout.
 */
final class PreviousDismissAltListener implements PopupWindow.OnDismissListener {
    private MediaControlsView listener;

    public PreviousDismissAltListener(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void onDismiss() {
        listener.showControls(MediaControlsView.getShowTimeout(listener));
    }
}
