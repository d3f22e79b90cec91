/*
 * Groups a flight's raw and formatted summary strings with its segment list and a FlightDuration;
 * every field is nullable.
 */
package com.solvilio.model.nbook.verify

/**
 * The generated copy is shallow, so a copied Flight shares its lists with the original.
 */
data class Flight(
        var bundle: String?,
        var daysAhead: Int?,
        var flightDuration: FlightDuration?,
        var flightId: String?,
        var flightSegmentList: List<FlightSegmentX>?,
        var flightSummaryArrival: String?,
        var flightSummaryArrivalRaw: String?,
        var flightSummaryDeparture: String?,
        var flightSummaryDepartureRaw: String?,
        var flightSummaryOperatingAirlines: List<String>?,
        var flightSummarystops: String?
)
