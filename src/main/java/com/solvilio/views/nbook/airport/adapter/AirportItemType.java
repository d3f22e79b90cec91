/*
 * Enum telling a header row apart from an airport row.
 */
package com.solvilio.views.nbook.airport.adapter;

public enum AirportItemType {
    HEADER,
    AIRPORT
}
