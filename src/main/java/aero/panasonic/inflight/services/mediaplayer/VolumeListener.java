package aero.panasonic.inflight.services.mediaplayer;

/**
 * Told by VolumeObserver when the media volume changes; NativeSkinView moves its volume bar.
 */
interface VolumeListener {
    void onVolumeChanged(int volume);
}
