/*
 * Holds a trip verification result as nullable, mutable fields: flags for departure timing, price,
 * promo and voucher changes, plus flights, segments, guests, fare rules and pricing.
 */
package com.solvilio.model.nbook.verify

/**
 * No property has a default, so every constructor call must pass all fifteen values, though any
 * may be null.
 */
data class TripVerifyResult(
    var departingSoon: Boolean?,
    var departureTimeChanged: Boolean?,
    var flightSegments: List<FlightSegment>?,
    var flights: List<Flight>?,
    var holdFare: Any?,
    var pointOfSale: String?,
    var priceChanged: Boolean?,
    var promoCodeApplied: Boolean?,
    var requestedGuests: List<RequestedGuest>?,
    var secureFlight: Boolean?,
    var segmentFareRulesResponseList: List<SegmentFareRulesResponse>?,
    var totalFarePriceChangeAmount: Float?,
    var tripPricing: TripPricing?,
    var voucherApplied: Boolean?,
    var voucherWorthToApply: Boolean?
)
