/*
 * Groups a guest's marketing-communication flags and flight-notification settings as two nested
 * Gson-mapped objects. Equality and hashing pass to the nested objects' own equals and hashCode
 * through the Apache Commons Lang builders. So how two Preferences compare depends on those nested
 * types.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Preferences {

    /**
     * Null until set or read from JSON; equals, hashCode and toString all accept null here.
     */
    @Expose
    @SerializedName("marketingCommunication")
    public MarketingCommunication marketingCommunication;

    @Expose
    @SerializedName("flightNotification")
    public FlightNotification flightNotification;

    public final MarketingCommunication getMarketingCommunication() {
        return marketingCommunication;
    }

    public final void setMarketingCommunication(MarketingCommunication marketingCommunication) {
        this.marketingCommunication = marketingCommunication;
    }

    public final FlightNotification getFlightNotification() {
        return flightNotification;
    }

    public final void setFlightNotification(FlightNotification flightNotification) {
        this.flightNotification = flightNotification;
    }

    /**
     * Combines the nested objects' hash codes. The MarketingCommunication hash comes from its
     * three flags, so matching flags give matching contributions from that part.
     */
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.marketingCommunication);
        hashCodeBuilder.append(this.flightNotification);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Equal when both nested parts are equal or both are null. A Preferences with
     * marketingCommunication null never equals one holding a MarketingCommunication, even if all
     * its flags are false.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Preferences)) {
            return false;
        } else {
            Preferences rhs = (Preferences) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.marketingCommunication, rhs != null ? rhs.marketingCommunication : null);
            equalsBuilder.append(this.flightNotification, rhs != null ? rhs.flightNotification : null);
            Intrinsics.checkNotNullExpressionValue(equalsBuilder, "EqualsBuilder().append(m\u2026 rhs?.flightNotification)");
            return equalsBuilder.isEquals();
        }
    }

    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, null, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "marketingCommunication", this.marketingCommunication, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "flightNotification", this.flightNotification, null);
        String result = toStringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "ToStringBuilder(this).ap\u2026tNotification).toString()");
        return result;
    }
}
