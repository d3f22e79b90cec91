/*
 * Asks for boarding passes in a given media type and language for listed passenger segments.
 */
package com.solvilio.model.checkin

data class BoardingPassRequest(
    var boardingPassMediaType: String,
    var language: String,
    var passengerSegments: List<PassengerSegment>,
    var sameDayReturnOrigin: String? = null
)
