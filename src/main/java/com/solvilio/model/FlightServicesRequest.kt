/*
 * Request body for flight services, serialized by Gson under the short keys o, d, num and date,
 * built directly or from a trip leg.
 */
package com.solvilio.model

import com.solvilio.util.DateUtils
import com.google.gson.annotations.SerializedName
import com.solvilio.model.trip.Leg

data class FlightServicesRequest(
        @SerializedName("o")
        val originAirportCode: String,
        @SerializedName("d")
        val destinationAirportCode: String,
        @SerializedName("num")
        val flightNumber: String,
        @SerializedName("date")
        val departureDate: String
) {
    /**
     * The round trip through Int strips leading zeros, so "0123" becomes "123"; a non-numeric
     * flight number throws NumberFormatException.
     */
    constructor(leg: Leg) : this(
            leg.originAirportCode,
            leg.destinationAirportCode,
            leg.flightNumber.toInt().toString(),
            DateUtils.formatDate(leg.departureDateTime)
    )
}
