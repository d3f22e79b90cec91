/*
 * Runnable posted after a JSON response is parsed. It reaches the controller through the parse's
 * callback, reports ready, then clears the ready listener.
 */
package aero.panasonic.inflight.services.flightdata.v2;

final class ReadyPost implements Runnable {

    private JsonParseThread thread;

    public ReadyPost(JsonParseThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        FlightDataController.getReadyListener(this.thread.callback.owner.controller).onFlightDataReady();
        FlightDataController.setReadyListener(this.thread.callback.owner.controller, null);
    }
}
