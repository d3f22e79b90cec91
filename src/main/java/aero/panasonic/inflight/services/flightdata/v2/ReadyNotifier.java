/*
 * Runnable posted after a bundle response is stored. It tells the controller's ready listener that
 * data is ready and leaves the listener set.
 */
package aero.panasonic.inflight.services.flightdata.v2;

final class ReadyNotifier implements Runnable {
    private FlightDataCallback callback;

    public ReadyNotifier(FlightDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        FlightDataController.getReadyListener(this.callback.owner.controller).onFlightDataReady();
    }
}
