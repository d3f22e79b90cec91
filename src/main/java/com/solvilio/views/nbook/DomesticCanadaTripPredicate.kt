package com.solvilio.views.nbook

import io.reactivex.functions.Function3

// Combines selected currency, origin-in-Canada and destination-in-Canada:
// true when the origin is in Canada and either the destination is too or CAD is selected.
object DomesticCanadaTripPredicate : Function3<String, Boolean, Boolean, Boolean> {
    override fun apply(currency: String, originInCanada: Boolean, destinationInCanada: Boolean): Boolean {
        // Origin in Canada, destination abroad: "USD" gives false, "CAD" gives true; the
        // comparison is case-sensitive.
        return originInCanada && (destinationInCanada || currency == "CAD")
    }
}
