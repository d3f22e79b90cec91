/*
 * Abstract contract a DRM back end fills in: turn a media location into another string, release a
 * location again, report a capability string and close.
 */
package aero.panasonic.inflight.services.mediaplayer;

abstract class DRMProvider {
    public abstract void close();

    public abstract String createMediLocation(String mediaLocation);

    public abstract void destroyMediaLocation(String mediaLocation);

    public abstract String getCapability();
}
