/*
 * Asks for the given Trip to be saved.
 */
package com.solvilio.event.trips;

import com.solvilio.model.trip.Trip;

public class SaveTripEvent {
    public Trip trip;

    public SaveTripEvent(Trip trip) {
        this.trip = trip;
    }

    public Trip getTrip() {
        return trip;
    }
}
