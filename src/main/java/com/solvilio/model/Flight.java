package com.solvilio.model;

import androidx.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import org.apache.commons.lang3.StringUtils;

/**
 * The Flight.
 */
public class Flight extends BaseModel {

    /**
     * Active flight status. Indicates that the flight has departed and is
     * currently airborne.
     */
    public static final String ACTIVE = "A";

    /**
     * Cancelled flight status. Indicates that the flight was cancelled.
     */
    public static final String CANCELLED = "C";

    /**
     * Landed flight status. Indicates that the flight has successfully landed.
     */
    public static final String LANDED = "L";

    /**
     * Scheduled flight status. Indicates that the flight has not yet departed.
     */
    public static final String SCHEDULED = "S";

    private DateTime actualGateArrival;
    private DateTime actualGateDeparture;
    private String arrivalAirportCode;
    private String arrivalAirportName;
    private String arrivalCity;
    private String arrivalCountry;
    private String arrivalGate;
    private String arrivalProvince;
    private String arrivalRegion;
    private String arrivalTerminal;
    private TimeZone arrivalUTCRegion;
    private String carrierCode;
    private String delayReason;
    private String departureAirportCode;
    private String departureAirportName;
    private String departureCity;
    private String departureCountry;
    private String departureGate;
    private String departureProvince;
    private String departureRegion;
    private String departureTerminal;
    private TimeZone departureUTCRegion;
    private DateTime estimatedGateArrival;
    private DateTime estimatedGateDeparture;
    private String flightId;
    private String flightNumber;
    private String marketingCarrierCode;
    private String marketingCarrierFlightNumber;
    private DateTime scheduledGateArrival;
    private DateTime scheduledGateDeparture;
    private String status;

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Requires the exact class, so an instance of a subclass never equals a plain Flight.
        if (obj.getClass() != getClass()) {
            return false;
        }

