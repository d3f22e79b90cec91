/*
 * Bundles everything the booking calendar needs into one object: the origin Activity, a selected
 * date, a from/to date range, both airports, the passenger count, the calendar mode, a request
 * code and two display flags. The constructor sets every field except activityIndex, which starts
 * at -1 and changes only through setActivityIndex or direct field access. All fields are public,
 * and the getters return the stored values as they are.
 */
package com.solvilio.event.navigation;

import android.app.Activity;

import com.solvilio.views.CalendarMode;

import org.joda.time.DateTime;

/**
 * Event fired to launch the booking calendar
 */
public class NavigateToBookingCalendarEvent {
    public CalendarMode calendarMode;
    /**
     * date is kept apart from fromDate and toDate; the constructor takes all three as separate
     * arguments.
     */
    public DateTime date, fromDate, toDate;
    public boolean excludeOa, showPrices;
    public Activity origin;
    /**
     * requestCode, numberOfPassengers and activityIndex are plain ints with no range checks, so
     * zero or negative values are stored as given.
     */
    public int activityIndex, numberOfPassengers, requestCode;
    public String fromAirport, toAirport;

    /**
     * The argument order is easy to get wrong. toAirport comes before fromAirport, and both are
     * Strings, so swapped airports still compile; the same is true for fromDate and toDate, which
     * are both DateTime.
     */
    public NavigateToBookingCalendarEvent(
            Activity origin, DateTime date, String toAirport,
            String fromAirport, int requestCode, DateTime fromDate,
            DateTime toDate, CalendarMode calendarMode, int numberOfPassengers,
            boolean excludeOa, boolean showPrices
    ) {
        super();
        this.origin = origin;
        this.date = date;
        this.toAirport = toAirport;
        this.fromAirport = fromAirport;
        this.requestCode = requestCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.calendarMode = calendarMode;
        this.numberOfPassengers = numberOfPassengers;
        this.excludeOa = excludeOa;
        this.showPrices = showPrices;
        // -1 marks an index that has not been assigned yet, so getActivityIndex returns -1 until
        // setActivityIndex runs.
        this.activityIndex = -1;
    }

    public int getActivityIndex() {
        return this.activityIndex;
    }

    public CalendarMode getCalendarMode() {
        return calendarMode;
    }

    public DateTime getDate() {
        return date;
    }

    public String getFromAirport() {
        return fromAirport;
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    public Activity getOrigin() {
        return origin;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getToAirport() {
        return toAirport;
    }

    public DateTime getToDate() {
        return toDate;
    }

    public boolean isExcludeOa() {
        return excludeOa;
    }

    public boolean isShowPrices() {
        return showPrices;
    }

    /**
     * The only setter; all other fields keep their constructor values unless their public fields
     * are written directly.
     */
    public void setActivityIndex(int activityIndex) {
        this.activityIndex = activityIndex;
    }
}
