package aero.panasonic.inflight.services.utils;

/**
 * Settings shared by the SDK's HTTP clients.
 */
public class Constants {

    /** Requests to the aircraft's servers check its certificates against the SDK's own. */
    public static final boolean USE_CERTIFICATE_PINNING = true;
}
