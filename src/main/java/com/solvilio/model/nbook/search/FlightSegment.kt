/*
 * Holds one flight leg of a search result as a mutable, serializable record whose fields all
 * default to null, so a segment can be built empty and filled in later.
 */
package com.solvilio.model.nbook.search

import com.solvilio.model.FlightServices
import java.io.Serializable

/**
 * Java serialization works only if non-null duration and services values are serializable too;
 * equality and hash code cover every var, so changing a field after storing the object in a hash
 * set breaks lookups.
 */
data class FlightSegment(
    var arrivalDate: String? = null,
    var arrivalDateRaw: String? = null,
    var arrivalDaysAhead: Int? = null,
    var arrivalTime: String? = null,
    var departureDate: String? = null,
    var departureDateRaw: String? = null,
    var departureDaysAhead: Int? = null,
    var departureTime: String? = null,
    var destinationCode: String? = null,
    var equipmentCode: String? = null,
    var flightNumber: String? = null,
    var marketingAirline: String? = null,
    var nextFlightLayover: String? = null,
    var nextFlightLayoverDuration: NextFlightLayoverDuration? = null,
    var numberOfStops: Int? = null,
    var operatingAirline: String? = null,
    var operatingAirlineFlightNumber: String? = null,
    var operatingAirlineName: String? = null,
    var originCode: String? = null,
    var segmentId: String? = null,
    var segmentIndex: Int? = null,
    var sequence: Int? = null,
    var totalFlightDuration: TotalFlightDuration? = null,
    var trip: String? = null,
    var flightServices: FlightServices? = null
) : Serializable
