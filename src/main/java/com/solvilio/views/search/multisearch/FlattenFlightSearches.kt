/*
 * Hands the trip list back unchanged, typed as an Iterable for RxJava operators that take one.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.views.nbook.BookingTrip
import io.reactivex.functions.Function

object FlattenFlightSearches : Function<List<BookingTrip>, Iterable<BookingTrip>> {
    override fun apply(flightSearches: List<BookingTrip>): Iterable<BookingTrip> {
        return flightSearches
    }
}
