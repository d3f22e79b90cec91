/*
 * Stand-in for the ExoPlayer engine that the in-flight SDK ships relocated under this package
 * (not served). It decodes and renders nothing; a listener with nothing to report here.
 */
package aero.panasonic.inflight.services.exoplayer2.metadata;

public interface MetadataOutput {
}
