package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import h.l.b.f_2;

import m.a.a.a.d.a_2;
import m.a.a.a.d.b;
import m.a.a.a.d.c;

/**
 * Groups marketing and flight notification preferences. Either section may be null.
 */
public final class Preferences {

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
     * Uses both sections, matching equals. Each nested object contributes its own hash.
     */
    public int hashCode() {
        b hashCodeBuilder = new b();
        hashCodeBuilder.a(this.marketingCommunication);
        hashCodeBuilder.a(this.flightNotification);
        return hashCodeBuilder.b;
    }

    /**
     * Two Preferences are equal when both sections are equal. Nested objects are compared by their
     * own equals.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Preferences)) {
            return false;
        } else {
            Preferences rhs = (Preferences) other;
            a_2 equalsBuilder = new a_2();
            equalsBuilder.a(this.marketingCommunication, rhs != null ? rhs.marketingCommunication : null);
            equalsBuilder.a(this.flightNotification, rhs != null ? rhs.flightNotification : null);
            f_2.b(equalsBuilder, "EqualsBuilder().append(m\u2026 rhs?.flightNotification)");
            return equalsBuilder.a;
        }
    }

    public String toString() {
        c toStringBuilder = new c(this, null, null);
        toStringBuilder.c.append(toStringBuilder.a, "marketingCommunication", this.marketingCommunication, null);
        toStringBuilder.c.append(toStringBuilder.a, "flightNotification", this.flightNotification, null);
        String result = toStringBuilder.toString();
        f_2.b(result, "ToStringBuilder(this).ap\u2026tNotification).toString()");
        return result;
    }
}
