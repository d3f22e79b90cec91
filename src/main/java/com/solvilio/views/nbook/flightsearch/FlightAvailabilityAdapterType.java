/*
 * Enumerates two constants, FLIGHTOPTION and LEGAL, with no fields or behavior.
 */
package com.solvilio.views.nbook.flightsearch;

public enum FlightAvailabilityAdapterType {
    FLIGHTOPTION,
    LEGAL,
}
