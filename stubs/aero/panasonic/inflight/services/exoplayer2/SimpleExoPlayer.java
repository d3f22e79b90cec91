/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing. It keeps the player's state as ExoPlayer does -
 * prepared source, play/pause (playWhenReady), playback state, position that advances with the
 * clock while playing, seeks, volume - and reports the events the SDK listens for: state changes,
 * loading, timeline and tracks after prepare, position discontinuities and processed seeks.
 */
package aero.panasonic.inflight.services.exoplayer2;

import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;
import aero.panasonic.inflight.services.exoplayer2.text.TextOutput;
import aero.panasonic.inflight.services.exoplayer2.trackselection.DefaultTrackSelector;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelection;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;
import aero.panasonic.inflight.services.exoplayer2.video.VideoListener;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps play/pause, playback state and a clock-driven position like ExoPlayer's SimpleExoPlayer,
 * but loads, decodes and outputs nothing; listener events come only from prepare,
 * setPlayWhenReady, seekTo and stop.
 */
public class SimpleExoPlayer implements Player {
    private final RenderersFactory renderersFactory;
    private final DefaultTrackSelector trackSelector;
    private final LoadControl loadControl;
    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TextOutput> textOutputs = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private Renderer[] renderers = new Renderer[0];
    private MediaSource source;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long clockStartMs = -1;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer(RenderersFactory renderersFactory, DefaultTrackSelector trackSelector, LoadControl loadControl) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addTextOutput(TextOutput output) {
        textOutputs.add(output);
    }

    public void removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /** Preparing loads nothing: the source is taken as ready at once, with no tracks found in it. */
    public void prepare(MediaSource mediaSource) {
        source = mediaSource;
        positionMs = 0;
        clockStartMs = -1;
        renderers = renderersFactory == null ? new Renderer[0]
                : renderersFactory.createRenderers(handler, null, null, null, null, null);
        loadControl.onPrepared();
        setState(STATE_BUFFERING);
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        // Reaches READY on the next handler turn with Timeline.EMPTY and no track groups, whereas
        // ExoPlayer reports READY only after loading and buffering the media.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || source == null) {
                    return;
                }
                int[] types = new int[renderers.length];
                TrackGroupArray[] groups = new TrackGroupArray[renderers.length];
                for (int i = 0; i < renderers.length; i++) {
                    types[i] = renderers[i].getTrackType();
                    groups[i] = TrackGroupArray.EMPTY;
                }
                if (trackSelector != null) {
                    trackSelector.onTracksMapped(new DefaultTrackSelector.MappedTrackInfo(types, groups));
                }
                TrackSelectionArray selections = new TrackSelectionArray(new TrackSelection[renderers.length]);
                loadControl.onTracksSelected(renderers, TrackGroupArray.EMPTY, selections);
                for (EventListener listener : listeners) {
                    listener.onTimelineChanged(Timeline.EMPTY, null, TIMELINE_CHANGE_REASON_PREPARED);
                    listener.onTracksChanged(TrackGroupArray.EMPTY, selections);
                    listener.onLoadingChanged(false);
                }
                setState(STATE_READY);
            }
        });
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        playWhenReady = play;
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long seekPositionMs) {
        positionMs = Math.max(0, seekPositionMs);
        clockStartMs = -1;
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        // The stub keeps its playback state through a seek, where ExoPlayer passes through
        // BUFFERING before the seek is processed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onSeekProcessed();
                }
            }
        });
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        clockStartMs = -1;
        loadControl.onStopped();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        loadControl.onReleased();
        listeners.clear();
        source = null;
        playbackState = STATE_IDLE;
    }

    /** Advances with the clock while the player is ready and told to play. */
    @Override
    public long getCurrentPosition() {
        // Never stops at the end of media: the position keeps growing while READY and playing, and
        // STATE_ENDED is never entered, unlike ExoPlayer.
        if (playbackState == STATE_READY && playWhenReady) {
            long now = SystemClock.elapsedRealtime();
            if (clockStartMs < 0) {
                clockStartMs = now;
            }
            return positionMs + (now - clockStartMs);
        }
        return positionMs;
    }

    /** Unknown: no media is parsed. */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getBufferedPosition() {
        // Equals the playback position, so nothing is ever reported as buffered ahead, unlike
        // ExoPlayer.
        return getCurrentPosition();
    }

    public long getTotalBufferedDuration() {
        return 0;
    }

    public boolean isCurrentWindowSeekable() {
        return source != null && playbackState != STATE_IDLE;
    }

    public int getRendererCount() {
        return renderers.length;
    }

    public int getRendererType(int index) {
        return renderers[index].getTrackType();
    }

    public void setVolume(float audioVolume) {
        // Only stored; no audio output is changed, where ExoPlayer applies it to the audio
        // renderers.
        volume = audioVolume;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * These surface methods ignore their argument, where ExoPlayer attaches or detaches the video
     * output.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void setVideoTextureView(TextureView textureView) {
    }

    public void clearVideoSurface() {
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void clearVideoTextureView(TextureView textureView) {
    }

    private void setState(int state) {
        if (state == STATE_READY && playbackState != STATE_READY) {
            clockStartMs = -1;
        }
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
