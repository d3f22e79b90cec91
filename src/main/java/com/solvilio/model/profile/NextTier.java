/*
 * Extends a base tier with progress and earn-rate figures toward the next tier, and turns the raw
 * state text into a StateType.
 */
package com.solvilio.model.profile;

import java.util.List;

/**
 * This class contains membership information on the current tier the user is at, their next tier
 * goal, benefits associated with these tiers, and their progress toward reaching the next tier.
 */
public final class NextTier extends BaseTier {

    /**
     * Raw state text as received; read it through getStateType to get an enum value that is never
     * null.
     */
    public String state;
    /**
     * The int and float fields default to 0 when not set or absent from the input.
     */
    public int requiredForNextTier;
    public int requiredForNextTierPercent;
    public float vacationEarnRate;
    public float flightEarnRate;
    /**
     * Has no default, so this is null until set.
     */
    public List<TierBenefit> nextTierBenefitsList;
    public int requiredSpend;

    /** The relationship state between the member and this tier. */
    public enum StateType {
        QUALIFYING,
        REQUALIFYING,
        QUALIFIED,
        REQUALIFIED;
    }

    public final String getState() {
        return state;
    }

    /**
     * Matches the text exactly and case-sensitively against four labels. A null state and any
     * other text both fall back to QUALIFYING, so the result is never null. For example,
     * "qualified" in lower case yields QUALIFYING, not QUALIFIED.
     */
    public final StateType getStateType() {
        if (state == null) {
            return StateType.QUALIFYING;
        } else {
            switch (this.state) {
                case "Qualifying":
                    return StateType.QUALIFYING;
                case "Requalifying":
                    return StateType.REQUALIFYING;
                case "Qualified":
                    return StateType.QUALIFIED;
                case "Requalified":
                    return StateType.REQUALIFIED;
                default:
                    return StateType.QUALIFYING;
            }
        }
    }

    public final int getRequiredForNextTier() {
        return requiredForNextTier;
    }

    public final int getRequiredForNextTierPercent() {
        return requiredForNextTierPercent;
    }

    public final float getVacationEarnRate() {
        return vacationEarnRate;
    }

    public final float getFlightEarnRate() {
        return flightEarnRate;
    }

    public final List<TierBenefit> getNextTierBenefitsList() {
        return nextTierBenefitsList;
    }

    public final int getRequiredSpend() {
        return requiredSpend;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setRequiredForNextTier(int requiredForNextTier) {
        this.requiredForNextTier = requiredForNextTier;
    }

    public final void setRequiredForNextTierPercent(int requiredForNextTierPercent) {
        this.requiredForNextTierPercent = requiredForNextTierPercent;
    }

    public final void setVacationEarnRate(float vacationEarnRate) {
        this.vacationEarnRate = vacationEarnRate;
    }

    public final void setFlightEarnRate(float flightEarnRate) {
        this.flightEarnRate = flightEarnRate;
    }

    public final void setNextTierBenefitsList(List<TierBenefit> nextTierBenefitsList) {
        this.nextTierBenefitsList = nextTierBenefitsList;
    }

    public final void setRequiredSpend(int requiredSpend) {
        this.requiredSpend = requiredSpend;
    }
}
