/*
 * Holds one flight-status topic request: the flight number, its scheduled departure time, its
 * departure airport code and whether to subscribe or unsubscribe. The two constructors fill the
 * same three flight fields, one from a Flight and one from a trip Leg, so listeners read either
 * source the same way.
 */
package com.solvilio.event.notifications;

import com.solvilio.model.Flight;
import com.solvilio.model.trip.Leg;
import com.solvilio.notifications.TopicSubscribeType;

import org.joda.time.DateTime;

public class FlightStatusTopicEvent {
    public String flightNumber;
    public DateTime scheduledDepartureTime;
    public String departureAirportCode;
    public TopicSubscribeType topicSubscribeType;

    public FlightStatusTopicEvent(Flight flight, TopicSubscribeType topicSubscribeType) {
        this.flightNumber = flight.getFlightNumber();
        this.scheduledDepartureTime = flight.getScheduledGateDeparture();
        this.departureAirportCode = flight.getDepartureAirportCode();
        this.topicSubscribeType = topicSubscribeType;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public DateTime getScheduledDepartureTime() {
        return scheduledDepartureTime;
    }

    /**
     * Only SUBSCRIBE gives true; any other type, or a null type, gives false.
     */
    public boolean isSubscribe() {
        return topicSubscribeType == TopicSubscribeType.SUBSCRIBE;
    }

    public FlightStatusTopicEvent(Leg leg, TopicSubscribeType topicSubscribeType){
        // Formatting with "%s" always yields a String: a null flight number becomes the text
        // "null", not null.
        this.flightNumber = String.format("%s", leg.getFlightNumber());
        this.scheduledDepartureTime = leg.getDepartureDateTime();
        this.departureAirportCode = leg.getOriginAirportCode();
        this.topicSubscribeType = topicSubscribeType;
    }
}
