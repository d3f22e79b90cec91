package com.solvilio.model;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import org.joda.time.DateTime;

/**
 * The FlightSearch model.
 */
@Deprecated
public class FlightSearch implements Comparable<FlightSearch> {

    private String originAirport;
    private String destinationAirport;
    private DateTime fromDate;
    private DateTime toDate;
    /**
     * A new search defaults to its construction time, one adult, and no children or infants.
     */
    private DateTime created = DateTime.now();
    private int adults = 1;
    private int children = 0;
    private int infants = 0;

    @Override
    public int compareTo(FlightSearch another) {
        // Compares in reverse order, so a later created time sorts first. created is left out of
        // equals, so two equal searches can still compare unequal, and the reverse also holds.
        return another.getCreated().compareTo(getCreated());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FlightSearch flightSearch = (FlightSearch) obj;
        if (adults != flightSearch.adults) {
            return false;
        }
        if (children != flightSearch.children) {
            return false;
        }
        if (infants != flightSearch.infants) {
            return false;
        }
        // originAirport, destinationAirport and fromDate must be non-null on this side, or equals
        // throws NullPointerException. Only toDate tolerates null, because null marks a one-way
        // search.
        if (!originAirport.equals(flightSearch.originAirport)) {
            return false;
        }
        if (!destinationAirport.equals(flightSearch.destinationAirport)) {
            return false;
        }
        // isEqual compares instants, so the same departure moment given in different zones counts
        // as equal.
        if (!fromDate.isEqual(flightSearch.fromDate)) {
            return false;
        }
        // Two one-way searches match here. A one-way search never equals a round trip.
        return (toDate == null ? flightSearch.toDate == null : toDate.isEqual(flightSearch.toDate));

    }

    /**
     * Get the number of adults for this search.
     *
     * @return Number of adults
     */
    public int getAdults() {
        return adults;
    }

    /**
     * Get the number of children for this search.
     *
     * @return Number of children
     */
    public int getChildren() {
        return children;
    }

    /**
     * Get the created DateTime.
     *
     * @return Created DateTime
     */
    public DateTime getCreated() {
        return created;
    }

    /**
     * Get the destination airport.
     *
     * @return Destination airport
     */
    public String getDestinationAirport() {
        return destinationAirport;
    }

    /**
     * Get the from date.
     *
     * @return From date
     */
    public DateTime getFromDate() {
        return fromDate;
    }

    /**
     * Get the number of infants for this search.
     *
     * @return Number of infants
     */
    public int getInfants() {
        return infants;
    }

    /**
     * Get the number of passengers for this search.
     *
     * @return Number of passengers
     */
    public int getNumberOfPassenger() {
        // Infants are not counted. For example, 2 adults, 1 child and 1 infant give 3.
        return adults + children;
    }

    /**
     * Get the origin airport.
     *
     * @return Origin airport
     */
    public String getOriginAirport() {
        return originAirport;
    }

    /**
     * Get the to date.
     *
     * @return To date
     */
    public DateTime getToDate() {
        return toDate;
    }

    @Override
    public int hashCode() {
        // created is left out, matching equals, so the same search made at different times hashes
        // alike.
        HashCodeBuilder builder = new HashCodeBuilder(17, 37);
        builder.append(originAirport);
        builder.append(destinationAirport);
        builder.append(fromDate == null ? null : Long.valueOf(fromDate.getMillis()));
        builder.append(toDate == null ? null : Long.valueOf(toDate.getMillis()));
        builder.append(adults);
        builder.append(children);
        builder.append(infants);
        return builder.toHashCode();
    }

    /**
     * Is one way boolean.
     *
     * @return True if one way, false otherwise
     */
    public boolean isOneWay() {
        // A null toDate is the only marker of a one-way search. Setting any toDate makes the
        // search a round trip.
        return toDate == null;
    }

    /**
     * Is round trip boolean.
     *
     * @return True if round trip, false otherwise
     */
    public boolean isRoundTrip() {
        return !isOneWay();
    }

    /**
     * Set the number of adults for this search.
     *
     * @param adults Number of adults
     */
    public void setAdults(int adults) {
        this.adults = adults;
    }

    /**
     * Set the number of children for this search.
     *
     * @param children Number of children
     */
    public void setChildren(int children) {
        this.children = children;
    }

    /**
     * Set the created date.
     *
     * @param created Created date
     */
    public void setCreated(DateTime created) {
        this.created = created;
    }

    /**
     * Set the destination airport.
     *
     * @param destinationAirport Destination airport
     */
    public void setDestinationAirport(String destinationAirport) {
        this.destinationAirport = destinationAirport;
    }

    /**
     * Set the from date.
     *
     * @param fromDate From date
     */
    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    /**
     * Set the number of infants for this search.
     *
     * @param infants Number of infants
     */
    public void setInfants(int infants) {
        this.infants = infants;
    }

    /**
     * Set the origin airport.
     *
     * @param originAirport Origin airport
     */
    public void setOriginAirport(String originAirport) {
        this.originAirport = originAirport;
    }

    /**
     * Set the to date.
     *
     * @param toDate To date
     */
    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }
}
