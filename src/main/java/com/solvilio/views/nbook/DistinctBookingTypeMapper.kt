package com.solvilio.views.nbook

import io.reactivex.functions.Function

// Keeps the first trip of each booking type, keyed by that type.
object DistinctBookingTypeMapper : Function<List<BookingTrip>, Map<Any?, BookingTrip>> {
    override fun apply(trips: List<BookingTrip>): Map<Any?, BookingTrip> {
        // distinctBy keeps each type's first trip; a null bookingType is its own key.
        return trips.distinctBy { it.bookingType }
            .associateBy { it.bookingType }
    }
}
