/*
 * Holds a member's names, tier, identifier and last update time, mapped to and from JSON by Gson.
 * getName picks the display name from the preferred and first names, and the three tier checks
 * test the tier string against fixed codes. The other members are plain getters and setters.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public final class Profile {
    /**
     * Expose only takes effect when Gson is built to exclude unannotated fields. Every field here
     * carries it, so all are mapped either way.
     */
    @Expose
    private String firstName;
    @Expose
    private String lastName;
    @Expose
    private DateTime lastUpdated;
    @Expose
    private String middleName;
    @Expose
    @SerializedName(alternate = {"preferedName"}, value = "preferredName")
    private String preferredName;
    @Expose
    private String tier;
    @Expose
    private String solvilioId;

    public final String getFirstName() {
        return this.firstName;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final DateTime getLastUpdated() {
        return this.lastUpdated;
    }

    public final String getMiddleName() {
        return this.middleName;
    }

    // Falls back to the first name when no preferred name is set
    public final String getName() {
        // An empty string counts as unset too, so a preferredName of "" returns firstName, which
        // may itself be null.
        if (this.preferredName == null || this.preferredName.isEmpty()) {
            return this.firstName;
        }
        return this.preferredName;
    }

    public final String getPreferredName() {
        return this.preferredName;
    }

    /** The tier checks compare the tier code as BaseTier's do. */
  public final boolean isSilver() {
    // Calling equals on the literal makes a null tier return false instead of throwing. The match
    // is case-sensitive, so "silver" is not Silver.
    return "Silver".equals(this.tier);
  }

  public final boolean isGold() {
    return "Gold".equals(this.tier);
  }

  public final boolean isPlatinum() {
    return "Platinum".equals(this.tier);
  }

  public final String getTier() {
        return this.tier;
    }

    public final String getSolvilioId() {
        return this.solvilioId;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final void setLastUpdated(DateTime lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public final void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public final void setTier(String tier) {
        this.tier = tier;
    }

    public final void setSolvilioId(String solvilioId) {
        this.solvilioId = solvilioId;
    }
}
