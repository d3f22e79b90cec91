/*
 * Holds two flight notification preferences, courtesy and service, as Boolean flags that start as
 * true. Gson maps each flag to JSON under the same name. Equality, hash and toString all use both
 * flags.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public final class FlightNotification {

  public final Boolean getCourtesyNotifications() {
    return this.courtesyNotifications;
  }

  public final Boolean getServiceNotifications() {
    return this.serviceNotifications;
  }

  @Expose
  @SerializedName(value = "courtesyNotifications")
  public Boolean courtesyNotifications = true;
  @Expose
  @SerializedName(value = "serviceNotifications")
  public Boolean serviceNotifications = true;


  public String toString() {
    return (new ToStringBuilder(this))
        .append("courtesyNotifications", this.courtesyNotifications)
        .append("serviceNotifications", this.serviceNotifications)
        .toString();
  }

  public int hashCode() {
    return (new HashCodeBuilder()).append(this.courtesyNotifications).append(this.serviceNotifications).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    EqualsBuilder builder = new EqualsBuilder();
    // null fails instanceof, so the method returns false before the cast. Two flags compare equal
    // when both are null or when equals holds.
    if (!(other instanceof FlightNotification)) return false;
    FlightNotification temp = (FlightNotification) other;
    builder.append(courtesyNotifications, temp != null ? temp.courtesyNotifications : null)
        .append(serviceNotifications, temp != null ? temp.serviceNotifications : null);
    return builder.isEquals();
  }


  public final void setCourtesyNotifications(Boolean courtesyNotifications) {
    this.courtesyNotifications = courtesyNotifications;
  }

  public final void setServiceNotifications(Boolean serviceNotifications) {
    this.serviceNotifications = serviceNotifications;
  }
}
