/*
 * Asks for one trip to be loaded, identified only by its PNR.
 */
package com.solvilio.event.trips;

public class LoadTripEvent {
    public String pnr;

    public LoadTripEvent(String pnr) {
        this.pnr = pnr;
    }

    public String getPnr() {
        return pnr;
    }
}
