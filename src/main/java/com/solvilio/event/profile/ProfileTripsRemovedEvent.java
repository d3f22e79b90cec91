/*
 * Marker event with no data, signalling that a profile's trips were removed.
 */
package com.solvilio.event.profile;

public class ProfileTripsRemovedEvent {
}
