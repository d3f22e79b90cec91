/*
 * Carries one phone number string, stored exactly as given, with no validation or formatting.
 */
package com.solvilio.event;

public class PhoneNumberDialedEvent {
    public String phoneNumber;

    public PhoneNumberDialedEvent(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
