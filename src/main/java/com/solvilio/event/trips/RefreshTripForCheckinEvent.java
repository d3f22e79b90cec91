/*
 * Asks for a trip to be refreshed for check-in, carrying the PNR and last name plus a flag saying
 * whether the user should be notified.
 */
package com.solvilio.event.trips;

public class RefreshTripForCheckinEvent {
    public String pnr;
    public String lastName;
    public boolean notifyUser;

    public RefreshTripForCheckinEvent(String pnr, String lastName, boolean shouldNotifyUser) {
        this.pnr = pnr;
        this.notifyUser = shouldNotifyUser;
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPnr() {
        return pnr;
    }

    public boolean shouldNotifyUser() {
        return notifyUser;
    }
}
