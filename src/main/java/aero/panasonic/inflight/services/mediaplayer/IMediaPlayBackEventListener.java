/*
 * Playback event callbacks, each carrying the MediaPlayerBase that raised it. onError, onInfo, the
 * soundtrack and subtitle change callbacks and onTimeUpdate return a boolean to the player that
 * calls them.
 */
package aero.panasonic.inflight.services.mediaplayer;

interface IMediaPlayBackEventListener {
    void onBufferingUpdate(MediaPlayerBase mediaPlayerBase, int percent);

    void onCompletion(MediaPlayerBase mediaPlayerBase);

    boolean onError(MediaPlayerBase mediaPlayerBase, int errorCode, String errorString);

    boolean onInfo(MediaPlayerBase mediaPlayerBase, int what, int extra);

    void onMetadataUpdate(MediaPlayerBase mediaPlayerBase);

    void onPrepared(MediaPlayerBase mediaPlayerBase);

    void onSeekComplete(MediaPlayerBase mediaPlayerBase);

    boolean onSoundTrackChange(MediaPlayerBase mediaPlayerBase);

    boolean onSubtitleChange(MediaPlayerBase mediaPlayerBase);

    boolean onTimeUpdate(MediaPlayerBase mediaPlayerBase, int milliseconds);
}
