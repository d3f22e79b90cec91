package app.core.booking.search

/** The guests of a booking by kind. */
data class PassengerCount(val adults: Int, val children: Int, val infants: Int)
