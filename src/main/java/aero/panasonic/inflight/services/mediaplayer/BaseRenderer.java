package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.view.View;

import unnamed.DebugLog;

/**
 * Declaring common fields and their getter and setter.
 */
class BaseRenderer {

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
    private long position;

    /**
     * Duration of the media.
     */
    private long duration;

    /**
     * Size of the Dts audio frame.
     */
    private int dtsFrameSize;

    public final void setPosition(long position) {
        this.position = position;
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public final void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
        DebugLog.logWithPrefix(mediaUri, "SEt mediaUri: ", TAG);
    }

    public final long getPosition() { return position; }

    public final long getConfiguration() { return configuration; }

    public final void setConfiguration(long configuration) { this.configuration = configuration; }

    public final void setDuration(long duration) {
        Log.v(TAG, "Set duration to: " + duration);
        this.duration = duration;
    }

    public final long getDuration() {
        Log.v(TAG, "Returning duration: " + duration);
        return duration;
    }

    /**
     * Stores a null argument as is, and isFullscreen then returns null. The initial value and the
     * reset value are FALSE.
     */
    public final void setFullscreen(Boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public final void setView(View view) {
        this.view = view;
    }

    public final View getView() {
        return this.view;
    }

    public final Boolean isFullscreen() {
        Log.v(TAG, "Returning isFullscreen: " + fullscreen);
        return this.fullscreen;
    }

    /**
     * The player state.
     */
    public final ExoWrapper.PLAYER_FLOW_STATE getPlayerState() { return this.playerState; }

    public final void setPlayerState(ExoWrapper.PLAYER_FLOW_STATE playerState) { this.playerState = playerState; }

    public final boolean isPlaying() {
        DebugLog.appendFlagAndLog(new StringBuilder("is Playing: "), playing, TAG);
        return this.playing;
    }

    /**
     * An allow-list: any state not named here, including one added to the enum later, counts as
     * not playable.
     */
    public final boolean isPlayable() {
        return playerState == ExoWrapper.PLAYER_FLOW_STATE.PLAYING
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.PREPARED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.STOPPED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.PLAYBACK_COMPLETED
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.RESUME
                || playerState == ExoWrapper.PLAYER_FLOW_STATE.STALLED;
    }

    public final boolean isActive() {
        // A deny-list, unlike isPlayable: any state not named here counts as active, so a new
        // state defaults to active.
        return !(playerState == ExoWrapper.PLAYER_FLOW_STATE.ERROR ||
                playerState == ExoWrapper.PLAYER_FLOW_STATE.IDLE ||
                playerState == ExoWrapper.PLAYER_FLOW_STATE.PREPARING);
    }

    public final String getMediaUri() {
        // Every get and set of the URI is logged.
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
     * Resets playback fields to their initial values. The view, seekability, sample offset, DTS
     * frame size and the audio and subtitle codes in metadata are kept.
     */
    public final void onInputFormatChanged() {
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
     * The subtitle and audio codes live in the object returned by getMetadata, so a change made
     * through either path shows in both.
     */
    public final String getSubtitleCode() {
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

    public final void setSubtitleCode(String s) {
        DebugLog.logWithPrefix(s, "Set Subtitle Code: ", TAG);
        metadata.subtitleCode = s;
    }

    public final void setAudioCode(String s) {
        metadata.audioCode = s;
    }

    public final String getAudioCode() {
        DebugLog.appendAndLog(new StringBuilder("Current Audio Code: "), metadata.audioCode, TAG);
        return metadata.audioCode;
    }

}
