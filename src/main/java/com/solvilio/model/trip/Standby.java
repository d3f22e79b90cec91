/*
 * Serializable holder of four text values and an array of StandbyBooking entries, reachable both
 * as public fields and through plain getters and setters, with nothing parsed or validated.
 */
package com.solvilio.model.trip;

import java.io.Serializable;

public class Standby implements Serializable {
    public String available;
    public String cap;
    public String lid;
    public String nonrevs;
    /**
     * setPriorityList stores the given array, and getPriorityList returns that same reference.
     */
    public StandbyBooking[] priorityList;

    public String getAvailable() {
        return available;
    }

    public String getCap() {
        return cap;
    }

    public String getLid() {
        return lid;
    }

    public String getNonrevs() {
        return nonrevs;
    }

    public StandbyBooking[] getPriorityList() {
        return priorityList;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setNonrevs(String nonrevs) {
        this.nonrevs = nonrevs;
    }

    public void setPriorityList(StandbyBooking[] priorityList) {
        this.priorityList = priorityList;
    }
}
