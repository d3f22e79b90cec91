package com.solvilio.model;

import com.solvilio.model.flightstatus.FlightStatus;

import java.util.Date;

import com.solvilio.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;

import com.solvilio.util.DateUtils;

/**
 * Summary of a flight status for display in the UI.
 */
public class FlightSummary {

    public static final String EMPTY_STRING = "";
    public static final String ZERO_STRING = "0";

    private Flight flight;
    private int departureFlightStatusResourceId;
    private int arrivalFlightStatusResourceId;
    private int flightStatusResourceId;
    /**
     * Kept only in the fallback branch of calculate; every other branch overwrites both labels.
     */
    private int departureTimeLabelResourceId = R.string.flight_status_none;
    private int arrivalTimeLabelResourceId = R.string.flight_status_none;
    private int flightStatusSummaryResourceId;
    /**
     * Suffixes stay empty unless the matching time is delayed.
     */
    private String departureTimeLabelSuffix = EMPTY_STRING;
    private String arrivalTimeLabelSuffix = EMPTY_STRING;
    private String[] hoursAndMinutesDelay;
    private int daysBetweenDepartureAndArrival;
    private int daysBetweenScheduledAndActualArrival;
    private int daysBetweenScheduledAndActualDeparture;
    /**
     * Both stay null in the fallback branch of calculate, and the time formatters then receive
     * null.
     */
    private DateTime calculatedArrivalTime = null;
    private DateTime calculatedDepartureTime = null;

    /**
     * Creates an summary of a flight status for display in the UI.
     *
     * @param flight The flight attributes used to construct the summary.
     */
    public FlightSummary(Flight flight) {
        this.flight = flight;
        // calculate runs only here, so every derived field is a snapshot of the flight taken at
        // construction.
        calculate();
    }

