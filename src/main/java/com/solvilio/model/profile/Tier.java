/*
 * Tier data that extends BaseTier with flight and vacation earn rates, a list of benefits, and
 * start and end dates.
 */
package com.solvilio.model.profile;

import java.util.Date;
import java.util.List;

public final class Tier extends BaseTier {

    public float flightEarnRate;
    public float vacationEarnRate;
    public List<TierBenefit> currentTierBenefitsList;
    /**
     * startDate and endDate have no accessors in this class and are read and written only through
     * the public fields.
     */
    public Date startDate;
    public Date endDate;

    public final float getFlightEarnRate() {
        return flightEarnRate;
    }

    public final void setFlightEarnRate(float flightEarnRate) {
        this.flightEarnRate = flightEarnRate;
    }

    public final float getVacationEarnRate() {
        return vacationEarnRate;
    }

    public final void setVacationEarnRate(float vacationEarnRate) {
        this.vacationEarnRate = vacationEarnRate;
    }

    public final List<TierBenefit> getCurrentTierBenefitsList() {
        return currentTierBenefitsList;
    }

    public final void setCurrentTierBenefitsList(List<TierBenefit> currentTierBenefitsList) {
        this.currentTierBenefitsList = currentTierBenefitsList;
    }
}
