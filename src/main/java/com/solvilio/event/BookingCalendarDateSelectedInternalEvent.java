/*
 * Holds only a selected calendar date. The fuller date-selected event also carries activity index,
 * origin, destination and request codes.
 */
package com.solvilio.event;

import org.joda.time.DateTime;

public class BookingCalendarDateSelectedInternalEvent {

    public DateTime datetime;

    public BookingCalendarDateSelectedInternalEvent(DateTime datetime) {
        this.datetime = datetime;
    }

    public DateTime getDatetime() {
        return datetime;
    }

    public void setDatetime(DateTime datetime) {
        this.datetime = datetime;
    }
}
