/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; a renderer is only a track type here.
 */
package aero.panasonic.inflight.services.exoplayer2;

public interface Renderer {
    int getTrackType();
}
