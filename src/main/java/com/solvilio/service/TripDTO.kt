/*
 * Holds one trip as immutable values: its pnr, passenger last name, route, status and departure,
 * plus flags for the trip's allowed actions and states.
 */
package com.solvilio.service

import org.joda.time.DateTime

/**
 * Origin, destination, equipment type and departure time may be null, while dates is a separate
 * non-null string.
 */
data class TripDTO(
    val pnr: String,
    val lastName: String,
    val origin: String?,
    val destination: String?,
    val equipmentType: String?,
    val status: String,
    val departureDate: DateTime?,
    val dates: String,
    val canDelete: Boolean,
    val canCheckIn: Boolean,
    val hasBoardingPass: Boolean,
    val isHoldTheFare: Boolean,
    val isUnconfirmed: Boolean,
    val updateFailed: Boolean

)
