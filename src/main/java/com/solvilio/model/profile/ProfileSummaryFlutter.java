/*
 * Holds a flat profile summary whose scalar fields are filled either directly or by unpacking
 * nested account objects. The setters for AccountDetails, RewardsAccount, RewardsAccountDetails,
 * CurrentAnniversary and TravelBank first copy selected values into the flat String or int fields,
 * then keep the nested object itself. setRewardsAccountDetails calls setCurrentAnniversary, which
 * in turn sets qualifyingSpend, so one call can update several fields. Whichever setter runs last
 * decides a flat field's value. The fields marked @Expose are the ones a Gson instance configured
 * to require that annotation will read and write.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ProfileSummaryFlutter {

    public AccountDetails accountDetails;

    /**
     * Only a direct setter fills this field. Because it is a primitive, it reads 0 until something
     * sets it.
     */
    @Expose
    public int creditCardTierBoostReceived;
    /**
     * When reading JSON, Gson accepts either key for this field. When writing, it always uses
     * "preferredName".
     */
    @SerializedName(value = "preferredName", alternate = "preferedName")
    @Expose
    public String preferredName;

    @Expose
    public String nexusExpiryMessage;

    @Expose
    public String memberInfoSummary;

    @Expose
    public String travelBankCurrency;

    @Expose
    public int voucherCount;

    @Expose
    public String paymentInfoSummary;

    /**
     * Text form of RewardsAccount.getWsdBalance(), written by setRewardsAccount. For example,
     * 125.5f becomes "125.5" and 100f becomes "100.0".
     */
    @Expose
    public String wsdBalance;

    @Expose
    public String lastName;

    /**
     * Text form of TravelBank.getAccountBalance(), written by setTravelBank. For example, a zero
     * balance becomes "0.0".
     */
    @Expose
    public String travelBankBalance;

    /**
     * Written by setCurrentAnniversary as String.valueOf of the anniversary's current qualifying
     * spend. It can also be set directly.
     */
    @Expose
    public String qualifyingSpend;

    @Expose
    public String middleName;

    @Expose
    public int voucherExpiringCount;

    @Expose
    public String passportExpiryMessage;

    @Expose
    public String prExpiryMessage;

    @Expose
    public String firstName;

    @Expose
    public String travelDocsSummary;

    @Expose
    public String tier;

    @Expose
    public Boolean rewardsAccountDetailsErrorFlag;

    @Expose
    public Boolean travelBankErrorFlag;

    @Expose
    public Boolean rewardsAccountErrorFlag;

    @Expose
    public Boolean voucherErrorFlag;

    @Expose
    public Boolean travelDocsErrorFlag;

    @Expose
    public Boolean accountDetailsErrorFlag;

    @Expose
    public Boolean paymentCardListErrorFlag;

    @Expose
    public String multipleDocsExpired;

    @Expose
    public String paymentCardLastFourDigits;

    @Expose
    public String tierExpiryDate;

    @Expose
    public String solvilioId;

    public final String getMemberInfoSummary() {
        return memberInfoSummary;
    }

    public final int getVoucherCount() {
        return voucherCount;
    }

    public final int getVoucherExpiringCount() {
        return voucherExpiringCount;
    }

    public final String getTravelDocsSummary() {
        return travelDocsSummary;
    }

    public final Boolean getVoucherErrorFlag() {
        return voucherErrorFlag;
    }

    public final Boolean getTravelDocsErrorFlag() {
        return travelDocsErrorFlag;
    }

    /**
     * Starts each boxed error flag at false, so a flag that is never set reads false rather than
     * null. Gson runs this no-argument constructor, so flags missing from the JSON also keep
     * false.
     */
    public ProfileSummaryFlutter() {
        rewardsAccountDetailsErrorFlag = false;
        travelBankErrorFlag = false;
        rewardsAccountErrorFlag = false;
        voucherErrorFlag = false;
        travelDocsErrorFlag = false;
        accountDetailsErrorFlag = false;
        paymentCardListErrorFlag = false;
    }

    public final String getTier() {

        return tier;
    }

    public final void setTier(String tier) {

        this.tier = tier;
    }

    public final CurrentAnniversary getCurrentAnniversary() {

        return currentAnniversary;
    }

    /**
     * With a non-null anniversary, qualifyingSpend is overwritten before the reference is stored.
     * With null, qualifyingSpend keeps its previous value while currentAnniversary becomes null.
     */
    public final void setCurrentAnniversary(CurrentAnniversary currentAnniversary) {

        if (currentAnniversary != null) {

            setQualifyingSpend(String.valueOf(currentAnniversary.getCurrentQualifyingSpend()));
        }
        this.currentAnniversary = currentAnniversary;
    }

    public final RewardsAccountDetails getRewardsAccountDetails() {

        return rewardsAccountDetails;
    }

    /**
     * Cascades through setCurrentAnniversary, so a non-null details object also replaces
     * currentAnniversary and qualifyingSpend. If the details carry no anniversary,
     * currentAnniversary becomes null but qualifyingSpend is left untouched.
     */
    public final void setRewardsAccountDetails(RewardsAccountDetails rewardsAccountDetails) {

        if (rewardsAccountDetails != null) {

            setCurrentAnniversary(rewardsAccountDetails.getCurrentAnniversary());
        }
        this.rewardsAccountDetails = rewardsAccountDetails;
    }

    public final String getTierExpiryDate() {

        return tierExpiryDate;
    }

    public final void setTierExpiryDate(String tierExpiryDate) {

        this.tierExpiryDate = tierExpiryDate;
    }

    public final String getQualifyingSpend() {

        return qualifyingSpend;
    }

    public final void setQualifyingSpend(String qualifyingSpend) {

        this.qualifyingSpend = qualifyingSpend;
    }

    public final RewardsAccount getRewardsAccount() {

        return rewardsAccount;
    }

    /**
     * Copies tier and the stringified wsd balance before storing the account. A null account
     * leaves both flat fields as they were.
     */
    public final void setRewardsAccount(RewardsAccount rewardsAccount) {

        if (rewardsAccount != null) {

            setTier(rewardsAccount.getTier());
            setWsdBalance(String.valueOf(rewardsAccount.getWsdBalance()));
        }
        this.rewardsAccount = rewardsAccount;
    }

    public CurrentAnniversary currentAnniversary;

    public RewardsAccountDetails rewardsAccountDetails;

    public RewardsAccount rewardsAccount;

    public final Boolean getRewardsAccountDetailsErrorFlag() {

        return rewardsAccountDetailsErrorFlag;
    }

    public final void setRewardsAccountDetailsErrorFlag(Boolean rewardsAccountDetailsErrorFlag) {

        this.rewardsAccountDetailsErrorFlag = rewardsAccountDetailsErrorFlag;
    }

    public final Boolean getRewardsAccountErrorFlag() {

        return rewardsAccountErrorFlag;
    }

    public final void setRewardsAccountErrorFlag(Boolean rewardsAccountErrorFlag) {

        this.rewardsAccountErrorFlag = rewardsAccountErrorFlag;
    }

    public final String getSolvilioId() {

        return solvilioId;
    }

    public final void setSolvilioId(String solvilioId) {

        this.solvilioId = solvilioId;
    }

    public final String getWsdBalance() {

        return wsdBalance;
    }

    public final void setWsdBalance(String wsdBalance) {

        this.wsdBalance = wsdBalance;
    }

    public final String getTravelBankCurrency() {

        return travelBankCurrency;
    }

    public final void setTravelBankCurrency(String travelBankCurrency) {

        this.travelBankCurrency = travelBankCurrency;
    }

    public final String getTravelBankBalance() {

        return travelBankBalance;
    }

    public final void setTravelBankBalance(String travelBankBalance) {

        this.travelBankBalance = travelBankBalance;
    }

    public final TravelBank getTravelBank() {

        return travelBank;
    }

    /**
     * Fills travelBankBalance and travelBankCurrency from the bank. A null bank clears only the
     * reference and keeps the earlier balance and currency.
     */
    public final void setTravelBank(TravelBank travelBank) {

        if (travelBank != null) {

            setTravelBankBalance(String.valueOf(travelBank.getAccountBalance()));
            setTravelBankCurrency(travelBank.getAccountCurrency());
        }
        this.travelBank = travelBank;
    }

    public TravelBank travelBank;

    public final Boolean getTravelBankErrorFlag() {

        return travelBankErrorFlag;
    }

    public final void setTravelBankErrorFlag(Boolean travelBankErrorFlag) {

        this.travelBankErrorFlag = travelBankErrorFlag;
    }

    public final Boolean getAccountDetailsErrorFlag() {

        return accountDetailsErrorFlag;
    }

    public final void setAccountDetailsErrorFlag(Boolean accountDetailsErrorFlag) {

        this.accountDetailsErrorFlag = accountDetailsErrorFlag;
    }

    public final AccountDetails getAccountDetails() {

        return accountDetails;
    }

    /**
     * Copies all four name parts from the details, overwriting any names set earlier, even with
     * nulls the details may hold. A null argument keeps the current names.
     */
    public final void setAccountDetails(AccountDetails accountDetails) {

        if (accountDetails != null) {

            setFirstName(accountDetails.getFirstName());
            setPreferredName(accountDetails.getPreferredName());
            setMiddleName(accountDetails.getMiddleName());
            setLastName(accountDetails.getLastName());
        }
        this.accountDetails = accountDetails;
    }

    public final String getPassportExpiryMessage() {

        return passportExpiryMessage;
    }

    public final void setPassportExpiryMessage(String passportExpiryMessage) {

        this.passportExpiryMessage = passportExpiryMessage;
    }

    public final String getFirstName() {

        return firstName;
    }

    public final void setFirstName(String firstName) {

        this.firstName = firstName;
    }

    public final String getPreferredName() {

        return preferredName;
    }

    public final void setPreferredName(String preferredName) {

        this.preferredName = preferredName;
    }

    public final String getMiddleName() {

        return middleName;
    }

    public final void setMiddleName(String middleName) {

        this.middleName = middleName;
    }

    public final String getLastName() {

        return lastName;
    }

    public final void setLastName(String lastName) {

        this.lastName = lastName;
    }

    public final String getPrExpiryMessage() {

        return prExpiryMessage;
    }

    public final void setPrExpiryMessage(String prExpiryMessage) {

        this.prExpiryMessage = prExpiryMessage;
    }

    public final String getNexusExpiryMessage() {

        return nexusExpiryMessage;
    }

    public final void setNexusExpiryMessage(String nexusExpiryMessage) {

        this.nexusExpiryMessage = nexusExpiryMessage;
    }

    public final String getMultipleDocsExpired() {

        return multipleDocsExpired;
    }

    public final void setMultipleDocsExpired(String multipleDocsExpired) {

        this.multipleDocsExpired = multipleDocsExpired;
    }

    public final String getPaymentCardLastFourDigits() {

        return paymentCardLastFourDigits;
    }

    public final void setPaymentCardLastFourDigits(String paymentCardLastFourDigits) {

        this.paymentCardLastFourDigits = paymentCardLastFourDigits;
    }

    public final Boolean getPaymentCardListErrorFlag() {

        return paymentCardListErrorFlag;
    }

    public final void setPaymentCardListErrorFlag(Boolean paymentCardListErrorFlag) {

        this.paymentCardListErrorFlag = paymentCardListErrorFlag;
    }

    public final void setVoucherCount(final int voucherCount) {
        this.voucherCount = voucherCount;
    }

    public final void setVoucherExpiringCount(final int voucherExpiringCount) {
        this.voucherExpiringCount = voucherExpiringCount;
    }

    public final void setTravelDocsSummary(final String travelDocsSummary) {
        this.travelDocsSummary = travelDocsSummary;
    }

    public final void setVoucherErrorFlag(final Boolean voucherErrorFlag) {
        this.voucherErrorFlag = voucherErrorFlag;
    }

    public final void setTravelDocsErrorFlag(final Boolean travelDocsErrorFlag) {
        this.travelDocsErrorFlag = travelDocsErrorFlag;
    }

    public final String getPaymentInfoSummary() {
        return paymentInfoSummary;
    }

    public final void setPaymentInfoSummary(final String paymentInfoSummary) {
        this.paymentInfoSummary = paymentInfoSummary;
    }

    public final void setMemberInfoSummary(final String memberInfoSummary) {
        this.memberInfoSummary = memberInfoSummary;
    }

    public final int getCreditCardTierBoostReceived() {
        return creditCardTierBoostReceived;
    }

    public final void setCreditCardTierBoostReceived(final int creditCardTierBoostReceived) {
        this.creditCardTierBoostReceived = creditCardTierBoostReceived;
    }
}
