/*
 * DRM provider for unprotected media: the play location is the given location unchanged, the
 * reported capability is "none", and closing the provider or destroying a location does nothing.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * DRM provider that leaves media locations unchanged.
 */
final class NullDrmProvider extends DRMProvider {

    public NullDrmProvider() {}

    @Override
    public final String createMediLocation(String mediaLocation) {
        return mediaLocation;
    }

    @Override
    public final String getCapability() {
            return "none";
    }

    @Override
    public final void close() {
    }

    @Override
    public final void destroyMediaLocation(String mediaLocation) {
    }
}
