/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; it makes one renderer per track type (video, audio, text).
 */
package aero.panasonic.inflight.services.exoplayer2;

import aero.panasonic.inflight.services.exoplayer2.audio.AudioRendererEventListener;
import aero.panasonic.inflight.services.exoplayer2.drm.DrmSessionManager;
import aero.panasonic.inflight.services.exoplayer2.drm.FrameworkMediaCrypto;
import aero.panasonic.inflight.services.exoplayer2.mediacodec.MediaCodecRenderer;
import aero.panasonic.inflight.services.exoplayer2.metadata.MetadataOutput;
import aero.panasonic.inflight.services.exoplayer2.text.TextOutput;
import aero.panasonic.inflight.services.exoplayer2.video.VideoRendererEventListener;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.C;

public class DefaultRenderersFactory implements RenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    protected final Context context;
    private int extensionRendererMode = EXTENSION_RENDERER_MODE_OFF;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    /**
     * This constructor ignores the mode argument, so the mode stays off; ExoPlayer's constructor
     * of this shape sets it.
     */
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {
        this(context);
    }

    public DefaultRenderersFactory setExtensionRendererMode(int mode) {
        this.extensionRendererMode = mode;
        return this;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoListener,
            AudioRendererEventListener audioListener, TextOutput textOutput, MetadataOutput metadataOutput,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        return new Renderer[] {
                new MediaCodecRenderer(C.TRACK_TYPE_VIDEO), new MediaCodecRenderer(C.TRACK_TYPE_AUDIO),
                new MediaCodecRenderer(C.TRACK_TYPE_TEXT)};
    }
}
