/*
 * Carries the state of a flight status detail screen: the flight searched for, whether it is an
 * arrival or a departure, the day shown and the per-day status list. The inherited date is only
 * seeded from the search string; getCurrentDate ignores it and instead reads the local date of
 * whichever FlightStatusDay the current flight day picks from flightStatusDayList.
 * getFlightStatusDay therefore returns null until setFlightStatusDayList has been called.
 * deepClone round-trips the model through Cloner serialization.
 */
package com.solvilio.views.models;

import com.solvilio.model.FlightDay;
import com.solvilio.model.FlightType;
import com.solvilio.model.flightstatus.FlightStatusDay;
import com.solvilio.model.flightstatus.FlightStatusDayList;

import core.app.util.cloning.Cloner;

import java.util.Date;

public class FlightStatusDetailViewModel extends DateNavigationViewModel {

    /**
     * Codes returned by getDepOrArv; any flight type other than Arrival maps to dep.
     */
    public static final String DEPARTURE = "dep";
    public static final String ARRIVAL = "arv";

    public String searchDate;

    public String flightNumber;

    public FlightType flightType;

    public String selectedFlightArrivalOrDepartureAirportCode;

    public boolean trackFlightSearchAnalytics;

    public boolean addToRecentHistory;

    public FlightDay selectedFlightDay;

    public boolean goBackToFlightSearch;

    public FlightStatusDayList flightStatusDayList;

    public FlightDay currentFlightDay;

    public State currentState = State.Active;

    public enum State {
        Active,
        Paused
    }

    /**
     * Creates a flight status detail view model from a flight number only.
     */
    public FlightStatusDetailViewModel(String flightNumber, boolean trackFlightSearchAnalytics) {
        // searchDate and selectedFlightDay stay null in this form, so flightExistsOnFlightDay
        // returns false.
        super(FlightDay.Today);

        this.trackFlightSearchAnalytics = trackFlightSearchAnalytics;
        this.flightNumber = flightNumber;
        this.flightType = FlightType.Departure;
        this.selectedFlightArrivalOrDepartureAirportCode = null;
        this.addToRecentHistory = true;
        this.goBackToFlightSearch = true;

        super.setCurrentDate(null);
    }

    /**
     * Creates a flight status detail view model from search parameters.
     */
    public FlightStatusDetailViewModel(String searchDate, FlightDay selectedFlightDay, String flightNumber,
                                       FlightType flightType, String selectedFlightArrivalOrDepartureAirportCode,
                                       boolean addToRecentHistory, boolean trackFlightSearchAnalytics) {

        super(selectedFlightDay);

        // Parsing a null or malformed searchDate throws, and the exception is swallowed: the
        // inherited date then stays null while searchDate still keeps the raw string.
        try {
            setCurrentDate(CURRENT_DATE_FORMAT.parse(searchDate));
        } catch (Exception e) {
            // The current date stays unset when the search date can't be parsed
        }

        // goBackToFlightSearch is not assigned here, so it stays false, unlike the flight-number
        // constructor, which sets it to true.
        this.trackFlightSearchAnalytics = trackFlightSearchAnalytics;
        this.flightNumber = flightNumber;
        this.flightType = flightType;
        this.selectedFlightArrivalOrDepartureAirportCode = selectedFlightArrivalOrDepartureAirportCode;
        this.addToRecentHistory = addToRecentHistory;
        this.searchDate = searchDate;
        this.selectedFlightDay = selectedFlightDay;
    }

    public FlightStatusDetailViewModel deepClone() {
        return Cloner.deserialize(Cloner.serialize(this), FlightStatusDetailViewModel.class);
    }

    public boolean flightExistsOnFlightDay() {
        // True only when the day the flight was found on matches the day currently shown; a null
        // selectedFlightDay gives false before equals is reached.
        return selectedFlightDay != null &&
                this.selectedFlightDay.equals(this.getFlightDay());
    }

    @Override
    public Date getCurrentDate() {
        // Reads the date from the loaded status for the current day, or returns null when none is
        // loaded; getFormattedCurrentDate still formats the stored field, so the two can differ.
        FlightStatusDay detailFlightStatusDay = this.getFlightStatusDay();
        return detailFlightStatusDay != null ? detailFlightStatusDay.getAirportLocalArrivalOrDepartureDate() : null;
    }

    public FlightDay getCurrentFlightDay() {
        return currentFlightDay;
    }

    public State getCurrentState() {
        return currentState;
    }

    public String getDepOrArv() {
        return this.isArrival() ? ARRIVAL : DEPARTURE;
    }

    public String getFlightNumber() {
        return this.flightNumber;
    }

    public FlightStatusDay getFlightStatusDay() {
        // The null checks come first because the equals calls below are made on getFlightDay().
        if (this.getFlightDay() == null || flightStatusDayList == null) {
            return null;
        } else if (this.getFlightDay().equals(FlightDay.Today)) {
            return flightStatusDayList.getToday();
        } else if (this.getFlightDay().equals(FlightDay.Tomorrow)) {
            return flightStatusDayList.getTomorrow();
        } else {
            // Any flight day other than Today or Tomorrow falls through to the yesterday entry.
            return flightStatusDayList.getYesterday();
        }
    }

    public FlightStatusDayList getFlightStatusDayList() {
        return this.flightStatusDayList;
    }

    public FlightType getFlightType() {
        return this.flightType;
    }

    public String getSelectedFlightArrivalOrDepartureAirportCode() {
        return this.selectedFlightArrivalOrDepartureAirportCode;
    }

    public String getWSFlightNumber() {
        // Flight number 123 gives "WS 123"; a null number gives "WS null".
        return "WS " + flightNumber;
    }


    public boolean isArrival() {
        // Throws NullPointerException when flightType is null, since equals is called on the
        // field.
        return this.flightType.equals(FlightType.Arrival);
    }

    public boolean isDeparture() {
        return this.flightType.equals(FlightType.Departure);
    }

    public void setCurrentFlightDay(FlightDay currentFlightDay) {
        this.currentFlightDay = currentFlightDay;
    }

    public void setCurrentState(State currentState) {
        this.currentState = currentState;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setFlightStatusDayList(FlightStatusDayList flightStatusDayList) {
        this.flightStatusDayList = flightStatusDayList;
    }

    public void setSelectedFlightArrivalOrDepartureAirportCode(String selectedFlightArrivalOrDepartureAirportCode) {
        this.selectedFlightArrivalOrDepartureAirportCode = selectedFlightArrivalOrDepartureAirportCode;
    }

    public boolean shouldAddToRecentHistory() {
        return this.addToRecentHistory;
    }

    public boolean shouldTrackFlightSearchAnalytics() {
        return this.trackFlightSearchAnalytics;
    }

}
