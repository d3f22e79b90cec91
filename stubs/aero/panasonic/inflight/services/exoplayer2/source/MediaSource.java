/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; a media source is its URI and the listeners of its load events.
 */
package aero.panasonic.inflight.services.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

public interface MediaSource {
    final class MediaPeriodId {
        public final Object periodUid;

        public MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }

    Uri getUri();

    void addEventListener(Handler handler, MediaSourceEventListener listener);
}
