/*
 * Runnable that hands one FlightDataV2Info value to the controller's flight data listener, on
 * whatever thread runs it. FLIGHTDATA_ERROR becomes onFlightDataError with a fixed network
 * message. Every other value goes to onFlightDataChanged. With no listener set, nothing happens.
 */
package aero.panasonic.inflight.services.flightdata.v2;

final class FlightDataNotifier implements Runnable {

    private FlightDataController controller;

    private FlightDataV2Info info;

    public FlightDataNotifier(FlightDataController controller, FlightDataV2Info info) {
        this.controller = controller;
        this.info = info;
    }

    @Override
    public final void run() {
        if (FlightDataController.getFlightDataListener(this.controller) != null) {
            if (this.info == FlightDataV2Info.FLIGHTDATA_ERROR)
                FlightDataController.getFlightDataListener(this.controller).onFlightDataError("Network connection is unreachable");
            else {
                FlightDataController.getFlightDataListener(this.controller).onFlightDataChanged(this.info);
            }
        }
    }
}
