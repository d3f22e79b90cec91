/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; it keeps its scheme and the listeners that key events would go to.
 */
package aero.panasonic.inflight.services.exoplayer2.drm;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {
    private final UUID uuid;
    private final List<DefaultDrmSessionEventListener> listeners = new ArrayList<>();

    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
        this.uuid = uuid;
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        listeners.add(listener);
    }
}
