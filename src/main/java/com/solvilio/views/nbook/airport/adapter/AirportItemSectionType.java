/*
 * Enum of four airport list sections: nearby, recent, all and search.
 */
package com.solvilio.views.nbook.airport.adapter;

public enum AirportItemSectionType {
    NEARBY,
    RECENT,
    ALL,
    SEARCH
}
