package com.solvilio.model;

import org.joda.time.DateTime;

import com.solvilio.util.DateUtils;

/**
 * The enum Flight day.
 * <p>
 * Used to determine whether a flight is scheduled for yesterday, today or tomorrow.
 */
public enum FlightDay {
    Yesterday,
    Today,
    Tomorrow,
    OutOfRange;

    /**
     * Returns an enum element of FlightDay denoting whether the input
     * DateTime is yesterday, today, tomorrow or out of range.
     *
     * @param flightTime The flight DateTime
     * @return The enum FlightDay element.
     */
    public static FlightDay getFlightDay(final DateTime flightTime) {
        FlightDay flightDay = OutOfRange;
        // Checks run in the order yesterday, today, tomorrow, and the first match wins. If none
        // match, the result stays OutOfRange.
        if (DateUtils.isSameDay(flightTime, DateUtils.yesterday(flightTime))) {
            flightDay = Yesterday;
        } else if (DateUtils.isSameDay(flightTime, DateUtils.today(flightTime))) {
            flightDay = Today;
        } else if (DateUtils.isSameDay(flightTime, DateUtils.tomorrow(flightTime))) {
            flightDay = Tomorrow;
        }
        return flightDay;
    }
}
