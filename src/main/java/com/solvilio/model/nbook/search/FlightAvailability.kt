/*
 * Groups flight search results under a point of sale; both fields are nullable.
 */
package com.solvilio.model.nbook.search

data class FlightAvailability(
    var flights: List<Flight>?,
    var pointOfSale: String?,
)
