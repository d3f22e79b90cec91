/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; a renderer of one track type that keeps the DRM session manager it is given.
 */
package aero.panasonic.inflight.services.exoplayer2.mediacodec;

import aero.panasonic.inflight.services.exoplayer2.Renderer;
import aero.panasonic.inflight.services.exoplayer2.drm.DrmSessionManager;

public class MediaCodecRenderer implements Renderer {
    private final int trackType;
    private DrmSessionManager<?> drmSessionManager;

    public MediaCodecRenderer(int trackType) {
        this.trackType = trackType;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    public void setDrmSessionManager(DrmSessionManager<?> drmSessionManager) {
        this.drmSessionManager = drmSessionManager;
    }
}
