/*
 * Event payload carrying the string error code of a failed booking.
 */
package com.solvilio.event

data class BookingErrorEncounteredEvent(val errorCode: String)
