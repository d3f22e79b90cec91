/*
 * Delivers one loaded Trip to listeners.
 */
package com.solvilio.event.trips;

import com.solvilio.model.trip.Trip;

public class TripLoadedEvent {
    public Trip trip;

    public TripLoadedEvent(Trip trip) {
        this.trip = trip;
    }

    public Trip getTrip() {
        return trip;
    }
}
