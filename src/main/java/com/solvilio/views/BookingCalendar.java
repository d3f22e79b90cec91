package com.solvilio.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.joda.time.DateTime;

/**
 * Keeps the activity's inflater for later calendar views, plus the mode and the start, end and
 * selected dates.
 */
public class BookingCalendar {
    public CalendarMode mode;
    public DateTime startDate;
    public DateTime endDate;
    public DateTime selectedDate;
    public LayoutInflater inflater;
    public LinearLayout calendarLayout;

    public BookingCalendar(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    public enum DayType {
        EMPTY, ENABLED, DISABLED, SELECTED, HIGHLIGHTED
    }



}
