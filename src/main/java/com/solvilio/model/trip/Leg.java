package com.solvilio.model.trip;

import com.solvilio.model.Airport;
import com.solvilio.model.Flight;
import com.solvilio.model.FlightServices;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * One leg of a trip segment: a single flight between two airports, or a stop of another type.
 * Fields are public and also read through getters, like Segment's.
 */
public class Leg implements Serializable {
    public String type;
    public int flightNumber;
    public String originAirportCode;
    public String destinationAirportCode;
    public Airport originAirport;
    public Airport destinationAirport;
    public DateTime departureDateTime;
    public DateTime arrivalDateTime;
    public String status;
    public String operatingAirlineName;
    public FlightServices flightServices;
    /** The flight status last found for this leg. */
    public Flight flight;

    /**
     * Case-insensitive, like Segment.isFlight; a leg without a type is no flight.
     */
    public boolean isFlight() {
        return "flight".equalsIgnoreCase(type);
    }

    public int getFlightNumber() {
        return flightNumber;
    }

    public String getOriginAirportCode() {
        return originAirportCode;
    }

    public String getDestinationAirportCode() {
        return destinationAirportCode;
    }

    public Airport getOriginAirport() {
        return originAirport;
    }

    public void setOriginAirport(Airport originAirport) {
        this.originAirport = originAirport;
    }

    public Airport getDestinationAirport() {
        return destinationAirport;
    }

    public void setDestinationAirport(Airport destinationAirport) {
        this.destinationAirport = destinationAirport;
    }

    public DateTime getDepartureDateTime() {
        return departureDateTime;
    }

    public DateTime getArrivalDateTime() {
        return arrivalDateTime;
    }

    public String getStatus() {
        return status;
    }

    public FlightServices getFlightServices() {
        return flightServices;
    }
}
