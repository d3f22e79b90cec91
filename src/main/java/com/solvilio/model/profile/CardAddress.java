/*
 * Holds a card's postal address as six text fields, each exposed to Gson under its own name.
 * Equality and hash use all six fields, so two addresses are equal only when every field matches,
 * with null matching null. toString lists the same six fields by name.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class CardAddress implements Serializable {

  public final String getCity() {
    return this.city;
  }

  public final String getCountry() {
    return this.country;
  }

  public final String getLine1() {
    return this.line1;
  }

  public final String getLine2() {
    return this.line2;
  }

  public final String getPostalCode() {
    return this.postalCode;
  }

  public final String getProvince() {
    return this.province;
  }

  @Expose
  @SerializedName(value = "city")
  public String city;
  @Expose
  @SerializedName(value = "country")
  public String country;
  @Expose
  @SerializedName(value = "line1")
  public String line1;
  @Expose
  @SerializedName(value = "line2")
  public String line2;
  @Expose
  @SerializedName(value = "postalCode")
  public String postalCode;
  @Expose
  @SerializedName(value = "province")
  public String province;


  public String toString() {
    return (new ToStringBuilder(this))
        .append("line1", this.line1)
        .append("line2", this.line2)
        .append("city", this.city)
        .append("province", this.province)
        .append("country", this.country)
        .append("postalCode", this.postalCode)
        .toString();
  }

  public int hashCode() {
    // The field order differs from equals and toString, which does not matter. What must hold is
    // that this uses the same six fields as equals, to keep the hash contract.
    return (new HashCodeBuilder())
        .append(this.country)
        .append(this.province)
        .append(this.city)
        .append(this.postalCode)
        .append(this.line2)
        .append(this.line1)
        .toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    // Returns true at once for the same instance. Any other value that is not a CardAddress,
    // including null, is rejected before the cast.
    if (other == this) return true;
    EqualsBuilder builder = new EqualsBuilder();
    if (!(other instanceof CardAddress)) return false;
    CardAddress temp = (CardAddress) other;
    // After the instanceof check temp is non-null. Each pair is compared with equals, and two
    // nulls count as equal.
    builder.append(country, temp != null ? temp.country : null)
        .append(province, temp != null ? temp.province : null)
        .append(city, temp != null ? temp.city : null)
        .append(postalCode, temp != null ? temp.postalCode : null)
        .append(line2, temp != null ? temp.line2 : null)
        .append(line1, temp != null ? temp.line1 : null);
    return builder.isEquals();
  }

  public final void setCity(String city) {
    this.city = city;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final void setLine1(String line1) {
    this.line1 = line1;
  }

  public final void setLine2(String line2) {
    this.line2 = line2;
  }

  public final void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public final void setProvince(String province) {
    this.province = province;
  }
}
