/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the renderers a player is built with.
 */
package aero.panasonic.inflight.services.exoplayer2;

import aero.panasonic.inflight.services.exoplayer2.audio.AudioRendererEventListener;
import aero.panasonic.inflight.services.exoplayer2.drm.DrmSessionManager;
import aero.panasonic.inflight.services.exoplayer2.drm.FrameworkMediaCrypto;
import aero.panasonic.inflight.services.exoplayer2.metadata.MetadataOutput;
import aero.panasonic.inflight.services.exoplayer2.text.TextOutput;
import aero.panasonic.inflight.services.exoplayer2.video.VideoRendererEventListener;

import android.os.Handler;

public interface RenderersFactory {
    Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
            AudioRendererEventListener audioListener, TextOutput textOutput, MetadataOutput metadataOutput,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager);
}
