package com.solvilio.model.trip;

import com.solvilio.model.Airport;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Hours;

/**
 * One origin-to-destination leg made of ordered segments, which can include non-flight entries
 * such as layovers.
 */
public class OriginDestination implements Serializable {
    public Segment[] segments;
    public String originAirportCode;
    public Airport originAirport;
    public String destinationAirportCode;
    public Airport destinationAirport;
    public DateTime departureDateTime;
    public DateTime arrivalDateTime;
    public Integer durationMinutes;

    /**
     * Checks if this instance departs within the given delta time in milliseconds.
     *
     * @param deltaTimeMs differential time to be check against in milliseconds
     * @return true only if the difference between the departure time and now() is within
     * the differential time otherwise it returns false
     */
    public boolean departsIn(long deltaTimeMs) {
        // departureDateTime must be set. A departure already in the past gives a negative value
        // and returns false; e.g. departing in 2 h with a 3 h delta returns true.
        long timeToDeparture = departureDateTime.toDate().getTime() - DateTime.now().getMillis();
        return timeToDeparture > 0 && timeToDeparture <= deltaTimeMs;
    }

    public DateTime getArrivalDateTime() {
        return arrivalDateTime;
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

    public Airport getOriginAirport() {
        return originAirport;
    }

    public int getFirstFlightNumberInteger() {
        // Uses segments[0] whatever its type; throws if there are no segments.
        return segments[0].getFlightIntegerNumber();
    }

    public String getFirstSolviLioOperatedOriginAirportCode() {
        // Segments are checked in order; returns null when none qualify.
        for (Segment segment : getFlightSegments()) {
            // first segment that is not canceled and has check-in and flight status available
            if (!segment.isCanceled() && segment.isCheckinAndFlightStatusAvailable()) {
                return segment.getOriginAirportCode();
            }
        }
        return null;
    }

    /**
     * Return list of flight segments
     *
     * @return list of segments that only represent flights
     */
    public List<Segment> getFlightSegments() {
        ArrayList<Segment> flightSegments = new ArrayList<>();
        for (Segment segment : getSegments()) {
            // Exact match on "flight"; each segment's type must be non-null.
            if (segment.getType().equals("flight")) {
                flightSegments.add(segment);
            }
        }
        return flightSegments;
    }

    public long getNumberOfHoursSinceArrival() {
        // Whole hours, truncated toward zero: 90 minutes after arrival gives 1, and the value is
        // negative before arrival.
        return Hours.hoursBetween(getArrivalDateTime(), DateTime.now()).getHours();
    }

    public String getOriginAirportCode() {
        return originAirportCode;
    }

    public Segment[] getSegments() {
        return segments;
    }

    public int getUniqueIntegerIdentifier(String pnr) {
        Segment firstSegment = segments[0];
        // Key is pnr + first flight number + departure DateTime text. The text includes the zone
        // offset, so the same instant in another zone gives a different value, and different keys
        // can still collide.
        return new StringBuilder(pnr).append(firstSegment.getFlightNumber()).append(firstSegment.getDepartureDateTime().toString()).toString().hashCode();
    }

    /**
     * Return arrival time of the last flight, which is considered to be the final destination.
     *
     * @return last flight's arrival time.
     */
    public DateTime getUpdatedArrivalDateTime() {
        // Get the flights on this trip.
        List<Segment> flightSegments = getFlightSegments();
        // Returns null when the leg has no flight segments.
        if (!flightSegments.isEmpty()) {
            int lastFlightIndex = flightSegments.size() - 1;
            // Get the latest flight in the trip. This is considered to be the final destination and determine trip's end
            Segment segment = flightSegments.get(lastFlightIndex);
            // Return the updated destination value
            return segment.getUpdatedArrivalDateTime();
        }
        return null;
    }

    public boolean hasPassInWallet() {
        for (Segment segment : getFlightSegments()) {
            if (!segment.isCanceled() && segment.hasPassInWallet()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasStarted() {
        // Strictly before now; a departure at this exact instant has not started.
        return getDepartureDateTime().toDate().before(new Date());
    }

    public boolean isCheckinAndFlightStatusAvailable() {
        for (Segment segment : getFlightSegments()) {
            if (!segment.isCanceled() && segment.isCheckinAndFlightStatusAvailable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isDelayed() {
        DateTime updatedArrival = getUpdatedArrivalDateTime();
        return updatedArrival != null && !updatedArrival.isEqual(getArrivalDateTime());
    }

    public boolean isFlown() {
        return new DateTime().toDate().after(getArrivalDateTime().toDate());
    }

    public boolean isInFlight() {
        Date now = new DateTime().toDate();
        // Both bounds are strict, so the exact departure and arrival instants are not in flight.
        return now.after(getDepartureDateTime().toDate()) && now.before(getArrivalDateTime().toDate());
    }

    public boolean isWesjetFlightAndFlightBefore24hoursOfDeparture() {
        for (Segment segment : getFlightSegments()) {
            if (segment.isWesjetFlightAndFlightBefore24hoursOfDeparture()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if two Origin Destination elements are for the exact same trip
     *
     * @param other OriginDestination which is compared for equality against this object
     * @return true if they are equal; false otherwise
     */
    public boolean match(OriginDestination other) {
        // other must be non-null, and legs with different segment counts never match.
        if (other.getSegments().length != this.segments.length) {
            return false;
        }
        for (int i = 0; i < this.segments.length; i++) {
            // Layover positions are skipped; only non-layover segments at the same index are
            // compared.
            if (!this.segments[i].isLayover() && !this.segments[i].match(other.getSegments()[i])) {
                return false;
            }
        }
        return true;
    }

    public void setArrivalDateTime(DateTime arrivalDateTime) {
        this.arrivalDateTime = arrivalDateTime;
    }

    public void setDepartureDateTime(DateTime departureDateTime) {
        this.departureDateTime = departureDateTime;
    }

    public void setDestinationAirport(Airport destinationAirport) {
        // A null airport is ignored and the previous value kept, unlike the code setters, which
        // accept null.
        if (destinationAirport != null) {
            this.destinationAirport = destinationAirport;
        }
    }

    public void setDestinationAirportCode(String destinationAirportCode) {
        this.destinationAirportCode = destinationAirportCode;
    }

    public void setDurationMinutes(Integer durationMinutes) { this.durationMinutes = durationMinutes; }

    public void setOriginAirport(Airport originAirport) {
        if (originAirport != null) {
            this.originAirport = originAirport;
        }
    }

    public void setOriginAirportCode(String originAirportCode) {
        this.originAirportCode = originAirportCode;
    }

    public void setSegments(Segment[] segments) {
        this.segments = segments;
    }

    static public class Builder {
        public OriginDestination od;

        public Builder() {
            this.od = new OriginDestination();
            // Starts with an empty array so add() always has an array to copy from.
            this.od.segments = new Segment[0];
        }

        /**
         * Wraps the given instance; every builder call changes it in place.
         */
        public Builder(OriginDestination originDestination) {
            this.od = originDestination;
        }

        public Builder add(Segment segment) {
            // Each add copies the array into a new one, so adding n segments costs O(n²) copies in
            // total.
            List<Segment> list = new ArrayList<>(Arrays.asList(od.segments));
            list.add(segment);
            od.segments = list.toArray(new Segment[list.size()]);
            return this;
        }

        public OriginDestination build() {
            return od;
        }

        public Builder setArrivalTime(DateTime time) {
            od.setArrivalDateTime(time);
            return this;
        }

        public Builder setDepartureTime(DateTime time) {
            od.setDepartureDateTime(time);
            return this;
        }

        public Builder setDestinationAirport(Airport airport) {
            if (airport != null) {
                // The caller's Airport is stored, not copied, so the setCity call below changes
                // the caller's object as well.
                od.destinationAirport = airport;
                od.destinationAirportCode = airport.getCode();
                // use the airport name as the city
                od.destinationAirport.setCity(airport.getName());
            }
            return this;
        }

        public Builder setDestinationAirportCode(String code) {
            od.destinationAirportCode = code;
            return this;
        }

        public Builder setOriginAirport(Airport airport) {
            if (airport != null) {
                // The caller's Airport is stored, not copied, so the setCity call below changes
                // the caller's object as well.
                od.originAirport = airport;
                od.originAirportCode = airport.getCode();
                // use the airport name as the city
                od.originAirport.setCity(airport.getName());
            }
            return this;
        }

        public Builder setOriginAirportCode(String code) {
            od.originAirportCode = code;
            return this;
        }
    }
}
