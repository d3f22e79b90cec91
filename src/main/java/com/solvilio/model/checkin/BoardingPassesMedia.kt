/*
 * Pairs one boarding pass file with the passenger segments it covers.
 */
package com.solvilio.model.checkin

data class BoardingPassesMedia(
        var boardingPassMediaData: BoardingPassMediaData,
        var passengerSegments: List<PassPassengerSegment>

)
