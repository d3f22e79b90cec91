/*
 * Reports that a trip was chosen. It carries the PNR, the last name, a flag stored as justAdded
 * and, optionally, the list View the choice came from.
 */
package com.solvilio.event.trips;

import android.view.View;

public class TripSelectedEvent {
    public String pnr;
    public String lastName;
    public boolean justAdded;
    public View listView;

    /**
     * listView stays null with this constructor.
     */
    public TripSelectedEvent(String pnr, String lastName, boolean reRetrievePnr) {
        this.pnr = pnr;
        this.lastName = lastName;
        // The reRetrievePnr argument is what isJustAdded later returns.
        this.justAdded = reRetrievePnr;
    }

    public TripSelectedEvent(String pnr, String lastName, boolean reRetrievePnr, View lListView) {
        this.pnr = pnr;
        this.lastName = lastName;
        this.justAdded = reRetrievePnr;
        this.listView = lListView;
    }

    public String getLastName() {
        return lastName;
    }

    public View getListView() {
        return listView;
    }

    public String getPnr() {
        return pnr;
    }

    public boolean isJustAdded() {
        return justAdded;
    }
}
