/*
 * Holds a trip's pricing in nullable, mutable fields; base fare and tax totals are strings, other
 * amounts floats.
 */
package com.solvilio.model.nbook.verify

data class TripPricing(
    var discountedFareAmount: Float?,
    var discountedSumOfTotalAirBaseAmount: Float?,
    var discountedSumOfTotalAirTaxesAmount: Float?,
    var guestFares: List<GuestFare>?,
    var totalBaseFare: String?,
    var totalFareAmount: Float?,
    var totalFareCurrency: String?,
    var totalTax: String?)
