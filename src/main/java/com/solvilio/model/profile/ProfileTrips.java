/*
 * A list of reservation locators, with a check for whether any are present.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

import java.util.List;

public class ProfileTrips extends BaseModel {

    public List<String> reservationLocatorList;

    public List<String> getReservationLocatorList() {
        return reservationLocatorList;
    }

    /**
     * A null list and an empty list both count as having no trips.
     */
    public boolean hasProfileTrips() {
        return reservationLocatorList != null && !reservationLocatorList.isEmpty();
    }

    public void setReservationLocatorList(List<String> reservationLocatorList) {
        this.reservationLocatorList = reservationLocatorList;
    }
}
