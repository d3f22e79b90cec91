/*
 * Wraps each booking trip in the held fragment's inner FlightSearchResult class, yielding one
 * searchable per trip.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.views.nbook.BookingTrip
import io.reactivex.functions.Function

class FlightSearchMapper(val fragment: SearchFragment) :
    Function<BookingTrip, SearchFragment.Searchable> {
    override fun apply(flightTrip: BookingTrip): SearchFragment.Searchable {
        return fragment.FlightSearchResult(flightTrip)
    }

}
