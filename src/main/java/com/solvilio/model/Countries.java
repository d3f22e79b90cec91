/*
 * List of values for countries, with all its behaviour inherited from ListOfValues.
 */
package com.solvilio.model;

public class Countries extends ListOfValues {
    public Countries() {
    }
}
