/*
 * Detaches the owner's controls layout from whichever ViewGroup currently holds it. It does
 * nothing when the owner's container is null or the layout has no parent.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.ViewGroup;

final class RemoveViewRunnable implements Runnable {
    private MediaPlayerControls owner;

    public RemoveViewRunnable(MediaPlayerControls owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (MediaPlayerControls.getContainer(this.owner) != null && MediaPlayerControls.getControlsLayout(this.owner).getParent() != null) {
            ((ViewGroup)MediaPlayerControls.getControlsLayout(this.owner).getParent()).removeView(MediaPlayerControls.getControlsLayout(this.owner));
        }

    }
}
