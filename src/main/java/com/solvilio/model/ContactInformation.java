/*
 * Holds an array of ContactEntry objects and can index them by name. The validity check requires
 * the array to be present, and that matters because getContactEntriesMap iterates the array
 * directly.
 */
package com.solvilio.model;

import java.util.HashMap;
import java.util.Map;

public class ContactInformation extends BaseModel {

    public ContactEntry[]  contactEntries;

    public ContactInformation() {
    }

    public ContactEntry[] getContactEntries() {
        return contactEntries;
    }

    /**
     * Builds a new HashMap on every call. When two entries share a name, the later one in the
     * array replaces the earlier.
     */
    public Map<String, ContactEntry> getContactEntriesMap() {
        Map<String, ContactEntry> typeToContactEntryMap = new HashMap<>();

        // A null contactEntries array throws NullPointerException here; isValid is the guard for
        // that case.
        for (ContactEntry entry : contactEntries) {
            String contactEntryName = entry.getName();
            typeToContactEntryMap.put(contactEntryName, entry);
        }

        return  typeToContactEntryMap;
    }

    @Override
    public boolean isValid(){
        // Besides BaseModel's own check, the entries array must be non-null; it may still be
        // empty.
        return super.isValid() && contactEntries != null;
    }
}
