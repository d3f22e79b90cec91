/*
 * Groups five eligibility results, one for each of the fields CHG, CXL, HOLD, Info and Seat. Each
 * is an EligibilityResponseItem carrying a single eligible flag.
 */
package com.solvilio.model.trip;

import com.solvilio.model.BaseModel;

public final class EligibilityResponse extends BaseModel {
    /**
     * Each field stays null until it is set, so getters can return null and callers must check
     * before reading getEligible.
     */
    public EligibilityResponseItem CHG;
    public EligibilityResponseItem CXL;
    public EligibilityResponseItem HOLD;
    public EligibilityResponseItem Info;
    public EligibilityResponseItem Seat;

    /**
     * The getters and setters are final and simply read or replace the matching public field,
     * which can also be written directly.
     */
    public final EligibilityResponseItem getCHG() {
        return CHG;
    }

    public final EligibilityResponseItem getCXL() {
        return CXL;
    }

    public final EligibilityResponseItem getHOLD() {
        return HOLD;
    }

    public final EligibilityResponseItem getInfo() {
        return Info;
    }

    public final EligibilityResponseItem getSeat() {
        return Seat;
    }

    public final void setCHG(EligibilityResponseItem eligibilityResponseItem) {
        CHG = eligibilityResponseItem;
    }

    public final void setCXL(EligibilityResponseItem eligibilityResponseItem) {
        CXL = eligibilityResponseItem;
    }

    public final void setHOLD(EligibilityResponseItem eligibilityResponseItem) {
        HOLD = eligibilityResponseItem;
    }

    public final void setInfo(EligibilityResponseItem eligibilityResponseItem) {
        Info = eligibilityResponseItem;
    }

    public final void setSeat(EligibilityResponseItem eligibilityResponseItem) {
        Seat = eligibilityResponseItem;
    }
}
