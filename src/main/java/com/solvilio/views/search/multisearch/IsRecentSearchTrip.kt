/*
 * RxJava predicate accepting only round-trip and one-way bookings; any other booking type,
 * including null, is rejected.
 */
package com.solvilio.views.search.multisearch

import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.BookingType
import io.reactivex.functions.Predicate

object IsRecentSearchTrip : Predicate<BookingTrip> {
    override fun test(search: BookingTrip): Boolean {
        return search.bookingType == BookingType.ROUND_TRIP || search.bookingType == BookingType.ONE_WAY
    }
}
