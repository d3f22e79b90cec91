/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the URI and load-event listeners that every source keeps.
 */
package aero.panasonic.inflight.services.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class BaseMediaSource implements MediaSource {
    private final Uri uri;
    protected final List<MediaSourceEventListener> listeners = new ArrayList<>();

    public BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener listener) {
        listeners.add(listener);
    }
}
