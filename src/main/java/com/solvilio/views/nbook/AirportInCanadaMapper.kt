/*
 * Tells whether the configured airport code's entry in the airport map is in Canada.
 */
package com.solvilio.views.nbook

import com.solvilio.model.Airport
import io.reactivex.functions.Function

class AirportInCanadaMapper(private val airportCode: String) : Function<Map<String, Airport>, Boolean> {
    override fun apply(airports: Map<String, Airport>): Boolean {
        // A missing code gives a null country, which yields false; case is ignored, so "ca"
        // matches.
        return airports[airportCode]?.countryCode.equals("CA", true)
    }
}
