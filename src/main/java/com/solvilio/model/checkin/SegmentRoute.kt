/*
 * Mutable record of one flight segment's airports, marketing flight and local departure time, all
 * strings.
 */
package com.solvilio.model.checkin

data class SegmentRoute(
    var destinationAirportCode: String,
    var marketingCarrierCode: String,
    var marketingFlightNumber: String,
    var originAirportCode: String,
    var scheduledDepartureDateTimeLocal: String
)
