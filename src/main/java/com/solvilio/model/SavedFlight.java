/*
 * Records a saved flight together with whether it is treated as an arrival, the date it was looked
 * up for, when it was last updated and whether it is selected. The isSameAsFlight overloads match
 * entries by flight number and scheduled gate departure, while equals and hashCode use only the
 * wrapped flight. Expiry depends on how FlightDay classifies the stored for-date.
 */
package com.solvilio.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * A saved flight together with the date it was searched for and its selection state.
 */
public class SavedFlight implements Serializable {

    private Flight flight;

    private boolean selected;

    private Date lastUpdated;

    /**
     * Is arrival
     */
    private boolean isArrival;

    /**
     * For date
     */
    private DateTime forDate;


    /**
     * @return flight
     */
    public Flight getFlight() {
        return flight;
    }

    /**
     * @param flight
     */
    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    /**
     * @return the selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return the lastUpdated
     */
    public Date getLastUpdated() {
        return lastUpdated;
    }

    /**
     * @param lastUpdated the lastUpdated to set
     */
    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Compares the saved number with the decimal text of the given number. Joda's isEqual compares
     * instants, so the same moment expressed in different zones matches. Both overloads need
     * flight to be set.
     */
    public boolean isSameAsFlight(@NonNull Integer flightNumber, DateTime scheduledDeparture){
        return this.flight.getFlightNumber().equals(flightNumber.toString()) && this.flight.getScheduledGateDeparture().isEqual(scheduledDeparture);
    }

    /*
     Compare query object with saved flights objects. Checks flight number and scheduled departure only.
     */
    public boolean isSameAsFlight(Flight query){
        return this.flight.getFlightNumber().equals(query.getFlightNumber()) && this.flight.getScheduledGateDeparture().isEqual(query.getScheduledGateDeparture());
    }

    /**
     * Expiry comes from the for-date alone, through FlightDay, and not from the flight's own
     * times.
     */
    public boolean isExpired() {
        return getFlightDay() == FlightDay.OutOfRange;
    }

    public FlightDay getFlightDay(){
        return FlightDay.getFlightDay(forDate);
    }

    public boolean isArrival() {
        return isArrival;
    }

    public void setArrival(boolean arrival) {
        isArrival = arrival;
    }

    public DateTime getForDate() {
        return forDate;
    }

    public void setForDate(DateTime forDate) {
        this.forDate = forDate;
    }


    /**
     * The exact class check keeps subclasses from ever being equal. Entries for the same flight
     * are equal even if their selection or dates differ, and hashCode appends that same single
     * field so the two stay consistent.
     */
    @Override
    public boolean equals(@Nullable final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (obj.getClass() != getClass()) {
            return false;
        }
        final SavedFlight rhs = (SavedFlight) obj;
        return new EqualsBuilder()
                .append(this.flight, rhs.flight)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(flight)
                .toHashCode();
    }
}
