package app.main.ui.booking.availability

import com.solvilio.model.nbook.search.FlightOption

/** What the results screen does with a flight of a day's list. */
interface FlightSearchListener {
    /** The flight is chosen: its fares are offered. */
    fun onFlightSelected(flightOption: FlightOption)

    /** The flight's details are asked for. */
    fun onFlightOptionSelected(flightOption: FlightOption)
}
