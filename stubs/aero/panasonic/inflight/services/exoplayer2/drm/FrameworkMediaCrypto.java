/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; the crypto type of framework DRM sessions.
 */
package aero.panasonic.inflight.services.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
