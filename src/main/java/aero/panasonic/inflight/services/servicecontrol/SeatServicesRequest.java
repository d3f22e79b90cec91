/*
 * Asks for the seat's service list. Everything except the request type,
 * REQUEST_SEAT_SERVICES_LIST, comes from the base class, which keeps the controller, the listener
 * and the request id and parses the response.
 */
package aero.panasonic.inflight.services.servicecontrol;

import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1.AvailableServicesListReadyListener;
import aero.panasonic.inflight.services.utils.RequestType;

/**
 * The request for the list of the seat's services.
 */
class SeatServicesRequest extends SystemServicesRequestBase {

    SeatServicesRequest(SystemServiceController controller, AvailableServicesListReadyListener listener) {
        super(controller, listener);
    }

    @Override
    RequestType getRequestType() {
        return RequestType.REQUEST_SEAT_SERVICES_LIST;
    }
}
