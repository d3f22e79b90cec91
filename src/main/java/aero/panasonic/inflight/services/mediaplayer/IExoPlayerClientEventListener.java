package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.Timeline;

/**
 * Callbacks from ExoPlayerWrapper to its owner. getPlayer lets the listener reach the client
 * raising them.
 */
public interface IExoPlayerClientEventListener {
    void onElapsedTimeChanged(int i);

    void onExoPlayerViewChanged();

    void onLoadingChanged(boolean z);

    ExoPlayerWrapper getPlayer();

    void onPlayerError(int i, String str);

    void onPlayerStateChanged(boolean z, int i);

    void onPositionDiscontinued();

    void onPrepared();

    void onSeekProcessed();

    void onTimelineChanged(Timeline timeline, Object obj);

    void onTracksReceived(TrackInfo tracks);
}
