/*
 * A weight-on-wheels event detail that carries the int state the server sent, with its event id
 * set by the constructor.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

/**
 * The weight-on-wheels event, with the state the server sent.
 */
public class FlightDataWeightOnWheelsEventDetail extends EventDetail {

    private static final long serialVersionUID = 1L;
    protected int state;

    public FlightDataWeightOnWheelsEventDetail() {
        myEventId = SystemV1Events.WEIGHT_ON_WHEELS;
    }

    /**
     * Builds a detail with the WEIGHT_ON_WHEELS id and stores the given state as is. No range
     * check is made, so any int passes through.
     */
    public static FlightDataWeightOnWheelsEventDetail getFlightDataWeightOnWheelsEventDetail(int state) {
        FlightDataWeightOnWheelsEventDetail detail = new FlightDataWeightOnWheelsEventDetail();
        detail.state = state;
        return detail;
    }

    public int getState() {
        return state;
    }
}
