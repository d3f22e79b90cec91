/*
 * Holds one day's lowest price and a flag for whether flights are available.
 */
package com.solvilio.model.nbook.search

data class LowestPrice(
    var day: String?,
    var flightsAvailable: Boolean?,
    var lowestPrice: String?
)
