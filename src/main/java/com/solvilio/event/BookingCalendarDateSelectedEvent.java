/*
 * Carries a date picked in a booking calendar, plus optional context fields. Only the date is set
 * by the constructor. Activity index, origin code, destination code and request code start at 0 or
 * null, and must be filled through setters if a receiver needs them.
 */
package com.solvilio.event;

import org.joda.time.DateTime;

public class BookingCalendarDateSelectedEvent {

    public int activityIndex;
    public DateTime datetime;
    public String destinationCode;
    public String originCode;
    /**
     * An int field defaults to 0, so a receiver cannot tell an unset request code from a real code
     * of 0.
     */
    public int requestCode;

    public BookingCalendarDateSelectedEvent(DateTime datetime) {
        this.datetime = datetime;
    }

    public int getActivityIndex() {
        return activityIndex;
    }

    public DateTime getDatetime() {
        return datetime;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getOriginCode() {
        return originCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setActivityIndex(int activityIndex) {
        this.activityIndex = activityIndex;
    }

    public void setDatetime(DateTime datetime) {
        this.datetime = datetime;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
