/*
 * Asks for a trip, identified by PNR, to be refreshed, and says whether the user should be
 * notified.
 */
package com.solvilio.event.trips;

public class RefreshTripEvent {
    public String pnr;
    public boolean notifyUser;

    /**
     * The shouldNotifyUser argument is stored in notifyUser.
     */
    public RefreshTripEvent(String pnr, boolean shouldNotifyUser) {
        this.pnr = pnr;
        this.notifyUser = shouldNotifyUser;
    }

    public String getPnr() {
        return pnr;
    }

    public boolean shouldNotifyUser() {
        return notifyUser;
    }
}
