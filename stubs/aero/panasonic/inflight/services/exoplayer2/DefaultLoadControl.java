/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the default load control only keeps whether the player is prepared.
 */
package aero.panasonic.inflight.services.exoplayer2;

import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;

import androidx.media3.exoplayer.source.TrackGroupArray;

public class DefaultLoadControl implements LoadControl {
    private boolean prepared;

    @Override
    public void onPrepared() {
        prepared = true;
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onStopped() {
        prepared = false;
    }

    @Override
    public void onReleased() {
        prepared = false;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
