/*
 * Reads "flightOption" from the detail screen's arguments; a missing key gives a null flight
 * instead of failing.
 */
package app.main.ui.booking.flightsearch

import android.os.Bundle
import com.solvilio.model.nbook.search.FlightOption

/** The detail screen's argument: the flight shown. */
class FlightSearchDetailArgs(@JvmField val flightOption: FlightOption?) {
    class Parser {
        fun parse(bundle: Bundle) = FlightSearchDetailArgs(bundle.getSerializable("flightOption") as FlightOption?)
    }

    companion object {
        @JvmField
        val PARSER = Parser()
    }
}
