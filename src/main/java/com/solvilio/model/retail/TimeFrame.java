/*
 * Lists the four filter periods, each with a lowercase identifier string and a localized label
 * read from the app resources.
 */
package com.solvilio.model.retail;

import com.solvilio.R;

import com.solvilio.ApplicationContext;

public enum TimeFrame {
    thisWeek("thisweek"),
    nextWeek("nextweek"),
    thisMonth("thismonth"),
    nextMonth("nextmonth");
    /**
     * A fixed lowercase key for each constant, independent of the localized label.
     */
    public final String identifier;

    TimeFrame(String identifier) {
        this.identifier = identifier;
    }

    public String getDisplayValue() {
        int resId;
        switch (this) {
            case thisWeek:
                resId = R.string.filter_this_week;
                break;
            case nextWeek:
                resId = R.string.filter_next_week;
                break;
            case thisMonth:
                resId = R.string.filter_this_month;
                break;
            case nextMonth:
                resId = R.string.filter_next_month;
                break;
            // Unreachable for the four constants; the -1 makes the resId > 0 test below return an
            // empty string.
            default:
                resId = -1;
                break;
        }

        return resId > 0 ? ApplicationContext.getContext().getResources().getString(resId) : "";
    }

    public String getIdentifier() {
        return identifier;
    }
}
