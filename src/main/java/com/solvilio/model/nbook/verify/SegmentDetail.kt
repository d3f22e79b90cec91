package com.solvilio.model.nbook.verify

import com.google.gson.annotations.SerializedName

/**
 * Trip selection containing description of each segment of the trip.
 */
data class SegmentDetail(

	/* Flight number. */
	@SerializedName("fltNum")
	var flightNumber: String?,
	/* Departure airport IATA, Ex. YYC. */
	@SerializedName("d")
	var departureAirportCode: String?,
	/* Arrival airport IATA, Ex. YYZ. */
	@SerializedName("a")
	var arrivalAirportCode: String?,
	/* Fare class code, Ex. C. */
	@SerializedName("fc")
	var fareClass: String?,
	/* Departure datetime. */
	@SerializedName("dDate")
	var departureDateTime: String?,
	/* Arrival datetime. */
	@SerializedName("aDate")
	var arrivalDateTime: String?,
	/* Marketing airline's IATA. */
	@SerializedName("marketingAirline")
	var marketingAirlineCode: String?
)
