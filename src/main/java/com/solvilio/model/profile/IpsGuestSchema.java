package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import h.l.b.f_2;

import java.util.ArrayList;
import java.util.List;

import m.a.a.a.d.a_2;
import m.a.a.a.d.b;
import m.a.a.a.d.c;

/**
 * Guest profile body made of optional sections. Any section may be null, and each constructor
 * fills only one of them.
 */
public final class IpsGuestSchema {

    /**
     * The JSON key is "paymentCardList" though the field is paymentCard. It starts as an empty
     * list, so it is non-null until replaced.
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
     * Only coreProfile is set. The other sections stay null and paymentCard stays empty.
     */
    public IpsGuestSchema(AccountDetails coreProfile) {
        this.coreProfile = coreProfile;
    }

    /**
     * Only travelDocuments is set. The other sections stay null and paymentCard stays empty.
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

    public final void setPaymentCard(List<PaymentCard> paymentCard) {
        f_2.c(paymentCard, "<set-?>");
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
     * Covers the same five fields as equals. A new field must go into both, or equal objects could
     * hash differently.
     */
    public int hashCode() {
        b hashCodeBuilder = new b();
        hashCodeBuilder.a(this.paymentCard);
        hashCodeBuilder.a(this.corporateAccount);
        hashCodeBuilder.a(this.coreProfile);
        hashCodeBuilder.a(this.preferences);
        hashCodeBuilder.a(this.travelDocuments);
        return hashCodeBuilder.b;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IpsGuestSchema)) {
            return false;
        } else {
            // The instanceof test above already rejects null, so rhs is non-null here. Nested
            // sections are compared with their own equals.
            IpsGuestSchema rhs = (IpsGuestSchema) other;
            a_2 equalsBuilder = new a_2();
            equalsBuilder.a(this.paymentCard, rhs.paymentCard);
            equalsBuilder.a(this.corporateAccount, rhs.corporateAccount);
            equalsBuilder.a(this.coreProfile, rhs.coreProfile);
            equalsBuilder.a(this.preferences, rhs.preferences);
            equalsBuilder.a(this.travelDocuments, rhs.travelDocuments);
            f_2.b(equalsBuilder, "EqualsBuilder().append(p\u2026ts, rhs?.travelDocuments)");
            return equalsBuilder.a;
        }
    }

    /**
     * Field order here only shapes the printed text and need not follow equals.
     */
    public String toString() {
        c toStringBuilder = new c(this, null, null);
        toStringBuilder.c.append(toStringBuilder.a, "coreProfile", this.coreProfile, null);
        toStringBuilder.c.append(toStringBuilder.a, "preferences", this.preferences, null);
        toStringBuilder.c.append(toStringBuilder.a, "paymentCard", this.paymentCard, null);
        toStringBuilder.c.append(toStringBuilder.a, "travelDocuments", this.travelDocuments, null);
        toStringBuilder.c.append(toStringBuilder.a, "corporateAccount", this.corporateAccount, null);
        String result = toStringBuilder.toString();
        f_2.b(result, "ToStringBuilder(this).ap\u2026porateAccount).toString()");
        return result;
    }
}
