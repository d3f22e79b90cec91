/*
 * Holds one fare breakdown with nullable fields; money amounts are unparsed strings and taxList
 * entries are untyped.
 */
package com.solvilio.model.nbook.verify

data class GuestFare(
    var airTransport: String?,
    var baseFare: String?,
    var numberPassengers: Int?,
    var passengerTypes: List<String>?,
    var taxList: List<Any?>?,
    var totalFare: String?,
    var totalTax: String?
)
