package aero.panasonic.inflight.services.mediaplayer;

/**
 * The soundtrack and subtitle language codes that ExoWrapper's player plays.
 */
final class RendererMetadata {
    String audioCode;
    String subtitleCode;
}
