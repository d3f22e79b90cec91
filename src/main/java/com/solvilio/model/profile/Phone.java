/*
 * Models one phone entry as a type label and a number, both plain strings mapped by Gson. Value
 * equality and hashing over both fields are built with Apache Commons Lang.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvilio.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class Phone extends BaseModel {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("number")
    public String number;

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getNumber() {
        return number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    /**
     * Hashes type, then number. A null field contributes a fixed value, so a Phone with neither
     * field set still hashes without error.
     */
    public int hashCode() {
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.type);
        hashCodeBuilder.append(this.number);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Two phones are equal only when both type and number match by String.equals, case included,
     * with null equal to null. Example: type "mobile" with number "123" equals another with the
     * same pair, but not one whose number is " 123".
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Phone)) {
            return false;
        } else {
            Phone rhs = (Phone) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(this.type, rhs != null ? rhs.type : null);
            equalsBuilder.append(this.number, rhs != null ? rhs.number : null);
            Intrinsics.checkNotNullExpressionValue(equalsBuilder, "EqualsBuilder().append(t\u2026pend(number, rhs?.number)");
            return equalsBuilder.isEquals();
        }
    }

    /**
     * Prints number before type; this order is independent of equals and hashCode.
     */
    public String toString() {
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, null, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "number", this.number, null);
        toStringBuilder.getStyle().append(toStringBuilder.getStringBuffer(), "type", this.type, null);
        String result = toStringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "ToStringBuilder(this).ap\u2026(\"type\", type).toString()");
        return result;
    }
}
