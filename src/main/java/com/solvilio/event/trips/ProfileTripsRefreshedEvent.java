/*
 * Marker event with no data, signalling that profile trips were refreshed.
 */
package com.solvilio.event.trips;

public class ProfileTripsRefreshedEvent {

   public ProfileTripsRefreshedEvent() {
    }
}
