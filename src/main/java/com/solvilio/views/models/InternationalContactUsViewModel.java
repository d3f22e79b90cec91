/*
 * Holds, for a contact screen, an array of international contact entries and one alternate local
 * phone number, stored as passed in and returned unchanged by the getters.
 */
package com.solvilio.views.models;

import com.solvilio.model.ContactEntry;

public class InternationalContactUsViewModel implements ViewModel {

    public static final String MODEL_KEY = "InternationalContactUsModel";

    public ContactEntry[] internationalContactEntries;
    public String alternateLocalPhoneNumber;

    public InternationalContactUsViewModel(ContactEntry[] internationalContactEntries,
                                           String alternateLocalPhoneNumber) {
        // The array reference itself is kept, so changes the caller makes to it show through
        // getInternationalContactEntries.
        this.internationalContactEntries = internationalContactEntries;
        this.alternateLocalPhoneNumber = alternateLocalPhoneNumber;
    }

    public String getAlternateLocalPhoneNumber() {
        return alternateLocalPhoneNumber;
    }

    public ContactEntry[] getInternationalContactEntries() {
        return internationalContactEntries;
    }
}
