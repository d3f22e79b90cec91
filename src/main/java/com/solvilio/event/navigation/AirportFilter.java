package com.solvilio.event.navigation;

/**
 * Types of filters we use on the Airport screen
 */
public enum AirportFilter {
    /**
     * Declaration order sets ordinal(): ALL is 0 and DEALS is 1.
     */
    ALL, DEALS;
}
