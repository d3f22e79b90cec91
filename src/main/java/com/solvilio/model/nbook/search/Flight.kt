/*
 * Models one flight search result between two airports on a date, with its fare options, currency
 * and lowest prices.
 */
package com.solvilio.model.nbook.search

data class Flight (
    var arrivalAirportCode : String?,
    var availableFares : List<String>?,
    var currency : String?,
    var departAirportCode : String?,
    var flightDate : String?,
    var flightOptions : List<FlightOption>?,
    var flightSearchId : String?,
    var lowestFromPrice : String?,
    var lowestPrices : List<LowestPrice>?,
    var promoCodeApplied : Boolean?
)
