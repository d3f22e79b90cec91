/*
 * Serializable model of one trip segment, a flight or a layover, holding airports, scheduled and
 * updated times, status flags and legs as public fields that also have getters and setters.
 * Derived checks measure whole hours between the clock and the scheduled departure or arrival,
 * truncated toward zero. They combine that with the itinerary airline type to decide whether
 * check-in and flight status apply. The nested Builder fills a single Segment in place, starting
 * as a SolviLio flight with an empty leg array.
 */
package com.solvilio.model.trip;

import com.solvilio.model.Airport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class Segment implements Serializable {
    public String originAirportCode;
    public String destinationAirportCode;
    public String flightNumber;
    public Airport originAirport;
    public Airport destinationAirport;
    public DateTime departureDateTime;
    public DateTime arrivalDateTime;
    public Date lastUpdatedDepartureRefreshTimestamp;
    public boolean delayed;
    public boolean earlyDeparture;
    public boolean cancelled;
    public boolean landed;
    public String itineraryAirlineType;
    public String marketingAirlineCode;
    public String operatingAirlineName;
    public Leg[] legs;
    /**
     * isActive treats only the exact, case-sensitive value "A" as active.
     */
    public String status;
    /**
     * isFlight compares this case-insensitively with "flight"; the Builder writes either "flight"
     * or "layover".
     */
    public String type;
    public Integer durationMinutes;
    /**
     * Boxed, so it can be left unset; Builder.setTypeLayover sets it to true.
     */
    public Boolean layover;
    public boolean hasPassInWallet;
    /**
     * When this is null, getUpdatedDepartureDateTime falls back to departureDateTime.
     */
    public DateTime updatedDepartureDateTime;
    public DateTime updatedArrivalDateTime;

    /**
     * The two itinerary types that isSolviLioFlight accepts, matched exactly.
     */
    public static final String _SOLVILIO_ITINERARY_TYPE = "SOLVILIO";
    public static final String _ENCORE_ITINERARY_TYPE = "ENCORE";

    public Segment() {

    }

    public DateTime getArrivalDateTime() {
        return arrivalDateTime;
    }

    /**
     * Whole hours until the scheduled, not the updated, departure: the millisecond gap divided by
     * 3,600,000, truncated toward zero. A departure 90 minutes ahead gives 1, 59 minutes ahead or
     * 59 minutes past both give 0, and 61 minutes past gives -1.
     */
    public long getCountdownInHours() {
        Date dateFlightDeparture = getDepartureDateTime().toDate();
        Date currentDateTime = new DateTime().toDate();

        long diff = dateFlightDeparture.getTime() - currentDateTime.getTime();
        long diffHours = diff / (60 * 60 * 1000);
        return diffHours;
    }


    public DateTime getDepartureDateTime() {
        return departureDateTime;
    }

    public Airport getDestinationAirport() {
        return destinationAirport;
    }

    public String getDestinationAirportCode() {
        return destinationAirportCode;
    }

    public Integer getDurationMinutes() {
        return durationMinutes;
    }

    /**
     * Parses the flight number as a decimal int, so "0123" becomes 123; null or text that is not a
     * plain integer throws NumberFormatException.
     */
    public int getFlightIntegerNumber() {
        return Integer.valueOf(flightNumber);
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * Marketing airline code followed by the flight number with its leading zeros dropped, so code
     * "XY" and number "045" give "XY45".
     */
    public String getFlightNumberWithMarketingAirlineCode() {
        return (getMarketingAirlineCode() + getFormattedFlightNumber());
    }

    public String getFormattedFlightNumber() {
        return (new StringBuilder("").append(this.getFlightIntegerNumber()).toString());
    }

    /**
     * Whole hours since the scheduled arrival, truncated toward zero: negative before arrival, 0
     * during the first hour after it, and 1 from 60 to 119 minutes after it.
     */
    public long getHoursAfterArrival() {
        Date currentDateTime = new DateTime().toDate();
        Date dateFlightArrival = getArrivalDateTime().toDate();

        long diff = currentDateTime.getTime() - dateFlightArrival.getTime();
        long diffHours = diff / (60 * 60 * 1000);
        return diffHours;
    }

    public String getItineraryAirlineType() {
        return itineraryAirlineType;
    }

    public Date getLastUpdatedDepartureRefreshTimestamp() {
        return lastUpdatedDepartureRefreshTimestamp;
    }

    public Leg[] getLegs() {
        return legs;
    }

    public String getMarketingAirlineCode() {
        return marketingAirlineCode;
    }

    /**
     * Counts the legs whose Leg.isFlight returns false; an empty leg array gives 0.
     */
    public int getNumberOfStops() {
        int numberOfStops = 0;

        for (Leg leg : getLegs()) {
            if (!leg.isFlight()) {
                numberOfStops++;
            }
        }

        return numberOfStops;
    }

    public Airport getOriginAirport() {
        return originAirport;
    }

    public String getOriginAirportCode() {
        return originAirportCode;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public DateTime getUpdatedArrivalDateTime() {
        return updatedArrivalDateTime;
    }

    /**
     * Prefers the updated departure and falls back to the scheduled one; getUpdatedArrivalDateTime
     * above has no such fallback.
     */
    public DateTime getUpdatedDepartureDateTime() {
        if (updatedDepartureDateTime != null) {
            return updatedDepartureDateTime;
        } else {
            return departureDateTime;
        }
    }

    public boolean hasPassInWallet() {
        return hasPassInWallet;
    }

    /**
     * True only when status is exactly "A"; a null status gives false.
     */
    public boolean isActive() {
        if(status != null){
            return "A".compareTo(status) ==0;
        }
        return false;

    }

    public boolean isCanceled() {
        return cancelled;
    }


    /**
     * Open from under 24 whole hours before departure until under 2 hours after arrival. At 23h59m
     * before departure the countdown is 23, and at 1h59m after arrival the hours-after value is 1,
     * so both pass. isFlightStatusAvailableForTrip below applies the same three conditions.
     */
    public boolean isCheckinAndFlightStatusAvailable() {
        return isSolviLioFlight()
                && getCountdownInHours() < 24
                && getHoursAfterArrival() <= 1;
    }

    public boolean isDelayed() {
        return delayed;
    }

    public boolean isEarlyDeparture() {
        return earlyDeparture;
    }

    /**
     * A segment made with Builder.setTypeLayover has type "layover" and returns false here.
     */
    public boolean isFlight() {
        return getType().equalsIgnoreCase("flight");
    }

    /**
     * Both sides are parsed to ints, so "7" matches "007".
     */
    public boolean isFlightNumber(String flightNumber) {
        return getFlightIntegerNumber() == Integer.valueOf(flightNumber);
    }

    public boolean isFlightStatusAvailableForTrip() {
        return isSolviLioFlight()
                && getCountdownInHours() < 24
                && getHoursAfterArrival() <= 1;
    }

    public boolean isLanded() {
        return landed;
    }

    public Boolean isLayover() {
        return layover;
    }

    /**
     * True for non-cancelled segments of any other itinerary type from 24 whole hours before
     * departure. Because of truncation the countdown only turns negative 60 minutes after
     * departure, so it stays true until then.
     */
    public boolean isNonSolviLioFlightWithin24hoursOfDeparture() {
        return !isCanceled() && !isSolviLioFlight() && getCountdownInHours() < 24 && getCountdownInHours() >= 0;
    }

    /**
     * Needs a countdown from 1 to 23, so this closes once departure is under 60 minutes away, when
     * the countdown reaches 0.
     */
    public boolean canCheckin() {
        return isSolviLioFlight()
                && getCountdownInHours() < 24
                && getCountdownInHours() > 0;
    }

    /**
     * Epoch milliseconds exactly 24 hours before the scheduled departure; a 10:00 departure gives
     * 10:00 the day before, whatever the updated departure time is.
     */
    public long canCheckInAt() {
        return getDepartureDateTime().minusHours(24).getMillis();
    }

    /**
     * The complement of the countdown < 24 test for SolviLio segments: true while at least 24
     * whole hours remain, before the check-in window opens.
     */
    public boolean isWesjetFlightAndFlightBefore24hoursOfDeparture() {
        return isSolviLioFlight() && getCountdownInHours() >= 24;
    }

    /**
     * Encore segments count as SolviLio. Matching is exact and case-sensitive.
     */
    public boolean isSolviLioFlight() {
        return (getItineraryAirlineType() != null) &&
                (getItineraryAirlineType().equals(_SOLVILIO_ITINERARY_TYPE)
                        || getItineraryAirlineType().equals(_ENCORE_ITINERARY_TYPE));
    }

    /**
     * Two segments match when neither is a layover, their flight numbers are numerically equal and
     * their scheduled departures are the same instant. Joda's isEqual compares milliseconds, so
     * equal instants in different time zones still match.
     */
    public boolean match(Segment segment) {
        return !layover &&
                !segment.isLayover() &&
                segment.isFlightNumber(flightNumber) &&
                segment.getDepartureDateTime().isEqual(departureDateTime);
    }

    public void setArrivalDateTime(DateTime arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    public void setDepartureDateTime(DateTime departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    /**
     * A null airport is ignored, so this cannot clear the field; setOriginAirport works the same
     * way.
     */
    public void setDestinationAirport(Airport destinationAirport) {
        if (destinationAirport != null) {
            this.destinationAirport = destinationAirport;
        }
    }

    public void setDestinationAirportCode(String destinationAirportCode) {
        this.destinationAirportCode = destinationAirportCode;
    }


    public void setEarlyDeparture(boolean earlyDeparture) {
        this.earlyDeparture = earlyDeparture;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setHasPassInWallet(boolean hasPassInWallet) {
        this.hasPassInWallet = hasPassInWallet;
    }

    public void setItineraryAirlineType(String itineraryAirlineType) {
        this.itineraryAirlineType = itineraryAirlineType;
    }

    public void setLanded(boolean landed) {
        this.landed = landed;
    }

    public void setLastUpdatedDepartureRefreshTimestamp(Date lastUpdatedDepartureRefreshTimestamp) {
        this.lastUpdatedDepartureRefreshTimestamp = lastUpdatedDepartureRefreshTimestamp;
    }

    public void setLayover(Boolean layover) {
        this.layover = layover;
    }

    public void setLegs(Leg[] legs) {
        this.legs = legs;
    }

    public void setMarketingAirlineCode(String marketingAirlineCode) {
        this.marketingAirlineCode = marketingAirlineCode;
    }

    public void setOriginAirport(Airport originAirport) {
        if (originAirport != null) {
            this.originAirport = originAirport;
        }
    }

    public void setOriginAirportCode(String originAirportCode) {
        this.originAirportCode = originAirportCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedArrivalDateTime(DateTime updatedArrivalDateTime) {
        this.updatedArrivalDateTime = updatedArrivalDateTime;
    }

    public void setUpdatedDepartureDateTime(DateTime updatedDepartureDateTime) {
        this.updatedDepartureDateTime = updatedDepartureDateTime;
    }

    /**
     * Mutates a single Segment instance. build returns that same instance, so later builder calls
     * also change a segment already built. The no-argument form yields a SolviLio flight with no
     * legs.
     */
    public static class Builder {
        public Segment segment = new Segment();

        public Builder() {
            segment.itineraryAirlineType = _SOLVILIO_ITINERARY_TYPE;
            segment.type = "flight";
            // An empty array rather than null lets add and getNumberOfStops work before any leg is
            // added.
            segment.legs = new Leg[0];
        }

        /**
         * Applies none of the defaults of the no-argument form, so add needs the wrapped segment's
         * legs to be non-null.
         */
        public Builder(Segment segment) {
            this.segment = segment;
        }

        /**
         * Arrays have a fixed length, so each call copies the current legs into a list, appends
         * one, and stores a new array that is one longer, keeping insertion order.
         */
        public Builder add(Leg leg) {
            List<Leg> legs = new ArrayList<Leg>(Arrays.asList(segment.legs));
            legs.add(leg);
            segment.legs = legs.toArray(new Leg[legs.size()]);
            return this;
        }

        public Segment build() {
            return segment;
        }

        public Builder setArrivalTime(DateTime dateTime) {
            segment.setArrivalDateTime(dateTime);
            return this;
        }

        public Builder setDepartureTime(DateTime dateTime) {
            segment.setDepartureDateTime(dateTime);
            return this;
        }

        /**
         * Also takes the code from the airport and copies its name into its city. The segment
         * stores the very object passed in, so the caller's Airport changes too. Null leaves the
         * segment unchanged.
         */
        public Builder setDestinationAirport(Airport airport) {
            if (airport != null) {
                segment.destinationAirport = airport;
                segment.destinationAirportCode = airport.getCode();
                segment.destinationAirport.setCity(airport.getName());
            }
            return this;
        }

        public Builder setDestinationAirportCode(String code) {
            segment.destinationAirportCode = code;
            return this;
        }

        public Builder setDurationMinutes(Integer minutes) {
            segment.durationMinutes = minutes;
            return this;
        }

        public Builder setOriginAirport(Airport airport) {
            if (airport != null) {
                segment.originAirport = airport;
                segment.originAirportCode = airport.getCode();
                segment.originAirport.setCity(airport.getName());
            }
            return this;
        }

        public Builder setOriginAirportCode(String code) {
            segment.originAirportCode = code;
            return this;
        }

        /**
         * After this, isFlight returns false and match returns false for this segment.
         */
        public Builder setTypeLayover() {
            segment.type = "layover";
            segment.layover = true;
            return this;
        }
    }
}
