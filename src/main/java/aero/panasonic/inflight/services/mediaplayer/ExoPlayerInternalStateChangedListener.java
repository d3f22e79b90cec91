package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.Renderer;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;

import androidx.media3.exoplayer.source.TrackGroupArray;

/**
 * Internal events of the ExoPlayer parts (DRM sessions, the player view, the load control) that
 * PlayerEventListener passes on.
 */
public interface ExoPlayerInternalStateChangedListener {
    void onDrmKeysLoaded();

    void onDrmKeysRemoved();

    void onDrmKeysRestored();

    void onDrmSessionManagerError(Exception e);

    void onExoPlayerViewCreated();

    void onExoPlayerViewDestroyed();

    void onLoadControlPrepared();

    void onLoadControlReleased();

    void onLoadControlStopped();

    void onLoadControlTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
}
