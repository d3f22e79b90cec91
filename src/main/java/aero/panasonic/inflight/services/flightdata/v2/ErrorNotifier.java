package aero.panasonic.inflight.services.flightdata.v2;

/**
 * Reports a missing or unreadable response payload to the controller's callback, on the
 * controller's handler.
 */
final class ErrorNotifier implements Runnable {
    private FlightDataCallback callback;

    public ErrorNotifier(FlightDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        FlightDataController.getReadyListener(this.callback.owner.controller).onFlightDataError();
    }
}
