/*
 * Marker event with no data, signalling that cached trips were replaced.
 */
package com.solvilio.event.trips;

public class TripsReplacedInCacheEvent {

    public TripsReplacedInCacheEvent() {
    }
}
