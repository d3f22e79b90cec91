package aero.panasonic.inflight.services;

/**
 * Tells the caller of an SDK service's initService whether the service is ready.
 */
public interface IInFlightCallback {

    /** The service object and the name it was requested under. */
    void onInitServiceComplete(Object service, String serviceName);

    void onInitServiceFailed(String serviceName, InFlight.Error error);
}
