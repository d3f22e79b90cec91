/*
 * Models a dynamic boarding pass whose route and flight fields can be regrouped into a FlightKey
 * and whose local departure string is parsed into a DateTime on each call; both classes are
 * Serializable.
 */
package com.solvilio.model.checkin

import java.io.Serializable
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** Holds information of the dynamic boarding pass. */
data class DynamicBoardingPass(
    var origin: String,
    var destination: String,
    var carrierCode: String,
    var flightNumber: String,
    var fileName: String,
    var nameId: String,
    var scheduledDepartureDateTimeLocal: String,
) : Serializable {

    /**
     * Copies only the four route and flight fields into a new key; fileName, nameId and the
     * departure string are left out.
     */
    fun getFlightKey() =
        FlightKey(
            origin = origin,
            destination = destination,
            carrierCode = carrierCode,
            flightNumber = flightNumber,
        )

    /**
     * The string must be a full date and time to the second with no offset; other input makes
     * parseDateTime throw, and the zone is the JVM default.
     */
    fun getScheduledDeparture(): DateTime =
        DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
            .withLocale(Locale.ENGLISH)
            .parseDateTime(this.scheduledDepartureDateTimeLocal)
}
