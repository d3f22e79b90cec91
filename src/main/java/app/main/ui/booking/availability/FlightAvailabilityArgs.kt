package app.main.ui.booking.availability

import android.os.Bundle
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.views.nbook.BookingTrip

/** The results screen's arguments: the trip searched and, for the way back, the flight chosen out. */
class FlightAvailabilityArgs(val trip: BookingTrip?, val options: FlightOption?) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = FlightAvailabilityArgs(
            bundle.getSerializable("trip") as BookingTrip?,
            bundle.getSerializable("options") as FlightOption?
        )
    }
}
