/*
 * Rewards account data: voucher count, enrolment date, tier, tier end date and a float balance,
 * each exposed through plain accessors.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

import java.util.Date;

public class RewardsAccount extends BaseModel {

    public int availableVouchers;
    public Date enrolledDate;
    /**
     * ProfileSummaryFlutter.setRewardsAccount copies this into its own tier field.
     */
    public String tier;
    public Date tierEndDate;
    /**
     * Kept as a float. ProfileSummaryFlutter turns it into text with String.valueOf, so whole
     * amounts gain a trailing ".0".
     */
    public float wsdBalance;

    public final int getAvailableVouchers() {
        return availableVouchers;
    }

    public final void setAvailableVouchers(int availableVouchers) {
        this.availableVouchers = availableVouchers;
    }

    public final Date getEnrolledDate() {
        return enrolledDate;
    }

    public final void setEnrolledDate(Date enrolledDate) {
        this.enrolledDate = enrolledDate;
    }

    public final String getTier() {
        return tier;
    }

    public final void setTier(String tier) {
        this.tier = tier;
    }

    public final Date getTierEndDate() {
        return tierEndDate;
    }

    public final void setTierEndDate(Date tierEndDate) {
        this.tierEndDate = tierEndDate;
    }

    public final float getWsdBalance() {
        return wsdBalance;
    }

    public final void setWsdBalance(float wsdBalance) {
        this.wsdBalance = wsdBalance;
    }
}
