/*
 * Extends the player's default renderer factory and keeps the renderer array it builds. Later
 * calls use that array to find which slot holds the audio, video or text renderer, and to attach a
 * DRM session manager to the codec-based renderers after they exist. createRenderers must run
 * before any index lookup or setDrmSessionManager, since those read the stored array. The
 * constructor turns extension renderers off, so only the default renderers appear. A list of added
 * media sources is also kept, and its size is reported as the source, window and period count.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.C;
import aero.panasonic.inflight.services.exoplayer2.DefaultRenderersFactory;
import aero.panasonic.inflight.services.exoplayer2.Renderer;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;
import aero.panasonic.inflight.services.exoplayer2.audio.AudioRendererEventListener;
import aero.panasonic.inflight.services.exoplayer2.drm.DrmSessionManager;
import aero.panasonic.inflight.services.exoplayer2.drm.FrameworkMediaCrypto;
import aero.panasonic.inflight.services.exoplayer2.mediacodec.MediaCodecRenderer;
import aero.panasonic.inflight.services.exoplayer2.metadata.MetadataOutput;
import aero.panasonic.inflight.services.exoplayer2.text.TextOutput;
import aero.panasonic.inflight.services.exoplayer2.video.VideoRendererEventListener;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import aero.panasonic.inflight.services.utils.DebugLog;

class IndexedRenderersFactory extends DefaultRenderersFactory {

    private static final String TAG = "replaceStream";
    /**
     * -1 means no renderer of that type has been found yet. Each index field keeps its last found
     * value between lookups.
     */
    private int audioRendererIndex = -1;
    private int textRendererIndex = -1;
    private int videoRendererIndex = -1;
    private Renderer[] renderers;

    @Override
    public Renderer[] createRenderers(
            Handler eventHandler, VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput,
            @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        Log.v(TAG, "createRenderers: ");
        // null is passed in place of the given DRM session manager, so the renderers are built
        // without one; setDrmSessionManager supplies it afterwards.
        renderers = super.createRenderers(eventHandler, videoRendererEventListener,
                audioRendererEventListener, textRendererOutput, metadataRendererOutput, null);
        Log.v(TAG, "createRenderers: " + renderers);
        return renderers;
    }

    public final int getAudioRendererIndex() {
        DebugLog.logWithInt(new StringBuilder("Audio renderer length: "), renderers.length, TAG);
        // The first renderer whose track type is audio wins, e.g. renderers [video, audio, text]
        // give 1. If none matches, the field keeps its earlier value, which is -1 on first use.
        for (int index = 0; index < renderers.length; index++) {
            Renderer renderer = renderers[index];
            Log.v(TAG, "renderer.getTrackType(): " + renderer.getTrackType());

            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                audioRendererIndex = index;
                break;
            }
        }
        DebugLog.logWithInt(new StringBuilder("getAudioRendererIndex : audioRendererIndex = "), audioRendererIndex, TAG);
        return audioRendererIndex;
    }

    public final int getVideoRendererIndex() {
        DebugLog.logWithInt(new StringBuilder("Video renderer length: "), renderers.length, TAG);
        // Same rule as the audio lookup: the first video renderer's slot is stored, and otherwise
        // the previous value is kept.
        for (int index = 0; index < renderers.length; index++) {
            Renderer renderer = renderers[index];
            Log.v(TAG, "renderer.getTrackType(): " + renderer.getTrackType());

            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                videoRendererIndex = index;
                break;
            }
        }
        DebugLog.logWithInt(new StringBuilder("getVideoRendererIndex : videoRendererIndex = "), videoRendererIndex, TAG);
        return videoRendererIndex;
    }

    public final void setDrmSessionManager(DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // Only MediaCodecRenderer instances accept a DRM session manager; every other renderer in
        // the array is left as built.
        for (Renderer renderer : renderers) {
            if (renderer instanceof MediaCodecRenderer) {
                ((MediaCodecRenderer) renderer).setDrmSessionManager(drmSessionManager);
            }
        }
    }

    public final int getTextRendererIndex() {
        DebugLog.logWithInt(new StringBuilder("Text renderer length: "), renderers.length, TAG);
        // Same first-match rule for the text renderer; with no text renderer the earlier value, at
        // first -1, is returned.
        for (int index = 0; index < renderers.length; index++) {
            Renderer renderer = renderers[index];
            Log.v(TAG, "renderer.getTrackType(): " + renderer.getTrackType());

            if (renderer.getTrackType() == C.TRACK_TYPE_TEXT) {
                textRendererIndex = index;
                break;
            }
        }
        DebugLog.logWithInt(new StringBuilder("getTextRendererIndex : textRendererIndex = "), textRendererIndex, TAG);
        return textRendererIndex;
    }

    public IndexedRenderersFactory(Context context) {
        super(context);
        setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
    }

    /**
     * Not read by the renderer code; only its size feeds the count getters below.
     */
    private final java.util.List<MediaSource> sources = new java.util.ArrayList<>();

    /** A source played beside the main one, such as a side-loaded subtitle file. */
    public final void addSource(MediaSource source) {
        sources.add(source);
    }

    public final int getSourceCount() {
        return sources.size();
    }

    /** Each added source is one window of one period. */
    public final int getWindowCount() {
        return sources.size();
    }

    public final int getPeriodCount() {
        return sources.size();
    }
}
