/*
 * Enumerates eight item kinds, from FLIGHT to DESTINATION, with no fields or behavior.
 */
package com.solvilio.views.nbook.flightsearch.model;

public enum FlightSearchDetailItemType {
    FLIGHT,
    OVERVIEW,
    FOOD_SERVICE_HEADER,
    FOOD_SERVICE_ITEM,
    AMENITIES,
    LAYOVER,
    AIRCRAFT,
    DESTINATION
}
