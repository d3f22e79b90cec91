package com.solvilio.event.navigation;

import com.solvilio.model.FlightType;

/**
 * Event fired to navigate to the airport list activity.
 */
public class NavigateToAiportListEvent {
    /**
     * Not a NavigateWithOriginEvent: carries no origin Activity, only the flight type.
     */
    public FlightType flightType;

    public NavigateToAiportListEvent(FlightType flightType) {
        super();
        this.flightType = flightType;
    }

    public FlightType getFlightType() {
        return flightType;
    }
}
