/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; subtitle cues would be reported here.
 */
package aero.panasonic.inflight.services.exoplayer2.text;

import androidx.media3.common.text.Cue;

import java.util.List;

public interface TextOutput {
    default void onCues(List<Cue> cues) {
    }
}
