/*
 * Two cabin codes, each holding a fixed string that getValue returns for comparisons.
 */
package com.solvilio.views.nbook.bottomsheets;

public enum CabinCode {
    ECONOMY("EconomyCabin"),
    ENHANCED("Enhanced");
    
    public final String value;

    private CabinCode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