    /**
     * Configures a summary of the flight status for display in the UI.
     */
    private void calculate() {
        // Cancelled is tested first, so it wins over any other status flag the flight also
        // reports.
        if (flight.isCancelled()) {
            flightStatusResourceId = departureFlightStatusResourceId = arrivalFlightStatusResourceId = R.string.flight_status_cancelled;
            flightStatusSummaryResourceId = R.string.flight_status_none;
            departureTimeLabelResourceId = arrivalTimeLabelResourceId = R.string.flight_time_scheduled;
            calculatedArrivalTime = flight.getScheduledGateArrival();
            calculatedDepartureTime = flight.getScheduledGateDeparture();
        } else if (flight.isLanded()) {
            flightStatusResourceId = R.string.flight_status_arrived;
            departureFlightStatusResourceId = R.string.flight_status_departed;
            arrivalFlightStatusResourceId = R.string.flight_status_landed;
            hoursAndMinutesDelay = flight.getArrivalUTCRegion() == null ? null : DateUtils.hoursAndMinutesSince(flight.getActualGateArrival());
            setFlightStatusSummaryResourceId(R.string.flight_summary_landed_minutes, R.string.flight_summary_landed_hours);
            departureTimeLabelResourceId = R.string.flight_status_departed;
            arrivalTimeLabelResourceId = R.string.flight_status_landed;
            calculatedArrivalTime = flight.getActualGateArrival();
            calculatedDepartureTime = flight.getActualGateDeparture();
        } else if (flight.isScheduled()) {
            departureTimeLabelResourceId = arrivalTimeLabelResourceId = R.string.flight_time_scheduled;
            if (flight.isDepartureDelayed()) {
                departureFlightStatusResourceId = arrivalFlightStatusResourceId = flightStatusResourceId = R.string.flight_status_delayed;
                hoursAndMinutesDelay = flight.getDepartureUTCRegion() == null ? null : DateUtils.hoursAndMinutesUntil(flight.getActualGateDeparture());
                departureTimeLabelSuffix = DateUtils.formatHoursAndMinutes(flight.getScheduledGateDeparture());
                calculatedDepartureTime = flight.getActualGateDeparture();
            } else {
                if (flight.isDepartureEarly()) {
                    departureFlightStatusResourceId = flightStatusResourceId = R.string.flight_status_early;
                } else if (flight.isDepartureUpdated()) {
                    departureFlightStatusResourceId = flightStatusResourceId = R.string.flight_status_updated;
                } else {
                    departureFlightStatusResourceId = flightStatusResourceId = R.string.flight_status_on_time;
                }
                if (flight.isArrivalEarly()) {
                    arrivalFlightStatusResourceId = R.string.flight_status_early;
                } else if (flight.isArrivalUpdated()) {
                    arrivalFlightStatusResourceId = R.string.flight_status_updated;
                } else {
                    arrivalFlightStatusResourceId = R.string.flight_status_on_time;
                }
                hoursAndMinutesDelay = flight.getDepartureUTCRegion() == null ? null : DateUtils.hoursAndMinutesUntil(flight.getActualGateDeparture());
                calculatedDepartureTime = flight.getActualGateDeparture();
            }
            // Runs after either sub-branch has set hoursAndMinutesDelay, so the summary reflects
            // the departure delay.
            setFlightStatusSummaryResourceId(R.string.flight_summary_departs_minutes, R.string.flight_summary_departs_hours);
            // Overrides the arrival id set in the branches above.
            if (flight.isArrivalDelayed()) {
                arrivalFlightStatusResourceId = R.string.flight_status_delayed;
                arrivalTimeLabelSuffix = DateUtils.formatHoursAndMinutes(flight.getScheduledGateArrival());
                calculatedArrivalTime = flight.getActualGateArrival();
            } else {
                if (flight.isArrivalEarly()) {
                    arrivalFlightStatusResourceId = R.string.flight_status_early;
                } else if (flight.isArrivalUpdated()) {
                    arrivalFlightStatusResourceId = R.string.flight_status_updated;
                } else {
                    arrivalFlightStatusResourceId = R.string.flight_status_on_time;
                }
                calculatedArrivalTime = flight.getActualGateArrival();
            }
        } else if (flight.isActive()) {
            departureFlightStatusResourceId = R.string.flight_status_departed;
            arrivalTimeLabelResourceId = R.string.flight_time_scheduled;
            departureTimeLabelResourceId = R.string.flight_status_departed;
            calculatedDepartureTime = flight.getActualGateDeparture();

            if (flight.isArrivalDelayed()) {
                flightStatusResourceId = arrivalFlightStatusResourceId = R.string.flight_status_delayed;
                hoursAndMinutesDelay = flight.getArrivalUTCRegion() == null ? null : DateUtils.hoursAndMinutesUntil(flight.getActualGateArrival());
                arrivalTimeLabelSuffix = DateUtils.formatHoursAndMinutes(flight.getScheduledGateArrival());
                calculatedArrivalTime = flight.getActualGateArrival();
            } else {
                if (flight.isArrivalEarly()) {
                    flightStatusResourceId = arrivalFlightStatusResourceId = R.string.flight_status_early;
                } else if (flight.isArrivalUpdated()) {
                    flightStatusResourceId = arrivalFlightStatusResourceId = R.string.flight_status_updated;
                } else {
                    flightStatusResourceId = arrivalFlightStatusResourceId = R.string.flight_status_on_time;
                }
                hoursAndMinutesDelay = flight.getArrivalUTCRegion() == null ? null : DateUtils.hoursAndMinutesUntil(flight.getActualGateArrival());
                calculatedArrivalTime = flight.getActualGateArrival();
            }

            setFlightStatusSummaryResourceId(R.string.flight_summary_arrives_minutes, R.string.flight_summary_arrives_hours);
        } else {
            // Unknown status: only this id is set; the other ids stay 0, the labels keep R.string.flight_status_none and
            // both calculated times stay null.
            flightStatusResourceId = R.string.flight_status_departed;
        }

        // Without a region the device's default zone is used, which can shift the calendar day
        // counts below.
        DateTimeZone departureDateTimeZone = flight.getDepartureUTCRegion() == null ? DateTimeZone.getDefault() : DateTimeZone.forTimeZone(flight.getDepartureUTCRegion());
        DateTimeZone arrivalUTCRegion = flight.getArrivalUTCRegion() == null ? DateTimeZone.getDefault() : DateTimeZone.forTimeZone(flight.getArrivalUTCRegion());

        // In the fallback branch calculatedArrivalTime is null, which Joda reads as the current
        // time. Departs 23:00 local on day 1, arrives 01:30 local on day 2: result 1.
        daysBetweenDepartureAndArrival = Days.daysBetween(new LocalDate(flight.getScheduledGateDeparture(), departureDateTimeZone), new LocalDate(calculatedArrivalTime, arrivalUTCRegion)).getDays();
        // Both dates are in the arrival zone. Scheduled 23:50, actual 00:20 the next day: result
        // 1; an earlier actual day gives a negative count.
        daysBetweenScheduledAndActualArrival = Days.daysBetween(new LocalDate(flight.getScheduledGateArrival(), arrivalUTCRegion), new LocalDate(calculatedArrivalTime, arrivalUTCRegion)).getDays();
        daysBetweenScheduledAndActualDeparture = Days.daysBetween(new LocalDate(flight.getScheduledGateDeparture(), departureDateTimeZone), new LocalDate(flight.getActualGateDeparture(), departureDateTimeZone)).getDays();
    }

