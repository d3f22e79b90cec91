/*
 * Reports a change of booking calendar options; the only option carried is the nonstop flag.
 */
package com.solvilio.event;

public class BookingCalendarOptionsChangedEvent {

    public boolean nonstop;

    public BookingCalendarOptionsChangedEvent(boolean nonstop) {
        this.nonstop = nonstop;
    }

    public boolean isNonstop() {
        return nonstop;
    }
}
