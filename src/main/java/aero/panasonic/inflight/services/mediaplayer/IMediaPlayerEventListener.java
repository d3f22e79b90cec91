package aero.panasonic.inflight.services.mediaplayer;

/**
 * Player events that MediaPlayerController (the adapter's player driver) reports to the
 * controller that owns it, MediaController.
 */
interface IMediaPlayerEventListener {
    void onBufferingUpdate(MediaPlayerV1Events state);

    void onDurationChange();

    void onMPError(int errorCode, String errorMsg);

    void onCanSeek();

    void onDisplayStateChange();

    void onMPStateUpdate(int newState);

    void onSeekComplete();

    void onSeekStart();

    void onSoundTrackChange();

    void onSubtitleChange();

    void onTimeUpdate(int timestamp);
}
