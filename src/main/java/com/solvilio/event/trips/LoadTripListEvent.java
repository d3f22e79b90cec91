/*
 * Marker request, with no data, to load the trip list.
 */
package com.solvilio.event.trips;

public class LoadTripListEvent {
    public LoadTripListEvent() {
    }
}
