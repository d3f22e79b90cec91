/*
 * Pairs a nullable adult fare with nullable flight details in one serializable value.
 */
package com.solvilio.model.nbook.search

import java.io.Serializable

data class FlightOption(
    var adultFare: AdultFare?,
    var flightDetails: FlightDetails?
) : Serializable
