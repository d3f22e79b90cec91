package aero.panasonic.inflight.services.mediaplayer;

/**
 * Made with each ExoPlayerWrapper; it holds nothing of its own.
 */
final class PlaybackHelper {
}
