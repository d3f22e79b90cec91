/*
 * Asks for the aircraft's list of available system services. The base class holds the controller,
 * the listener and the request id, and it parses the reply; this subclass only supplies
 * REQUEST_AVAILABLE_SYSTEM_SERVICES as the request type.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.AvailableServicesListReadyListener;
import aero.panasonic.inflight.services.utils.RequestType;

/**
 * The request for the list of the aircraft's available services.
 */
class AvailableServicesRequest extends SystemServicesRequestBase {

    AvailableServicesRequest(SystemServiceController controller, AvailableServicesListReadyListener listener) {
        super(controller, listener);
    }

    @Override
    RequestType getRequestType() {
        return RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES;
    }
}
