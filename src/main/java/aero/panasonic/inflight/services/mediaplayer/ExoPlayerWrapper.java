/*
 * Wraps one media player and the objects built around it: a renderers factory (sourceMerger), a
 * track selector built from that factory, a media source and an on-screen player view. The
 * constructor creates the factory and selector, initializePlayer builds the player from them,
 * setDataSource creates the media source, prepare hands it to the player and start sets
 * play-when-ready. View work is kept on the main thread: setDisplay and setWakeMode run directly
 * there and otherwise post to mainHandler. A wake mode set before the view exists is stored and
 * applied once the view is attached. Most player-backed calls do nothing or return 0 while no
 * player exists.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.ExoPlayerFactory;
import aero.panasonic.inflight.services.exoplayer2.SimpleExoPlayer;
import aero.panasonic.inflight.services.exoplayer2.source.MediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import aero.panasonic.inflight.services.exoplayer2.trackselection.DefaultTrackSelector;
import aero.panasonic.inflight.services.mediaplayer.exoplayer.ExoPlayerCustomViews.ExoPlayerView;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class ExoPlayerWrapper {

    private static final String TAG = "getMediaClock";

    private SimpleExoPlayer player;
    private IndexedRenderersFactory sourceMerger;
    private View displayView;
    private Handler mainHandler;
    private TrackSelectorImpl trackSelector;
    private Context context;
    /**
     * True only while a wake mode from applyWakeMode is waiting for addPlayerView; wakeMode then
     * holds that mode, and stays -1 until a mode is first set.
     */
    private boolean wakeModePending;
    private int wakeMode = -1;
    private MediaSourceFactory mediaSourceFactory;
    private ExoPlayerView playerView;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the constructing
     * thread's Looper, and Android throws if that thread has none.
     */
    private final Handler handler;
    private MediaSource mediaSource;
    private PlayerEventListener eventListener;

    /**
     * A null or empty mediaPath returns early and keeps the previous source. Otherwise a fresh
     * factory replaces mediaSourceFactory, so getMediaSourceType reports the latest source. Call
     * this before prepare, which passes mediaSource to the player.
     */
    public final void setDataSource(final String mediaPath, final String subtitlePath) {
        if (mediaPath == null || mediaPath.isEmpty()) {
            Log.d(TAG, "media item is empty");
            return;
        }
        Log.v(TAG, "Set DataSource: " + mediaPath + " , " + subtitlePath);
        mediaSourceFactory = new MediaSourceFactory(context, handler, eventListener);
        mediaSource = mediaSourceFactory.createMediaSource(mediaPath, "");
        Log.v(TAG, "Set DataSource created Media source: " + mediaSource);
        if (subtitlePath != null && !subtitlePath.isEmpty()) {
            // The subtitle source is registered on the renderers factory, not merged into
            // mediaSource here.
            sourceMerger.addSource(
                    new SubtitleMediaSourceFactory(context, mainHandler, subtitlePath, eventListener).createSubtitleSource());
        }
    }

    public final void setDisplay(View sh) {
        Log.v(TAG, "setDisplay: anchorView = " + sh);
        if (sh == null) {
            return;
        }
        displayView = sh;
        // On the main thread the view is attached at once; from any other thread it is posted so
        // view changes stay on the UI thread.
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            addPlayerView();
        } else {
            mainHandler.post(() -> addPlayerView());
        }
    }

    public ExoPlayerWrapper(Context context,
                      PlayerEventListener listener) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        handler = new Handler();
        sourceMerger = new IndexedRenderersFactory(context);
        trackSelector = new TrackSelectorImpl(sourceMerger);
        eventListener = listener;
        new PlaybackHelper();
    }

    /**
     * displayView must be a ViewGroup, or the cast below throws ClassCastException.
     */
    private void addPlayerView() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        Log.v(TAG, "__addRendererView(): ExoPlayerView: " + playerView);
        // The view is created only once and reused across later setDisplay calls.
        if (playerView == null) {
            createPlayerView();
        }
        // A View can have only one parent, and addView throws if it is still attached, so it is
        // detached from any earlier container first.
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        ((ViewGroup) displayView).addView(playerView, params);
        // Applies a mode stored by applyWakeMode while no view existed; only mode 1 turns wake
        // mode on.
        if (wakeModePending) {
            playerView.setWakeMode(wakeMode == 1);
            wakeModePending = false;
        }
    }

    private void createPlayerView() {
        playerView = new ExoPlayerView(context);
        // Binds whatever this.player is at this moment, which is null if initializePlayer has not
        // yet run.
        playerView.setPlayer(this.player, handler, eventListener, trackSelector);
    }

    public final void setWakeMode(int mode) {
        Log.v(TAG, "setWakeMode(): ");
        if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
            applyWakeMode(mode);
        } else {
            mainHandler.post(() -> applyWakeMode(mode));
        }
    }

    private void applyWakeMode(int mode) {
        Log.v(TAG, "setWakeMode(): mExoPlayerView = " + playerView + ", mode= " + mode);
        if (playerView != null) {
            playerView.setWakeMode(mode == 1);
        } else {
            // Applied once the player view has been added
            wakeMode = mode;
            wakeModePending = true;
        }
    }

    /**
     * Play-when-ready is cleared before preparing so loading does not start playback by itself;
     * start flips it later. mediaSource is null here if setDataSource was skipped or returned
     * early.
     */
    public final void prepare() {
        Log.v(TAG, "prepare: " + mediaSource + ", player: " + player);
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
            this.player.prepare(mediaSource);
        }
    }

    public final void start() {
        Log.v(TAG, "start(): ");
        if (this.player != null) {
            this.player.setPlayWhenReady(true);
        }
    }

    public final void pause() {
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }
    }

    /**
     * Stopping and seeking to 0 means the next prepare and start play from the beginning.
     */
    public final void stop() {
        Log.v(TAG, "stop(): ");
        if (this.player != null) {
            this.player.stop();
            this.player.seekTo(0);
        }
    }

    public final void stopPlayback() {
        Log.v(TAG, "stop(): ");
        if (this.player != null) {
            this.player.stop();
            this.player.seekTo(0);
        }
    }

    public final int getCurrentPosition() {
        if (this.player != null) {
            // The millisecond position is narrowed to int, so values above Integer.MAX_VALUE
            // (about 24.8 days) would wrap.
            return (int) this.player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The view's surface is released and the player's surface cleared before the player is
     * released. Nulling player turns later calls into no-ops and lets initializePlayer build a new
     * player.
     */
    public final void release() {
        if (playerView != null) {
            playerView.releaseSurface();
        }
        if (player != null) {
            player.clearVideoSurface();
            player.release();
            player = null;
        }
    }

    public final boolean isPlayerSeekable() {
        return this.player != null && this.player.isCurrentWindowSeekable();
    }

    /**
     * Returns -1 once sourceMerger is gone, which finalize causes.
     */
    public final int getSourceCount() {
        if (sourceMerger != null) {
            return sourceMerger.getSourceCount();
        }
        return -1;
    }

    /**
     * Returns null until the selector has mapped track info, which happens only after the player
     * has selected tracks for a prepared source.
     */
    public final TrackGroupArray getTrackGroups(int rendererIndex) {
        if (trackSelector == null || trackSelector.getCurrentMappedTrackInfo() == null) {
            Log.v(TAG, "mTrackSelector: " + trackSelector);
            Log.v(TAG, "mTrackSelector.getCurrentMappedTrackInfo(): " + trackSelector.getCurrentMappedTrackInfo());
            return null;
        }
        return trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
    }

    @Override
    public void finalize() throws Throwable {
        trackSelector = null;
        sourceMerger = null;
        playerView = null;
        mediaSource = null;
        // Releases the shared bandwidth meter state along with this wrapper's references.
        BandwidthMeterHolder.cleanup();
        player = null;
        super.finalize();
    }

    public final int getWindowCount() {
        if (sourceMerger != null) {
            return sourceMerger.getWindowCount();
        }
        return -1;
    }

    public final int getPeriodCount() {
        if (sourceMerger != null) {
            return sourceMerger.getPeriodCount();
        }
        return -1;
    }

    /**
     * Invalid codes are ignored. Otherwise the caption language is set unless a CC track exists
     * and code is null, in which case captions are turned off. For example, with a CC track
     * present, "en" sets the preferred language while null disables CC.
     */
    public final void setSubtitleLanguage(String code) {
        Log.v(TAG, "setTextStream subtitlecode=" + code);
        if (!ExoUtil.isValidSubtitleSoundtrackCode(code)) {
            return;
        }

        if (trackSelector != null) {
            if (trackSelector.findCcTrack() == null || code != null) {
                trackSelector.setPreferredCaptionLanguage(code);
            } else {
                trackSelector.setCcEnabled(false);
            }
        }
    }

    /**
     * Initialize ExoPlayer.
     *
     * @return true if player is initialized successfully.
     *
     */
    public final boolean initializePlayer() {

        Log.v(TAG, "initialize Player: ");
        // The player is created only once, with the same factory and selector the view and track
        // queries use; repeat calls keep the existing player and do not add the listener a second
        // time.
        if (this.player == null) {
            this.player = ExoPlayerFactory.newSimpleInstance(context, this.sourceMerger, trackSelector, new CustomLoadControl(eventListener));

            if (eventListener != null) {
                this.player.addListener(eventListener);
            }
        }

        return this.player != null;
    }

    public final void seekToPosition(int msec) {
        if (this.player != null) {
            this.player.seekTo(msec);
        }
    }

    public final void setAudioLanguage(String code) {
        if (!ExoUtil.isValidSubtitleSoundtrackCode(code)) {
            return;
        }
        if (trackSelector != null) {
            // Only the audio language is changed; the other selector parameters are copied from
            // the current ones by buildUponParameters.
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.setPreferredAudioLanguage(code);
            trackSelector.setParameters(parametersBuilder);
        }

    }

    public final int getDuration() {
        if (this.player != null) {
            return (int) this.player.getDuration();
        }
        return 0;
    }

    public final long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    public final int getBufferedPercent() {
        if (player == null) {
            return 0;
        }
        // Multiplying by 100 before dividing keeps integer precision: 30,000 ms buffered of
        // 120,000 ms gives 3,000,000 / 120,000 = 25. A duration of 0 or less gives 0.
        long bufferedDuration = player.getTotalBufferedDuration() * 100;
        long duration = player.getDuration();
        return duration > 0 ? (int) (bufferedDuration / duration) : 0;
    }

    public final boolean hasClosedCaption() {
        return trackSelector.findCcTrack() != null;
    }

    public final int getMediaSourceType() {
        if (mediaSourceFactory != null) {
            return mediaSourceFactory.getType();
        }
        return -1;
    }

    public final void enableClosedCaption(boolean enabled) {
        trackSelector.setCcEnabled(enabled);
    }

    public final boolean isClosedCaptionEnabled() {
        return trackSelector.isCcSelectionActive();
    }

    public final void setVolume(float volume) {
        if (this.player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * These indices come from the same factory the player was built with, and are the values
     * getTrackGroups expects as rendererIndex.
     */
    public final int getAudioRendererIndex() {
        return sourceMerger.getAudioRendererIndex();
    }

    public final int getVideoRendererIndex() {
        return sourceMerger.getVideoRendererIndex();
    }

    public final int getTextRendererIndex() {
        return sourceMerger.getTextRendererIndex();
    }

    /** The playback position in microseconds. */
    public final long getSystemTimeUs() {
        // The 1000L factor makes the multiplication long, so 1,500 ms becomes 1,500,000 µs without
        // int overflow.
        return getCurrentPosition() * 1000L;
    }

    /** After the buffer ran dry, loading starts again at the current position. */
    public final void handleUnderrun() {
        // With no player, getCurrentPosition returns 0 and seekToPosition does nothing, so this
        // call has no effect.
        seekToPosition(getCurrentPosition());
    }
}
