package com.solvilio.model.checkin

/**
 * Holds the passenger and segment information contained on a pass.
 */
data class PassPassengerSegment(
    var passengerId: String,
    var passengerName: PassengerName,
    var segmentId: String,
    var sabreNameNumber: String,
    var segmentRoute: SegmentRoute,
)
