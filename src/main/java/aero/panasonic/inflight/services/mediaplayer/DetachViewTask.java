/*
 * Runnable that detaches a view from its parent ViewGroup when it runs, so the removal happens on
 * the Handler's thread; a view without a parent is left alone.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.view.View;
import android.view.ViewGroup;

final class DetachViewTask implements Runnable {
    private View view;

    public DetachViewTask(View param) {
        this.view = param;
    }

    @Override
    public final void run() {
        if (this.view.getParent() != null) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
