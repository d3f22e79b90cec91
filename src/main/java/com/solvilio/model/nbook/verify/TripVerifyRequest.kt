/*
 * Carries passenger counts, currency, fares and flight segments; every field defaults to null, so
 * callers can build it empty.
 */
package com.solvilio.model.nbook.verify

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the flight lists to the JSON keys "outbound" and "inbound".
 */
data class TripVerifyRequest(
    var adultCount: Int? = null,
    var childCount: Int? = null,
    var infantCount: Int? = null,
    var currency: String? = null,
    var baseFare: Float? = null,
    var totalFare: Float? = null,
    @SerializedName("outbound") var outboundFlight: List<SegmentDetail>? = null,
    @SerializedName("inbound") var inboundFlight: List<SegmentDetail>? = null
)
