/*
 * Holds the flight day and calendar date chosen for date navigation, with Today as the default
 * day, and renders the date as a digit-only year, month and day string.
 */
package com.solvilio.views.models;

import com.solvilio.model.FlightDay;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateNavigationViewModel implements ViewModel {

    public static final SimpleDateFormat CURRENT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public FlightDay flightDay;
    public Date currentDate;

    /**
     * Starts on Today with no date set.
     */
    public DateNavigationViewModel() {
        this(FlightDay.Today);
    }

    public DateNavigationViewModel(FlightDay flightDay) {
        this.flightDay = flightDay;
    }

    public Date getCurrentDate() {
        return this.currentDate;
    }

    public FlightDay getFlightDay() {
        return this.flightDay;
    }

    public String getFormattedCurrentDate() {
        // Returns null rather than formatting when no date is set; otherwise gives eight
        // zero-padded digits for a four-digit year.
        if (currentDate == null) {
            return null;
        } else {
            return CURRENT_DATE_FORMAT.format(currentDate);
        }
    }

    public void setCurrentDate(final Date currentDate) {
        this.currentDate = currentDate;
    }

    public void setFlightDay(final FlightDay flightDay) {
        this.flightDay = flightDay;
    }

}
