/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; a selection is the chosen formats of one track group.
 */
package aero.panasonic.inflight.services.exoplayer2.trackselection;

import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;

public interface TrackSelection {
    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    /** The position in this selection of a track of the group, or -1. */
    int indexOf(int indexInTrackGroup);
}
