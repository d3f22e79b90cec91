package aero.panasonic.inflight.services.mediaplayer;

/**
 * Told by AudioFocusAndDuckVolumeHelper to pause playback when audio focus is lost.
 */
interface PlaybackPauseListener {
    void pausePlayback();
}
