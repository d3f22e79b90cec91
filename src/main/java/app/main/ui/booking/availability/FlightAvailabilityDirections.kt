package app.main.ui.booking.availability

import android.os.Bundle
import androidx.navigation.NavDirections
import com.solvilio.R
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.bottomsheets.FareBundleSelectionListener

/** The results screen's actions in booking_graph. */
object FlightAvailabilityDirections {
    object actions {
        /** The fares of the chosen flight; the listener hears the fare taken. */
        fun flightSelection(flightOption: FlightOption, listener: FareBundleSelectionListener): NavDirections =
            directions(R.id.flightSelection, Bundle().apply {
                putSerializable("flightOption", flightOption)
                putSerializable("listener", listener)
            })

        fun flightOptionDetails(flightOption: FlightOption): NavDirections =
            directions(R.id.flightOptionDetails, Bundle().apply { putSerializable("flightOption", flightOption) })

        /** With the way out chosen, the flights of the way back. */
        fun fareBundleSelection(bookingTrip: BookingTrip, selectedFlight: FlightOption): NavDirections =
            directions(R.id.fareBundleSelection, Bundle().apply {
                putSerializable("trip", bookingTrip)
                putSerializable("options", selectedFlight)
            })
    }

    private fun directions(id: Int, args: Bundle) = object : NavDirections {
        override val actionId = id
        override val arguments = args
    }
}
