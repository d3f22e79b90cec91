package com.solvilio.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.joda.time.DateTime;

/**
 * Keeps the activity's inflater for later calendar views, plus the mode, the from, to and
 * selected dates, the month shown and the layout its weeks go in.
 */
public class BookingCalendar {
    public CalendarMode mode;
    public DateTime fromDate;
    public DateTime toDate;
    public DateTime selectedDate;
    /** The month shown; its days are the page's cells. */
    public DateTime month;
    public LayoutInflater inflater;
    public LinearLayout container;

    public BookingCalendar(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    public enum DayType {
        EMPTY, ENABLED, DISABLED, SELECTED, HIGHLIGHTED
    }



}