        Flight rhs = (Flight) obj;
        // A flight's identity is its flight number plus its scheduled departure instant, as
        // hashCode takes it, so the same moment in different zones matches. A flight whose
        // scheduledGateDeparture is unset equals only one whose departure is unset too.
        return new EqualsBuilder()
                .append(flightNumber, rhs.flightNumber)
                .append(scheduledGateDeparture == null ? null : scheduledGateDeparture.getMillis(),
                        rhs.scheduledGateDeparture == null ? null : rhs.scheduledGateDeparture.getMillis())
                .isEquals();
    }

    /**
     * Get the actual gate arrival.
     *
     * @return Actual gate arrival
     */
    public DateTime getActualGateArrival() {
        return actualGateArrival;
    }

    /**
     * Get the actual gate departure.
     *
     * @return Actual gate departure
     */
    public DateTime getActualGateDeparture() {
        return actualGateDeparture;
    }

    /**
     * Get the arrival airport code.
     *
     * @return Arrival airport code
     */
    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    /**
     * Get the arrival airport name and code, ie. 'Charles De Gaulle Airport (CDG)'.
     *
     * @return Arrival airport name and code
     */
    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    /**
     * Get the arrival airport name without the code.
     *
     * @return Arrival airport name without the code
     */
    public String getArrivalAirportNameWithoutCode() {
        if (arrivalAirportName != null) {
            // Cuts at the last '(' and drops the space before it. For example, 'Charles De Gaulle
            // Airport (CDG)' has '(' at index 26, which gives substring(0, 25), 'Charles De Gaulle
            // Airport'. A name without a '(' after its first character is returned whole.
            int codeStart = arrivalAirportName.lastIndexOf("(");
            return codeStart > 0 ? arrivalAirportName.substring(0, codeStart - 1) : arrivalAirportName;
        }
        return "";
    }

    /**
     * Get the arrival city.
     *
     * @return Arrival city
     */
    public String getArrivalCity() {
        return arrivalCity;
    }

    /**
     * Get the arrival gate.
     *
     * @return Arrival gate
     */
    public String getArrivalGate() {
        // Gate and terminal getters never return null. An unset value comes back as an empty
        // string.
        return StringUtils.defaultString(arrivalGate);
    }

    /**
     * Get the arrival province.
     *
     * @return Arrival province
     */
    public String getArrivalProvince() {
        return arrivalProvince;
    }

    /**
     * Get the arrival terminal.
     *
     * @return Arrival terminal
     */
    public String getArrivalTerminal() {
        return StringUtils.defaultString(arrivalTerminal);
    }

    /**
     * @return TimeZone of Arrival.
     */
    public TimeZone getArrivalUTCRegion() {
        return arrivalUTCRegion;
    }

    /**
     * Get the delay reason.
     *
     * @return Delay reason
     */
    public String getDelayReason() {
        return delayReason;
    }

    /**
     * Get the departure airport code.
     *
     * @return Departure airport code
     */
    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    /**
     * Get the departure airport name and code, ie. 'Charles De Gaulle Airport (CDG)'.
     *
     * @return Departure airport name and code
     */
    public String getDepartureAirportName() {
        return departureAirportName;
    }

    /**
     * Get the departure airport name without the code.
     *
     * @return Departure airport name without the code
     */
    public String getDepartureAirportNameWithoutCode() {
        if (departureAirportName != null) {
            // Same trimming as getArrivalAirportNameWithoutCode. A name with no '(' is returned
            // whole.
            int codeStart = departureAirportName.lastIndexOf("(");
            return codeStart > 0 ? departureAirportName.substring(0, codeStart - 1) : departureAirportName;
        }
        return "";
    }

    /**
     * Get the departure city.
     *
     * @return Departure city
     */
    public String getDepartureCity() {
        return departureCity;
    }

    /**
     * Get the departure gate.
     *
     * @return Departure gate
     */
    public String getDepartureGate() {
        return StringUtils.defaultString(departureGate);
    }

    /**
     * Get the departure province.
     *
     * @return Departure province
     */
    public String getDepartureProvince() {
        return departureProvince;
    }

    /**
     * Get the departure terminal.
     *
     * @return Departure terminal
     */
    public String getDepartureTerminal() {
        return StringUtils.defaultString(departureTerminal);
    }

    /**
     * @return TimeZone of Departure
     */
    public TimeZone getDepartureUTCRegion() {
        return departureUTCRegion;
    }

    /**
     * Get the estimated gate arrival.
     *
     * @return Estimated gate arrival
     */
    public DateTime getEstimatedGateArrival() {
        return estimatedGateArrival;
    }

    /**
     * Get the estimated gate departure.
     *
     * @return Estimated gate departure
     */
    public DateTime getEstimatedGateDeparture() {
        return estimatedGateDeparture;
    }

    /**
     * Get the flight number.
     *
     * @return Flight number
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * @return The flight number with the carrier code, ie. WJ 115
     */
    public String getFlightNumberWithCarrier() {
        // String concatenation turns a null part into the text "null", for example "null 115" when
        // the carrier code is unset.
        return carrierCode + " " + flightNumber;
    }

    /**
     * Gets the flight summary.
     *
     * @return the flight summary
     */
    public FlightSummary getFlightSummary() {
        // Each call builds a new FlightSummary from this flight's current state.
        return new FlightSummary(this);
    }

    /**
     * Get the scheduled gate arrival.
     *
     * @return Scheduled gate arrival
     */
    public DateTime getScheduledGateArrival() {
        return scheduledGateArrival;
    }

    /**
     * Get the scheduled gate departure.
     *
     * @return Scheduled gate departure
     */
    public DateTime getScheduledGateDeparture() {
        return scheduledGateDeparture;
    }

    /**
     * Get the flight status.
     *
     * @return Flight status
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, the departure as its instant, so the
        // same moment in different zones hashes alike.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(flightNumber);
        builder.append(scheduledGateDeparture == null ? null : scheduledGateDeparture.getMillis());
        return builder.toHashCode();
    }

    /**
     * Is flight active boolean.
     *
     * @return True if the flight is active (in the air).
     */
    public boolean isActive() {
        // Puts the constant first in the comparison, so a null status reads as not active instead
        // of throwing.
        return ACTIVE.equals(status);
    }

    /**
     * Is flight active or scheduled but the arrival is delayed
     *
     * @return True if the arrival is delayed
     */
    public boolean isActiveOrScheduledArrivalDelayed() {
        // Landed or cancelled flights give false even when they arrived late, and so does a
        // flight with no status (constant-first comparisons).
        return (isArrivalDelayed() && ((ACTIVE.equals(status)) || SCHEDULED.equals(status)));
    }

    /**
     * Is flight arrival delayed boolean.
     *
     * @return True if the flight arrival is delayed.
     */
    public boolean isArrivalDelayed() {
        // Uses only the actual and scheduled times; estimated times are ignored. minutesBetween
        // counts whole minutes, so scheduled 10:00 with actual 10:15 is delayed, but 10:14:59 is
        // 14 minutes and is not. If either time is missing, the result is false.
        if (getActualGateArrival() != null && getScheduledGateArrival() != null) {
            Minutes minutes = Minutes.minutesBetween(getScheduledGateArrival(), getActualGateArrival());
            return minutes.getMinutes() >= 15;
        }
        return false;
    }

    /**
     * Is the flight arrival early boolean.
     *
     * @return True if the flight arrival is early.
     */
    public boolean isArrivalEarly() {
        if (getActualGateArrival() != null && getScheduledGateArrival() != null) {
            // The arguments are reversed so that a positive count means actual came before
            // scheduled. For example, actual 09:45 against scheduled 10:00 gives 15, which counts
            // as early.
            Minutes minutes = Minutes.minutesBetween(getActualGateArrival(), getScheduledGateArrival());
            return minutes.getMinutes() >= 15;
        }
        return false;
    }

    /**
     * Is the flight arrival updated.
     *
     * @return True if the flight arrival has been updated.
     */
    public boolean isArrivalUpdated() {
        if (getActualGateArrival() != null && getScheduledGateArrival() != null) {
            // True for any shift of 1 to 14 whole minutes in either direction, so it never
            // overlaps the delayed or early checks. A difference of 0 gives none of the three.
            int diffMin = Minutes.minutesBetween(getScheduledGateArrival(), getActualGateArrival()).getMinutes();
            diffMin = Math.abs(diffMin);
            return diffMin > 0 && diffMin < 15;
        }
        return false;
    }

    /**
     * Is flight cancelled boolean.
     *
     * @return True if the flight was cancelled.
     */
    public boolean isCancelled() {
        return CANCELLED.equals(status);
    }

    /**
     * Is flight departure delayed boolean.
     *
     * @return True if the flight departure is delayed.
     */
    public boolean isDepartureDelayed() {
        if (getActualGateDeparture() != null && getScheduledGateDeparture() != null) {
            // Applies the same 15-minute whole-minute rule as isArrivalDelayed, but to departure
            // times.
            Minutes minutes = Minutes.minutesBetween(getScheduledGateDeparture(), getActualGateDeparture());
            return minutes.getMinutes() >= 15;
        }
        return false;
    }

    /**
     * Is the flight departure early boolean.
     *
     * @return True if the flight departure is early.
     */
    public boolean isDepartureEarly() {
        if (getActualGateDeparture() != null && getScheduledGateDeparture() != null) {
            // Actual comes first, so departing at 09:45 against a scheduled 10:00 gives 15 and
            // counts as early.
            Minutes minutes = Minutes.minutesBetween(getActualGateDeparture(), getScheduledGateDeparture());
            return minutes.getMinutes() >= 15;
        }
        return false;
    }

    /**
     * Is the flight departure updated.
     *
     * @return True if the flight departure has been updated.
     */
    public boolean isDepartureUpdated() {
        if (getActualGateDeparture() != null && getScheduledGateDeparture() != null) {
            // A departure 1 to 14 minutes off either way counts as updated, not delayed or early.
            int diffMin = Minutes.minutesBetween(getScheduledGateDeparture(), getActualGateDeparture()).getMinutes();
            diffMin = Math.abs(diffMin);
            return diffMin > 0 && diffMin < 15;
        }
        return false;
    }

    /**
     * Is flight landed boolean.
     *
     * @return True if the flight has successfully landed.
     */
    public boolean isLanded() {
        return LANDED.equals(status);
    }

    /**
     * Is flight scheduled boolean.
     *
     * @return True if the flight departure is scheduled.
     */
    public boolean isScheduled() {
        // Constant-first comparison, so a null status gives false.
        return SCHEDULED.equals(status);
    }

    /**
     * Is flight scheduled but the departure is delayed
     *
     * @return True if the departure is delayed
     */
    public boolean isScheduledDepartureDelayed() {
        // Constant-first comparison, so a null status gives false.
        return (isDepartureDelayed() && (SCHEDULED.equals(status)));
    }

    /**
     * Sets the actual arrival gate.
     *
     * @param actualGateArrival DateTime object
     */
    public void setActualGateArrival(DateTime actualGateArrival) {
        this.actualGateArrival = actualGateArrival;
    }

    /**
     * Sets the actual departure gate.
     *
     * @param actualGateDeparture DateTime object
     */
    public void setActualGateDeparture(DateTime actualGateDeparture) {
        this.actualGateDeparture = actualGateDeparture;
    }

    /**
     * Sets the arrival airport time zone.
     *
     * @param aArrivalUTCRegion ARRIVAL AIRPORT TIMEZONE
     */
    public void setArrivalUTCRegion(final TimeZone aArrivalUTCRegion) {
        arrivalUTCRegion = aArrivalUTCRegion;
    }

    /**
     * Sets the delay reason.
     *
     * @param reason String
     */
    public void setDelayReason(String reason) {
        this.delayReason = reason;
    }

    /**
     * Sets the departure airport code.
     *
     * @param airportCode String
     */
    public void setDepartureAirportCode(String airportCode) {
        this.departureAirportCode = airportCode;
    }

    /**
     * Sets the departure airport time zone.
     *
     * @param departureUTCRegion DEPARTURE AIRPORT TIMEZONE
     */
    public void setDepartureUTCRegion(final TimeZone departureUTCRegion) {
        this.departureUTCRegion = departureUTCRegion;
    }

    /**
     * Sets the estimated arrival gate.
     *
     * @param estimatedGateArrival DateTime object
     */
    public void setEstimatedGateArrival(DateTime estimatedGateArrival) {
        this.estimatedGateArrival = estimatedGateArrival;
    }

    /**
     * Sets the estimated departure gate.
     *
     * @param estimatedGateDeparture DateTime object
     */
    public void setEstimatedGateDeparture(DateTime estimatedGateDeparture) {
        this.estimatedGateDeparture = estimatedGateDeparture;
    }

    /**
     * Sets the flight number.
     *
     * @param flightNumber String
     */
    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    /**
     * Sets the scheduled arrival gate.
     *
     * @param scheduledGateArrival DateTime object
     */
    public void setScheduledGateArrival(DateTime scheduledGateArrival) {
        this.scheduledGateArrival = scheduledGateArrival;
    }

    /**
     * Sets the scheduled departure gate.
     *
     * @param scheduledGateDeparture DateTime object
     */
    public void setScheduledGateDeparture(DateTime scheduledGateDeparture) {
        this.scheduledGateDeparture = scheduledGateDeparture;
    }

    /**
     * Sets the status.
     *
     * @param status String
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
