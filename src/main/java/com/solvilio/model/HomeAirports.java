/*
 * List of values for home airports, with all its behaviour inherited from ListOfValues.
 */
package com.solvilio.model;

public class HomeAirports extends ListOfValues {
    public HomeAirports() {
    }
}
