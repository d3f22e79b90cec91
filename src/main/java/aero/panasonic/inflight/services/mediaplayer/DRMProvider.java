package aero.panasonic.inflight.services.mediaplayer;

/**
 * Subclasses hand out media locations and later tear them down through destroyMediaLocation.
 */
abstract class DRMProvider {
    public abstract void close();

    public abstract String createMediLocation(String str);

    public abstract void destroyMediaLocation(String str);

    public abstract String getCapability();
}
