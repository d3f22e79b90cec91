/*
 * Represents a traveller's title, names and an identifier. The name getters replace null with an
 * empty string, and two methods build display names from them. The nested Builder fills a single
 * Guest through the setters and hands back that same instance.
 */
package com.solvilio.model.trip;

import androidx.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;

import org.apache.commons.lang3.text.StrBuilder;

public class Guest implements Serializable {
    public String firstName;
    public String lastName;
    public String title;
    public String solvilioId;

    /**
     * All four fields start null; the getters for title, first name and last name still return
     * empty strings, but getSolvilioId returns null.
     */
    public Guest() {
        this(null, null, null, null);
    }

    public Guest(@Nullable String title, @Nullable String firstName, @Nullable String lastName) {
        this(title, firstName, lastName, null);
    }

    public Guest(@Nullable String title, @Nullable String firstName, @Nullable String lastName, @Nullable String solvilioId) {
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.solvilioId = solvilioId;
    }

    public String getFirstName() {
        return StringUtils.defaultString(this.firstName);
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFullName() {
        // The title is lowercased before its first letter is title-cased, so "MR" and "mr" both
        // become "Mr".
        String title = getTitle().toLowerCase();
        int length = title.length();
        // capitalize the first letter of the title
        if (length != 0) {
            title = new StrBuilder(length).append(Character.toTitleCase(title.charAt(0))).append(title.substring(1)).toString();
        }
        // Collapsing whitespace runs and trimming removes gaps left by empty parts; no title with
        // "Ann" and "Lee" gives "Ann Lee" rather than " Ann Lee".
        return (title + " " + getFirstName() + " " + getLastName()).replaceAll("\\s+", " ").trim();
    }

    public String getFullNameWithoutTitle() {
        String fullName = getFirstName().toUpperCase();
        fullName = fullName + " " + getLastName().toUpperCase();
        // Uppercased with the same clean-up, so "Ann" with an empty last name gives "ANN".
        return fullName.replaceAll("\\s+", " ").trim();
    }

    public String getLastName() {
        return StringUtils.defaultString(this.lastName);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTitle() {
        return StringUtils.defaultString(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSolvilioId(String solvilioId) {
        this.solvilioId = solvilioId;
    }

    public String getSolvilioId() {
        return this.solvilioId;
    }

    public static class Builder {
        /**
         * build returns this same object, so setter calls made after build still change the
         * returned guest.
         */
        public Guest guest = new Guest();

        public Guest build() {
            return guest;
        }

        public Builder setFirstName(String firstName) {
            guest.setFirstName(firstName);
            return this;
        }

        public Builder setLastName(String lastName) {
            guest.setLastName(lastName);
            return this;
        }

        public Builder setTitle(String title) {
            guest.setTitle(title);
            return this;
        }

        public Builder setSolviLioId(String solvilioId) {
            guest.setSolvilioId(solvilioId);
            return this;
        }
    }
}
