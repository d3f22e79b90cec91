package com.solvilio.model.profile;

import java.util.Date;

/**
 * <p>
 * This class contains information on a {@link MemberProfile} member accounts status for a previous
 * anniversary year, otherwise kept within an account profile.
 * </p><p>
 * Such information includes details on the anniversary date and qualifying spend state for a
 * previously expired anniversary year.
 * </p>
 */
public final class PreviousAnniversary {

    /**
     * Spend amounts are kept as text, as received. Parse them before doing any arithmetic.
     */
    public String previousCreditCardSpend;
    public String previousQualifyingSpend;

    /* The start date of the guests previous anniversary year. */
    public Date previousAnniversaryStartDate;

    /* The end date of the guests previous anniversary year. */
    public Date previousAnniversaryEndDate;

    /*
     * The total weighted segment distance flown within the previous anniversary year for earning
     * the guests member status expressed as a numeric String.
     */
    public String previousAnniversaryWSD;

    /* The credit card spend boost associated with the previous anniversary year. */
    public String previousCreditCardBoost;

    public final String getPreviousCreditCardSpend() {
        return previousCreditCardSpend;
    }

    public final void setPreviousCreditCardSpend(String previousCreditCardSpend) {
        this.previousCreditCardSpend = previousCreditCardSpend;
    }

    public final String getPreviousQualifyingSpend() {
        return previousQualifyingSpend;
    }

    public final void setPreviousQualifyingSpend(String previousQualifyingSpend) {
        this.previousQualifyingSpend = previousQualifyingSpend;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing the result changes this object.
     */
    public final Date getPreviousAnniversaryStartDate() {
        return previousAnniversaryStartDate;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show
     * through here.
     */
    public final void setPreviousAnniversaryStartDate(Date previousAnniversaryStartDate) {
        this.previousAnniversaryStartDate = previousAnniversaryStartDate;
    }

    public final Date getPreviousAnniversaryEndDate() {
        return previousAnniversaryEndDate;
    }

    public final void setPreviousAnniversaryEndDate(Date previousAnniversaryEndDate) {
        this.previousAnniversaryEndDate = previousAnniversaryEndDate;
    }

    /**
     * Held as text like the spend fields. Convert it before any numeric comparison.
     */
    public final String getPreviousAnniversaryWSD() {
        return previousAnniversaryWSD;
    }

    public final void setPreviousAnniversaryWSD(String previousAnniversaryWSD) {
        this.previousAnniversaryWSD = previousAnniversaryWSD;
    }

    public final String getPreviousCreditCardBoost() {
        return previousCreditCardBoost;
    }

    public final void setPreviousCreditCardBoost(String previousCreditCardBoost) {
        this.previousCreditCardBoost = previousCreditCardBoost;
    }
}
