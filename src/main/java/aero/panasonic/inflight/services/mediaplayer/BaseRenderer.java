/*
 * Plain state holder for one renderer. It keeps the media URI, display view, fullscreen flag,
 * playback flow state, position and duration, buffering figures, track state and audio/subtitle
 * codes. Callers push values in through setters. The predicates isPlayable, isActive,
 * isInitialized and canQueryPosition each sort the current flow state into a group. initialize
 * returns only part of this state to its defaults.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Declaring common fields and their getter and setter.
 */
class BaseRenderer {

    /**
     * Tag used for every Log and DebugLog line this class writes.
     */
    private static final String TAG = "BaseRenderer";

    /**
     * View set by calling setView.
     */
    private View view;

    /**
     * Media URI of the current media.
     */
    private String mediaUri;

    /**
     * True if the player is fullscreen.
     */
    private Boolean fullscreen = Boolean.FALSE;

    /**
     * Current state of the player.
     */
    private ExoWrapper.PLAYER_FLOW_STATE playerState = ExoWrapper.PLAYER_FLOW_STATE.IDLE;

    /**
     * True if the media is playing.
     */
    private boolean playing;

    /**
     * True if the media is seekable, false if not.
     */
    private boolean seekable;

    /**
     * Container for the metadata
     */
    private RendererMetadata metadata = new RendererMetadata();

    /**
     * Configuration value, cleared on reset.
     */
    private long configuration;

    /**
     * The sample offset and the current position into the media.
     */
    private long sampleOffset;
    /**
     * Written by updateTimeUs and read by both getPositionUs and getCurrentPosition, which return
     * the same value.
     */
    private long position;

    /**
     * Duration of the media.
     */
    private long duration;

    /**
     * Size of the Dts audio frame.
     */
    private int dtsFrameSize;

    public final void updateTimeUs(long position) {
        this.position = position;
    }

    /**
     * Stores its argument in the flag read by isPlaying; apart from initialize, nothing else
     * writes that flag.
     */
    public final void setBuffering(boolean playing) {
        this.playing = playing;
    }

