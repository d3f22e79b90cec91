package aero.panasonic.inflight.services.extvmetadata;

import android.os.Bundle;

/**
 * Class to provide Runnable for station status callback.
 */
final class StationStatusDelivery implements Runnable {
    /**
     * Class reference for StationStatusRequest.
     */
    private StationStatusRequest request;

    private Bundle bundle;

    /**
     * Constructor.
     *
     * @param req StationStatusRequest.
     * @param bundle Parsed station status.
     */
    public StationStatusDelivery(StationStatusRequest req, Bundle bundle) {
        request = req;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // The bundle may be empty when the response lacked station_id or failed to parse.
        request.stationStatusListener.onStationStatusReceived(bundle);
    }
}
