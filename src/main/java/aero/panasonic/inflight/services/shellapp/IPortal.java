package aero.panasonic.inflight.services.shellapp;

/**
 * Receives the portal's "ifapi.portal.notification" calls.
 */
interface IPortal {

    void notification(String message, String value);
}
