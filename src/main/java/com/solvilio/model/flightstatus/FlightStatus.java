/*
 * Lists the flight states a flight status can take.
 */
package com.solvilio.model.flightstatus;

public enum FlightStatus {
    Early,
    Departed,
    OnTime,
    Updated,
    Arrived,
    Cancelled,
    Delayed
}
