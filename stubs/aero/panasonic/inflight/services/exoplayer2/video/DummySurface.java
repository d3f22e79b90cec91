/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; no secure placeholder surface can be made here.
 */
package aero.panasonic.inflight.services.exoplayer2.video;

import android.content.Context;

public final class DummySurface {
    private DummySurface() {
    }

    public void release() {
    }

    public static boolean isSecureSupported(Context context) {
        return false;
    }
}
