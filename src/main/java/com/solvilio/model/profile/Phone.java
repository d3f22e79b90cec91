package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvilio.model.BaseModel;

import h.l.b.f_2;

import m.a.a.a.d.a_2;
import m.a.a.a.d.b;
import m.a.a.a.d.c;

/**
 * Phone entry with a type label and a number, both optional strings.
 */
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
     * Hashes the same two fields that equals compares, and either may be null. Keep the two
     * methods in step.
     */
    public int hashCode() {
        b hashCodeBuilder = new b();
        hashCodeBuilder.a(this.type);
        hashCodeBuilder.a(this.number);
        return hashCodeBuilder.b;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Phone)) {
            return false;
        } else {
            Phone rhs = (Phone) other;
            a_2 equalsBuilder = new a_2();
            equalsBuilder.a(this.type, rhs != null ? rhs.type : null);
            equalsBuilder.a(this.number, rhs != null ? rhs.number : null);
            f_2.b(equalsBuilder, "EqualsBuilder().append(t\u2026pend(number, rhs?.number)");
            return equalsBuilder.a;
        }
    }

    /**
     * Prints number before type. The order only affects the text.
     */
    public String toString() {
        c toStringBuilder = new c(this, null, null);
        toStringBuilder.c.append(toStringBuilder.a, "number", this.number, null);
        toStringBuilder.c.append(toStringBuilder.a, "type", this.type, null);
        String result = toStringBuilder.toString();
        f_2.b(result, "ToStringBuilder(this).ap\u2026(\"type\", type).toString()");
        return result;
    }
}