    /**
     * Converts the resource id to its corresponding {@code FlightStatus}.
     *
     * @param flightStatusDisplayResource Resource Id
     * @return The {@code FlightStatus} mapping, {@code FlightStatus.Departed} if no other mapping is found.
     */
    private FlightStatus getFlightStatusFromResourceId(int flightStatusDisplayResource) {
        // Both R.string.flight_status_arrived and R.string.flight_status_landed map to Arrived; any id not listed here, such as R.string.flight_status_departed, yields
        // Departed.
        return flightStatusDisplayResource == R.string.flight_status_arrived ? FlightStatus.Arrived :
                flightStatusDisplayResource == R.string.flight_status_early ? FlightStatus.Early :
                        flightStatusDisplayResource == R.string.flight_status_landed ? FlightStatus.Arrived :
                                flightStatusDisplayResource == R.string.flight_status_cancelled ? FlightStatus.Cancelled :
                                        flightStatusDisplayResource == R.string.flight_status_delayed ? FlightStatus.Delayed :
                                                flightStatusDisplayResource == R.string.flight_status_updated ? FlightStatus.Updated :
                                                        flightStatusDisplayResource == R.string.flight_status_on_time ? FlightStatus.OnTime : FlightStatus.Departed;
    }

    /**
     * Picks the summary resource depending on whether there are hours associated with the delay.
     * @param flightStatusSummaryResourceId Used when the hours part of the delay is zero.
     * @param flightStatusResourceId Used otherwise.
     */
    private void setFlightStatusSummaryResourceId(int flightStatusSummaryResourceId, int flightStatusResourceId) {
        // Only an exact "0" in the hours slot picks the short summary; that slot is then blanked
        // in the shared array.
        if (hoursAndMinutesDelay != null && ZERO_STRING.compareTo(hoursAndMinutesDelay[0]) == 0) {
            this.flightStatusSummaryResourceId = flightStatusSummaryResourceId;
            hoursAndMinutesDelay[0] = EMPTY_STRING;
        } else {
            this.flightStatusSummaryResourceId = flightStatusResourceId;
        }
    }

    public int getArrivalDelayInDays(boolean compareToScheduledArrival) {
        return compareToScheduledArrival ? daysBetweenScheduledAndActualArrival : daysBetweenDepartureAndArrival;
    }

    public int getFlightStatusSummaryResourceId() {
        return flightStatusSummaryResourceId;
    }

