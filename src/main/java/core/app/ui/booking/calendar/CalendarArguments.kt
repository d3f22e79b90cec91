package core.app.ui.booking.calendar

import android.os.Bundle
import com.solvilio.views.nbook.BookingType
import com.solvilio.views.nbook.calendar.CalendarTrip

/** The calendar's arguments: the trip's dates, the segment they belong to, and how to show them. */
class CalendarArguments(val trip: CalendarTrip?, val index: Int, val bookingType: BookingType?, val priceVisible: Boolean) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CalendarArguments(
            bundle.getSerializable("trip") as CalendarTrip?,
            bundle.getInt("index"),
            bundle.getSerializable("bookingType") as BookingType?,
            bundle.getBoolean("priceVisible", true)
        )
    }
}
