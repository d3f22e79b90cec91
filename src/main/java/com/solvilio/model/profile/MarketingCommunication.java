/*
 * Carries three opt-in flags for marketing messages as Gson-mapped booleans, each false until set
 * or read from JSON. Equality, hashing and text output come from Apache Commons Lang builders over
 * the same three flags. This keeps equals and hashCode consistent with each other.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class MarketingCommunication {

    /**
     * A missing JSON key leaves this at false, so an absent preference and a declined one read the
     * same.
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
     * The hash depends only on the three flags, so at most eight different combinations feed it.
     * Equal objects always hash alike.
     */
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.programOffers);
        hashCodeBuilder.append(this.jetmail);
        hashCodeBuilder.append(this.accountUpdates);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * The flags are boxed and compared with equals, in the same order used by hashCode. Example:
     * one object with only jetmail true and another with all flags false differ at the second
     * comparison, so the result is false.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof MarketingCommunication)) {
            return false;
        } else {
            MarketingCommunication rhs = (MarketingCommunication) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(Boolean.valueOf(this.programOffers),
                    rhs != null ? Boolean.valueOf(rhs.programOffers) : null);
            equalsBuilder.append(Boolean.valueOf(this.jetmail),
                    rhs != null ? Boolean.valueOf(rhs.jetmail) : null);
            equalsBuilder.append(Boolean.valueOf(this.accountUpdates),
                    rhs != null ? Boolean.valueOf(rhs.accountUpdates) : null);
            Intrinsics.checkNotNullExpressionValue(equalsBuilder, "EqualsBuilder().append(p\u2026tes, rhs?.accountUpdates)");
            return equalsBuilder.isEquals();
        }
    }

    /**
     * Prints jetmail, then accountUpdates, then programOffers. This order has no effect on equals
     * or hashCode.
     */
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, null, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "jetmail", this.jetmail);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "accountUpdates", this.accountUpdates);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "programOffers", this.programOffers);
        String result = toStringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "ToStringBuilder(this).ap\u2026programOffers).toString()");
        return result;
    }
}