    public DateTime getCalculatedArrivalTime() {
        return calculatedArrivalTime;
    }

    public DateTime getCalculatedDepartureTime() {
        return calculatedDepartureTime;
    }

    public int getDaysBetweenScheduledAndActualDeparture() {
        return daysBetweenScheduledAndActualDeparture;
    }

    public String[] getHoursAndMinutesDelay() {
        return hoursAndMinutesDelay;
    }

    public int getDepartureTimeLabelResourceId() {
        return departureTimeLabelResourceId;
    }

    public int getArrivalTimeLabelResourceId() {
        return arrivalTimeLabelResourceId;
    }

    public int getFlightStatusDisplayResource() {
        return flightStatusResourceId;
    }

    public String getDepartureTimeLabelSuffix() {
        return departureTimeLabelSuffix;
    }

    public String getArrivalTimeLabelSuffix() {
        return arrivalTimeLabelSuffix;
    }

    public Flight getFlight() {
        return flight;
    }

    /**
     * Determines how the departure flight status should be presented.
     * @return The flight status for the particular departure flight status resource id.
     */
    public FlightStatus getDepartureFlightStatus() {
        return getFlightStatusFromResourceId(departureFlightStatusResourceId);
    }

    /**
     * Determines how the arrival flight status should be presented.
     * @return The flight status for the particular arrival flight status resource id.
     */
    public FlightStatus getArrivalFlightStatus() {
        return getFlightStatusFromResourceId(arrivalFlightStatusResourceId);
    }

    /**
     * Determines whether a countdown should be shown.
     * @return True if there is a summary and a delay to count down. False otherwise.
     */
    public boolean hasCountdown() {
        // Cancelled flights set the summary to R.string.flight_status_none, so they never show a countdown.
        return flightStatusSummaryResourceId != R.string.flight_status_none && hoursAndMinutesDelay != null;
    }

    /**
     * Determines whether the calculated arrival falls on a later day than the scheduled departure.
     */
    public boolean isNextDayArrivalInTheContextOfDeparture() {
        return DateUtils.isNextDay(getFlight().getScheduledGateDeparture(), calculatedArrivalTime);
    }

    /**
     * Determines whether the calculated arrival falls on a later day than the given date.
     */
    public boolean isNextDayArrivalInTheContextOfToday(Date today) {
        DateTime todayDateTime = new DateTime(today);
        return DateUtils.isNextDay(todayDateTime, calculatedArrivalTime);
    }

    /**
     * Determines whether the calculated departure falls on a later day than the given date.
     */
    public boolean isNextDayLateDepartureInTheContextOfToday(Date today) {
        DateTime todayDateTime = new DateTime(today);
        return DateUtils.isNextDay(todayDateTime, calculatedDepartureTime);
    }

    /**
     * Determines whether the calculated arrival falls on an earlier day than the given date.
     */
    public boolean isPreviousDayEarlyArrivalInTheContextOfToday(Date today) {
        DateTime todayDateTime = new DateTime(today);
        return DateUtils.isNextDay(calculatedArrivalTime, todayDateTime);
    }

    /**
     * Determines whether the calculated departure falls on an earlier day than the given date.
     */
    public boolean isPreviousDayEarlyDepartureInTheContextOfToday(Date today) {
        DateTime todayDateTime = new DateTime(today);
        return DateUtils.isNextDay(calculatedDepartureTime, todayDateTime);
    }

    /**
     * Determines the arrival time to be displayed.
     * @return The calculated arrival time in text.
     */
    public String getHoursAndMinutesArrivalTime() {
        return DateUtils.formatHoursAndMinutes(calculatedArrivalTime);
    }

    /**
     * Determines the departure time to be displayed.
     * @return The calculated departure time in text.
     */
    public String getHoursAndMinutesDepartureTime() {
        return DateUtils.formatHoursAndMinutes(calculatedDepartureTime);
    }
}
