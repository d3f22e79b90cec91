/*
 * Plain data holder for one flight segment's times, fares, stops and operating airline.
 */
package com.solvilio.model.nbook.verify

/**
 * All fields are nullable and mutable; date-times stay unparsed strings.
 */
data class FlightSegment(
    var arrivalDateTime: String?,
    var departDateTime: String?,
    var equipmentCode: String?,
    var fareBasisCodes: List<FareBasisCode>?,
    var fareClass: String?,
    var flightSegmentId: String?,
    var flightStops: List<Any>?,
    var operatedByAirlineCode: String?,
    var operatedByAirlineName: String?
)