    public final void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
        DebugLog.logWithPrefix(mediaUri, "SEt mediaUri: ", TAG);
    }

    public final long getPositionUs() { return position; }

    public final long getConfiguration() { return configuration; }

    public final void setConfiguration(long configuration) { this.configuration = configuration; }

    public final void setDuration(long duration) {
        Log.v(TAG, "Set duration to: " + duration);
        this.duration = duration;
    }

    /**
     * Logs at verbose level on every call, so frequent polling adds log output.
     */
    public final long getDurationUs() {
        Log.v(TAG, "Returning duration: " + duration);
        return duration;
    }

    public final void setFullScreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public final void setDisplayView(View view) {
        this.view = view;
    }

    public final View getDisplayView() {
        return this.view;
    }

    public final Boolean isFullScreen() {
        Log.v(TAG, "Returning isFullscreen: " + fullscreen);
        return this.fullscreen;
    }

    /**
     * The player state.
     */
    public final ExoWrapper.PLAYER_FLOW_STATE getState() { return this.playerState; }

    public final void setState(ExoWrapper.PLAYER_FLOW_STATE playerState) { this.playerState = playerState; }

    public final boolean isPlaying() {
        DebugLog.appendFlagAndLog(new StringBuilder("is Playing: "), playing, TAG);
        return this.playing;
    }

    /**
     * True for six states. PAUSED is not one of them, which is why canQueryPosition adds it
     * separately.
     */
    public final boolean isPlayable() {
        return playerState == ExoWrapper.PLAYER_FLOW_STATE.PLAYING
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.PREPARED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.STOPPED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.PLAYBACK_COMPLETED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.RESUME
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.STALLED;
    }

    /**
     * False only for ERROR, IDLE and PREPARING. So INITIALIZATION_PROGRESS counts as active here
     * even though isInitialized treats it as not initialized.
     */
    public final boolean isActive() {
        return !(playerState == ExoWrapper.PLAYER_FLOW_STATE.ERROR ||
                playerState == ExoWrapper.PLAYER_FLOW_STATE.IDLE ||
                playerState == ExoWrapper.PLAYER_FLOW_STATE.PREPARING);
    }

    public final String getMediaUri() {
        DebugLog.appendAndLog(new StringBuilder("Get mediaUri: "), mediaUri, TAG);
        return this.mediaUri;
    }

    public final long getSampleOffset() {
        return this.sampleOffset;
    }

    public final void setSampleOffset(long offset) {
        this.sampleOffset = offset;
    }

    /**
     * Resets duration, fullscreen, position, playing, URI, configuration and state. Seekable,
     * sample offset, metadata, DTS frame size, track state, retry and buffer values, audio stream
     * index and media info keep their values. Afterwards getMediaUri returns null.
     */
    public final void initialize() {
        duration = 0;
        fullscreen = Boolean.FALSE;
        position = 0;
        playing = false;
        mediaUri = null;
        configuration = 0;
        playerState = ExoWrapper.PLAYER_FLOW_STATE.IDLE;
    }

    public final boolean isSeekable() {
        return seekable;
    }

    public final void setSeekable(boolean seekable) {
        Log.v(TAG, "Seeting seekability to: " + seekable);
        this.seekable = seekable;
    }

    /**
     * Returns the subtitle code stored by setSubtitleCode, not rendered subtitle text.
     */
    public final String getSubtitleText() {
        DebugLog.appendAndLog(new StringBuilder("Current Subtitle Code: "), metadata.subtitleCode, TAG);
        return metadata.subtitleCode;
    }

    public final RendererMetadata getMetadata() {
        return this.metadata;
    }

    public final void setDtsFrameSize(int size) {
        dtsFrameSize = size;
    }

    public final int getDtsFrameSize() {
        return dtsFrameSize;
    }

    public final void setSubtitleCode(String subtitleCode) {
        DebugLog.logWithPrefix(subtitleCode, "Set Subtitle Code: ", TAG);
        metadata.subtitleCode = subtitleCode;
    }

    public final void setAudioCode(String audioCode) {
        metadata.audioCode = audioCode;
    }

    public final String getSoundTrack() {
        DebugLog.appendAndLog(new StringBuilder("Current Audio Code: "), metadata.audioCode, TAG);
        return metadata.audioCode;
    }


    /**
     * Final and never replaced, even by initialize, so callers update this same TrackInfo in
     * place.
     */
    private final TrackInfo trackState = new TrackInfo();
    private long retryPosition = -1;
    private long bufferedPositionUs;
    private long bufferPercent;
    private int audioStreamIndex = -1;
    private String mediaInfo;

    /** The tracks of the media and the ones selected. */
    public final TrackInfo getTrackState() {
        return trackState;
    }

    /**
     * Returns the same field as getState.
     */
    public final ExoWrapper.PLAYER_FLOW_STATE getFlowState() {
        return playerState;
    }

    /**
     * Same result as isPlayable.
     */
    public final boolean isInPlaybackState() {
        return isPlayable();
    }

    /**
     * True for every state other than IDLE and INITIALIZATION_PROGRESS, including ERROR and
     * PREPARING.
     */
    public final boolean isInitialized() {
        return playerState != ExoWrapper.PLAYER_FLOW_STATE.IDLE
                && playerState != ExoWrapper.PLAYER_FLOW_STATE.INITIALIZATION_PROGRESS;
    }

    public final boolean canQueryPosition() {
        return isPlayable() || playerState == ExoWrapper.PLAYER_FLOW_STATE.PAUSED;
    }

    public final long getCurrentPosition() {
        return position;
    }

    /** Where playback resumes after a failure; -1 for from the start. */
    public final long getRetryPosition() {
        return retryPosition;
    }

    /**
     * Takes an int that is widened to long, so setRetryPosition(5000) makes getRetryPosition
     * return 5000L. Values beyond the int range cannot be stored here.
     */
    public final void setRetryPosition(int position) {
        this.retryPosition = position;
    }

    public final long getBufferedPositionUs() {
        return bufferedPositionUs;
    }

    public final void setBufferedPositionUs(long position) {
        this.bufferedPositionUs = position;
    }

    /**
     * Stored as long but narrowed to int on read, which keeps only the low 32 bits. A value of 100
     * reads back unchanged.
     */
    public final int getBufferPercent() {
        return (int) bufferPercent;
    }

    public final void setBufferPercent(long percent) {
        this.bufferPercent = percent;
    }

    public final void setAudioStreamIndex(int index) {
        this.audioStreamIndex = index;
    }

    public final void setMediaInfo(String info) {
        this.mediaInfo = info;
    }
}
