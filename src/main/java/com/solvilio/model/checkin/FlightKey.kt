/*
 * Groups origin, destination, carrier code and flight number; data-class equality compares all
 * four.
 */
package com.solvilio.model.checkin

import java.io.Serializable

data class FlightKey(
    var origin: String,
    var destination: String,
    var carrierCode: String,
    var flightNumber: String,
) : Serializable
