package aero.panasonic.inflight.services.exconnect.v1;

/**
 * The wireless internet provider (WISP) of the aircraft; only handed to listeners so far.
 */
public class WirelessInternetProvider {
}
