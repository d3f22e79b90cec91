/*
 * Returns the given airport list itself as an Iterable, with no copy or filtering.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.model.Airport
import io.reactivex.functions.Function

object AirportListFlattener : Function<List<Airport>, Iterable<Airport>> {

    override fun apply(it: List<Airport>): Iterable<Airport> = it
}
