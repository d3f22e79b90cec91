/*
 * Carries a loaded trip list split into two lists, past trips and upcoming trips, stored as passed
 * in.
 */
package com.solvilio.event.trips;

import com.solvilio.model.trip.Trip;

import java.util.List;

public class TripListLoadedEvent {
    public List<Trip> pastTrips;
    public List<Trip> upComingTrips;

    public TripListLoadedEvent(List<Trip> pastTrips, List<Trip> upComingTrips) {
        this.pastTrips = pastTrips;
        this.upComingTrips = upComingTrips;
    }

    public List<Trip> getPastTrips() {
        return pastTrips;
    }

    public List<Trip> getUpComingTrips() {
        return upComingTrips;
    }
}
