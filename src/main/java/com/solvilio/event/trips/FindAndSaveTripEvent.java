/*
 * Load request that extends LoadContentEvent and carries the last name and PNR needed to find a
 * trip and save it.
 */
package com.solvilio.event.trips;

import com.solvilio.event.LoadContentEvent;

public class FindAndSaveTripEvent extends LoadContentEvent {
    public String lastName;
    public String pnr;

    public FindAndSaveTripEvent(String lastName, String pnr) {
        this.lastName = lastName;
        this.pnr = pnr;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPnr() {
        return pnr;
    }


}
