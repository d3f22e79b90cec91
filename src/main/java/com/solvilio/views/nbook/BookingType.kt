/*
 * Lists the trip shapes; types holds values() computed once.
 */
package com.solvilio.views.nbook

enum class BookingType {
    ROUND_TRIP,
    ONE_WAY,
    MULTI_CITY;

    companion object {
        val types: Array<BookingType> = BookingType.values()
    }
}
