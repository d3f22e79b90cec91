/*
 * A decompression event detail whose event id is fixed by the constructor and whose state starts
 * false.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * The cabin decompression event: true while the cabin is decompressed.
 */
public class FlightDataDecompressionEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;
    protected boolean state;

    public FlightDataDecompressionEventDetail() {
        // Each instance reports the DECOMPRESSION event id.
        myEventId = SystemV1Events.DECOMPRESSION;
    }

    public boolean getState() {
        return state;
    }
}
