/*
 * Travel bank account: a float balance and a currency string, which
 * ProfileSummaryFlutter.setTravelBank copies into its own text fields.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

public class TravelBank extends BaseModel {

    /**
     * Stored as a float. ProfileSummaryFlutter renders it with String.valueOf, so 0f becomes
     * "0.0".
     */
    public float accountBalance;
    public String accountCurrency;

    public final float getAccountBalance() {
        return accountBalance;
    }

    public final void setAccountBalance(float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public final String getAccountCurrency() {
        return accountCurrency;
    }

    public final void setAccountCurrency(String accountCurrency) {
        this.accountCurrency = accountCurrency;
    }
}
