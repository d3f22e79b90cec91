/*
 * Holds mutable, nullable search parameters and separate passenger counts for adults, children and
 * infants.
 */
package com.solvilio.model.nbook.search

data class FlightSearchRequest(
    var currency: String? = null,
    var o: String? = null,
    var d: String? = null,
    var date: String? = null,
    var roundTripDate: String? = null,
    var adultCount: Int = 0,
    var childCount: Int = 0,
    var infantCount: Int = 0,
    var cabin: String? = null,
    var promoCode: String? = null
)
