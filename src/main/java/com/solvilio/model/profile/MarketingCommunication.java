package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import h.l.b.f_2;

import m.a.a.a.d.a_2;
import m.a.a.a.d.b;
import m.a.a.a.d.c;

/**
 * Three opt-in flags, each false unless set.
 */
public final class MarketingCommunication {

    /**
     * These flags are primitives, so a key missing from the JSON leaves false, never null.
     */
    @Expose
    @SerializedName("jetmail")
    public boolean jetmail;

    @Expose
    @SerializedName("programOffers")
    public boolean programOffers;

    @Expose
    @SerializedName("accountUpdates")
    public boolean accountUpdates;

    public final boolean getJetmail() {
        return jetmail;
    }

    public final void setJetmail(boolean jetmail) {
        this.jetmail = jetmail;
    }

    public final boolean getProgramOffers() {
        return programOffers;
    }

    public final void setProgramOffers(boolean programOffers) {
        this.programOffers = programOffers;
    }

    public final boolean getAccountUpdates() {
        return accountUpdates;
    }

    public final void setAccountUpdates(boolean accountUpdates) {
        this.accountUpdates = accountUpdates;
    }

    /**
     * Uses the same three flags as equals. When adding a flag, add it to hashCode, equals and
     * toString together.
     */
    public int hashCode() {
        b hashCodeBuilder = new b();
        hashCodeBuilder.a(this.programOffers);
        hashCodeBuilder.a(this.jetmail);
        hashCodeBuilder.a(this.accountUpdates);
        return hashCodeBuilder.b;
    }

    /**
     * Two instances are equal only when all three flags match.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof MarketingCommunication)) {
            return false;
        } else {
            MarketingCommunication rhs = (MarketingCommunication) other;
            a_2 equalsBuilder = new a_2();
            equalsBuilder.a(Boolean.valueOf(this.programOffers),
                    rhs != null ? Boolean.valueOf(rhs.programOffers) : null);
            equalsBuilder.a(Boolean.valueOf(this.jetmail),
                    rhs != null ? Boolean.valueOf(rhs.jetmail) : null);
            equalsBuilder.a(Boolean.valueOf(this.accountUpdates),
                    rhs != null ? Boolean.valueOf(rhs.accountUpdates) : null);
            f_2.b(equalsBuilder, "EqualsBuilder().append(p\u2026tes, rhs?.accountUpdates)");
            return equalsBuilder.a;
        }
    }

    public String toString() {
        c toStringBuilder = new c(this, null, null);
        toStringBuilder.c.append(toStringBuilder.a, "jetmail", this.jetmail);
        toStringBuilder.c.append(toStringBuilder.a, "accountUpdates", this.accountUpdates);
        toStringBuilder.c.append(toStringBuilder.a, "programOffers", this.programOffers);
        String result = toStringBuilder.toString();
        f_2.b(result, "ToStringBuilder(this).ap\u2026programOffers).toString()");
        return result;
    }
}
