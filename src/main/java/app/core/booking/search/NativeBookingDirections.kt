/*
 * Builds the NavDirections the booking form hands to its NavController, each pairing an action id
 * with an argument Bundle. The voucher action takes its Bundle from VoucherArguments.toBundle. The
 * calendar and availability actions put the trip and its settings under fixed keys, and the
 * passenger count action carries no arguments.
 */
package app.core.booking.search

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.core.views.booking.voucher.VoucherArguments
import com.solvilio.R
import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.BookingType
import com.solvilio.views.nbook.calendar.CalendarTrip

/** The booking form's actions in booking_graph. */
object NativeBookingDirections {
    /** The companion voucher sheet, with the member's companion vouchers and the trip's. */
    fun actionNavigateToVouchers(vouchers: VoucherArguments): NavDirections = object : NavDirections {
        override val actionId = R.id.actionNavigateToVouchers
        override val arguments = vouchers.toBundle()
    }

    fun actionNavigateToPassengerCount(): NavDirections = ActionOnlyNavDirections(R.id.actionNavigateToPassengerCount)

    fun actionNavigateToCalendar(
        bookingType: BookingType,
        index: Int,
        trip: CalendarTrip,
        priceVisible: Boolean = true
    ): NavDirections = object : NavDirections {
        override val actionId = R.id.actionNavigateToCalendar
        // These keys must match the argument names the calendar destination reads, and bookingType
        // and trip go in as Serializable.
        override val arguments = Bundle().apply {
            putSerializable("bookingType", bookingType)
            putInt("index", index)
            putSerializable("trip", trip)
            // priceVisible defaults to true, so a caller that leaves it out gets the calendar with
            // prices.
            putBoolean("priceVisible", priceVisible)
        }
    }

    /** The flights found for the trip. */
    fun actionNavigateToFlightAvailability(trip: BookingTrip): NavDirections = object : NavDirections {
        override val actionId = R.id.actionNavigateToFlightAvailability
        override val arguments = Bundle().apply { putSerializable("trip", trip) }
    }
}
