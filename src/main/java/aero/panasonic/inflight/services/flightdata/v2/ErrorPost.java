/*
 * Runnable posted to the controller's handler when the service reports an error. It tells the
 * ready listener, then sets it to null, so no later result reaches that listener until a new one
 * is set.
 */
package aero.panasonic.inflight.services.flightdata.v2;

final class ErrorPost implements Runnable {

    private FlightDataCallback callback;

    public ErrorPost(FlightDataCallback flightDataCallback) {
        this.callback = flightDataCallback;
    }

    @Override
    public void run() {
        FlightDataController.getReadyListener(this.callback.owner.controller).onFlightDataError();
        FlightDataController.setReadyListener(this.callback.owner.controller, null);

    }
}
