package aero.panasonic.inflight.services.extvmetadata;

import java.util.ArrayList;

/**
 * Class to provide Runnable for available stations callback.
 */
final class AvailableStationsDelivery implements Runnable {
    /**
     * Class reference for available stations request.
     */
    private AvailableStationsRequest request;

    /**
     * Raw-typed list holding the StationInfo objects from parseStations.
     */
    private ArrayList stations;

    /**
     * Constructor.
     *
     * @param req AvailableStationsRequest.
     * @param stations Parsed list of station information.
     */
    public AvailableStationsDelivery(AvailableStationsRequest req, ArrayList stations) {
        request = req;
        this.stations = stations;
    }

    @Override
    public final void run() {
        // Passes the parsed list unchanged, even when empty, to the listener the request holds.
        request.stationInfoListener.onAvailableStationInfoReceived(stations);
    }
}
