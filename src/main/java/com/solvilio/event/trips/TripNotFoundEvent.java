/*
 * Marker event with no data, signalling that a requested trip was not found.
 */
package com.solvilio.event.trips;

public class TripNotFoundEvent {
    public TripNotFoundEvent() {
    }
}
