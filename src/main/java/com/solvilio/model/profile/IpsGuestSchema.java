/*
 * Holds a guest profile as a Gson-mapped set of payment cards, core account details, preferences,
 * corporate account and travel documents. Gson reads and writes the @Expose fields by their
 * serialized names, and the getters and setters give the same access from code. Equality, hashing
 * and the text form are built with Apache Commons Lang builders over all five fields. Two schemas
 * therefore match only when every part matches by its own equals.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class IpsGuestSchema {

    /**
     * Mapped to the JSON key paymentCardList rather than the field name. It starts as an empty
     * mutable list, so callers can add cards without a null check.
     */
    @Expose
    @SerializedName("paymentCardList")
    public List<PaymentCard> paymentCard = new ArrayList<>();

    @Expose
    @SerializedName("coreProfile")
    public AccountDetails coreProfile;

    @Expose
    @SerializedName("preferences")
    public Preferences preferences;

    @Expose
    @SerializedName("corporateAccount")
    public CorporateAccount corporateAccount;

    @Expose
    @SerializedName("travelDocuments")
    public TravelDocuments travelDocuments;

    /**
     * Sets only the core profile. The other parts stay null and the card list stays empty, as with
     * the no-argument constructor.
     */
    public IpsGuestSchema(AccountDetails coreProfile) {
        this.coreProfile = coreProfile;
    }

    /**
     * Sets only the travel documents, leaving the core profile and the other parts null.
     */
    public IpsGuestSchema(TravelDocuments travelDocuments) {
        this.travelDocuments = travelDocuments;
    }

    public IpsGuestSchema() {
    }

    public final List<PaymentCard> getPaymentCard() {
        return paymentCard;
    }

    public final AccountDetails getCoreProfile() {
        return coreProfile;
    }

    public final Preferences getPreferences() {
        return preferences;
    }

    public final CorporateAccount getCorporateAccount() {
        return corporateAccount;
    }

    public final TravelDocuments getTravelDocuments() {
        return travelDocuments;
    }

    /**
     * Throws if given null. The public field itself can still be assigned null directly.
     */
    public final void setPaymentCard(List<PaymentCard> paymentCard) {
        Intrinsics.checkNotNullParameter(paymentCard, "<set-?>");
        this.paymentCard = paymentCard;
    }

    public final void setCoreProfile(AccountDetails accountDetails) {
        this.coreProfile = accountDetails;
    }

    public final void setPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public final void setCorporateAccount(CorporateAccount corporateAccount) {
        this.corporateAccount = corporateAccount;
    }

    public final void setTravelDocuments(TravelDocuments travelDocuments) {
        this.travelDocuments = travelDocuments;
    }

    /**
     * Combines the hash codes of the same five fields that equals compares, so equal schemas hash
     * alike. A null part adds a fixed value instead of failing. Changing the append order changes
     * the hash values.
     */
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.paymentCard);
        hashCodeBuilder.append(this.corporateAccount);
        hashCodeBuilder.append(this.coreProfile);
        hashCodeBuilder.append(this.preferences);
        hashCodeBuilder.append(this.travelDocuments);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Compares each part with its own equals. Card lists compare as lists, so the same cards in a
     * different order make two schemas unequal. Example: two schemas built with new
     * IpsGuestSchema() both have empty lists and null parts, so they are equal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IpsGuestSchema)) {
            return false;
        } else {
            IpsGuestSchema rhs = (IpsGuestSchema) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.paymentCard, rhs.paymentCard);
            equalsBuilder.append(this.corporateAccount, rhs.corporateAccount);
            equalsBuilder.append(this.coreProfile, rhs.coreProfile);
            equalsBuilder.append(this.preferences, rhs.preferences);
            equalsBuilder.append(this.travelDocuments, rhs.travelDocuments);
            Intrinsics.checkNotNullExpressionValue(equalsBuilder, "EqualsBuilder().append(p\u2026ts, rhs?.travelDocuments)");
            return equalsBuilder.isEquals();
        }
    }

    /**
     * A null detail flag leaves the style's default detail level in effect. A null part prints as
     * the style's null text instead of throwing.
     */
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, null, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "coreProfile", this.coreProfile, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "preferences", this.preferences, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "paymentCard", this.paymentCard, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "travelDocuments", this.travelDocuments, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "corporateAccount", this.corporateAccount, null);
        String result = toStringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "ToStringBuilder(this).ap\u2026porateAccount).toString()");
        return result;
    }
}
