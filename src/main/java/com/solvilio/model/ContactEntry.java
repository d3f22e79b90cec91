/*
 * Describes one contact entry: name, descriptions, phone number and a text sort order, with
 * optional nested entries. The entry's name doubles as a key into a static table of string
 * resources for display names, and getOrderAsNumber turns the text order into a sortable int.
 */
package com.solvilio.model;

import com.solvilio.R;

import org.apache.commons.lang3.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContactEntry implements Serializable {
    /**
     * Key names that appear in the resource table below; an entry's name is matched against these
     * values.
     */
    public static final String  CANADA              = "canada",
                                TTY                 = "tty",
                                US                  = "us",
                                CANADA_US           = "canada-us",
                                OUTSIDE_CANADA_US   = "outside-canada-us",
                                INTERNATIONAL       ="international",
                                LOCAL_NUMBER        ="localnumber",
                                GROUP               = "group";

    /**
     * Static, shared by all instances and filled once at class load. LOCAL_NUMBER has no mapping
     * here, so an entry named "localnumber" gets a null resource.
     */
    public static final Map<String, Integer> displayNameResourceMapping = new HashMap<>();

    static {
        displayNameResourceMapping.put(CANADA, R.string.contact_entry_name_canada);
        displayNameResourceMapping.put(US, R.string.contact_entry_name_us);
        displayNameResourceMapping.put(INTERNATIONAL, R.string.contact_entry_name_international);
        displayNameResourceMapping.put(GROUP, R.string.contact_entry_name_group);
        displayNameResourceMapping.put(TTY, R.string.contact_entry_name_tty);
        displayNameResourceMapping.put(CANADA_US, R.string.contact_entry_name_canada_us);
        displayNameResourceMapping.put(OUTSIDE_CANADA_US, R.string.contact_entry_name_outside_canada_us);
    }

    /**
     * Nested entries under this one; null unless set from outside.
     */
    public ContactEntry[]  contactEntries;
    public String name,
                  description,
                  description2,
                  phoneNumber,
                  order;

    /**
     * Leaves every field null.
     */
    public ContactEntry() {

    }

    public ContactEntry(String name) {
        this.name = name;
    }

    public ContactEntry(String name, String description, String phoneNumber){
        this.name = name;
        this.description = description;
        this.phoneNumber = phoneNumber;
    }

    public ContactEntry[] getContactEntries() {
        return contactEntries;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription2() { return description2; }
    /**
     * Looks up the name in the static table and returns null when the name is null or unmapped, so
     * callers must handle null before using it as a resource id.
     */
    public Integer getDisplayNameResource() {
        return displayNameResourceMapping.get(getName());
    }

    public String getName() {
        return name;
    }
    public String getOrder() { return order; }
    /**
     * When StringUtils.isEmpty reports no order, this gives 9999, so an unordered entry
     * sorts after orders such as "2". Non-numeric text throws NumberFormatException.
     */
    public int getOrderAsNumber() { return StringUtils.isEmpty(getOrder()) ? 9999 : Integer.parseInt(getOrder()); }
    public String getPhoneNumber() { return phoneNumber; }


    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) { this.order = order; }
}
