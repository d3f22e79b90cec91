/*
 * Describes one flight's segments, departure and arrival summaries, operating airlines, stops and
 * total travel duration.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

/**
 * Every property defaults to null, so an instance can be built empty and filled in later through
 * its mutable properties.
 */
data class FlightDetails(
    var daysAhead: String? = null,
    var flightId: String? = null,
    var flightSegments: List<FlightSegment>? = null,
    var flightSummaryArrival: String? = null,
    var flightSummaryArrivalRaw: String? = null,
    var flightSummaryDeparture: String? = null,
    var flightSummaryDepartureRaw: String? = null,
    var flightSummaryOperatingAirlines: List<String>? = null,
    var flightSummaryStops: String? = null,
    var totalTravelDuration: TotalTravelDuration? = null
) : Serializable
