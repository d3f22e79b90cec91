/*
 * Marker event with no data, signalling that a trip was added.
 */
package com.solvilio.event.trips;

public class TripAddedEvent {
}
