/*
 * Load control that keeps the buffering behaviour of DefaultLoadControl and reports each lifecycle
 * step to an ExoPlayerInternalStateChangedListener. Each override calls the base method first and
 * only then forwards the event, passing the track selection arguments through unchanged, so the
 * listener always runs after the base class has handled the step.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.exoplayer2.DefaultLoadControl;
import aero.panasonic.inflight.services.exoplayer2.Renderer;
import androidx.media3.exoplayer.source.TrackGroupArray;
import aero.panasonic.inflight.services.exoplayer2.trackselection.TrackSelectionArray;

public final class CustomLoadControl extends DefaultLoadControl {
    /**
     * Public default values exposed by this class; none of the overrides here reads them.
     */
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    public static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    public static final int DEFAULT_MAX_BUFFER_MS = 30000;
    public static final int DEFAULT_MIN_BUFFER_MS = 15000;
    public static final boolean DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS = true;
    public static final int DEFAULT_TARGET_BUFFER_BYTES = -1;
    /**
     * Set once in the constructor and may be null; every override checks it, so with no listener
     * the class acts like the base control.
     */
    private ExoPlayerInternalStateChangedListener listener;

    public CustomLoadControl(ExoPlayerInternalStateChangedListener listener) {
        this.listener = listener;
    }

    public void onPrepared() {
        super.onPrepared();
        if (this.listener != null) {
            this.listener.onLoadControlPrepared();
        }
    }

    public void onReleased() {
        super.onReleased();
        if (this.listener != null) {
            this.listener.onLoadControlReleased();
        }
    }

    public void onStopped() {
        super.onStopped();
        if (this.listener != null) {
            this.listener.onLoadControlStopped();
        }
    }

    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        super.onTracksSelected(renderers, trackGroups, trackSelections);
        if (this.listener != null) {
            this.listener.onLoadControlTracksSelected(renderers, trackGroups, trackSelections);
        }
    }
}
