/*
 * Sets the status view's visibility from the owner's shouldShowStatusView result, read when the
 * task runs rather than when it was built.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;

final class ErrorVisibilityTask implements Runnable {
    private MediaControlsView listener;

    public ErrorVisibilityTask(MediaControlsView listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (MediaControlsView.shouldShowStatusView(listener)) {
            MediaControlsView.getStatusView(listener).setVisibility(
                    View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden status view takes no layout space.
            MediaControlsView.getStatusView(listener).setVisibility(
                    View.GONE);
        }
    }
}
