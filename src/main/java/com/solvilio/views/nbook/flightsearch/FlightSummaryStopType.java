/*
 * Enumerates two constants, NONSTOP and CONNECTING, with no fields or behavior.
 */
package com.solvilio.views.nbook.flightsearch;

public enum FlightSummaryStopType {
    NONSTOP,
    CONNECTING,
}
