package aero.panasonic.inflight.services.service;

/**
 * An image request; ImageDataRequest reports its bitmap or error for it.
 */
class RequestInfo extends ServiceRequest {

    RequestInfo(RequestJob job) {
        super(job);
    }
}
