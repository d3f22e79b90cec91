package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.Timeline;

/**
 * Callbacks from ExoPlayerWrapper to its owner. getPlayer lets the listener reach the client
 * raising them.
 */
public interface IExoPlayerClientEventListener {
    void onElapsedTimeChanged(int elapsedTime);

    void onExoPlayerViewChanged();

    void onLoadingChanged(boolean isLoading);

    ExoPlayerWrapper getPlayer();

    void onPlayerError(int category, String error);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPositionDiscontinued();

    void onPrepared();

    void onSeekProcessed();

    void onTimelineChanged(Timeline timeline, Object manifest);

    void onTracksReceived(TrackInfo tracks);
}
