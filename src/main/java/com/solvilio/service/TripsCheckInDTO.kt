/*
 * Pairs a pnr with its origin and destination airport codes, none of them nullable.
 */
package com.solvilio.service

data class TripsCheckInDTO(
    val pnr: String,
    val originAirportCode: String,
    val destinationAirportCode: String
)
