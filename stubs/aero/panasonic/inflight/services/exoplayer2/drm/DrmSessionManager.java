/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; DRM sessions are only kept as configured.
 */
package aero.panasonic.inflight.services.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
