/*
 * Holds one flight segment as a mutable data class whose properties are all nullable, so a missing
 * field stays null rather than failing construction.
 */
package com.solvilio.model.nbook.verify

/**
 * Equality, hashCode and copy use all 25 properties; dates, times and codes stay unparsed strings,
 * and cabin is untyped, so callers must check its type.
 */
data class FlightSegmentX(
    var arrivalDate: String?,
    var arrivalDateRaw: String?,
    var arrivalDaysAhead: Int?,
    var arrivalTime: String?,
    var cabin: Any?,
    var departureDate: String?,
    var departureDateRaw: String?,
    var departureDaysAhead: Int?,
    var departureTime: String?,
    var destinationCode: String?,
    var equipmentCode: String?,
    var fareBasisCodes: List<FareBasisCodeX>?,
    var fareClass: String?,
    var flightNumber: String?,
    var marketingAirline: String?,
    var numberOfStops: Int?,
    var operatingAirline: String?,
    var operatingAirlineFlightNumber: String?,
    var operatingAirlineName: String?,
    var originCode: String?,
    var segmentId: String?,
    var segmentIndex: Int?,
    var sequence: Int?,
    var totalFlightDuration: TotalFlightDuration?,
    var trip: Int?
)
