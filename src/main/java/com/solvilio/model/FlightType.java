package com.solvilio.model;

/**
 * Whether a flight is looked at as an arrival or a departure.
 */
public enum  FlightType {
    /**
     * Declaration order fixes the ordinals: Arrival is 0, Departure is 1.
     */
    Arrival,
    Departure
}
