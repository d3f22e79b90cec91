package aero.panasonic.inflight.services.data.listener;

import aero.panasonic.inflight.services.flightdata.v2.FlightDataV2Info;

/**
 * Receives the seatback's flight data, one field at a time.
 */
public interface FlightDataEventListener extends EventListener {

    void onFlightDataInfoUpdate(FlightDataV2Info flightDataV2Info, String data);
}
