/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; it stands for the platform MediaDrm of a scheme, which Android's framework provides.
 */
package aero.panasonic.inflight.services.exoplayer2.drm;

import android.media.MediaDrm;

import java.util.UUID;

public final class FrameworkMediaDrm {
    private final UUID uuid;

    private FrameworkMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException("scheme " + uuid + " not supported");
        }
        return new FrameworkMediaDrm(uuid);
    }

    public void release() {
    }
}
