package app.core.ui.booking

import android.os.Bundle
import androidx.navigation.NavArgs
import com.solvilio.views.nbook.BookingTrip

/** Arguments of the booking screen (`book_menu`): a trip to show, and whether to start afresh. */
data class NativeBookArgs(val shouldResetSearch: Boolean = false, val trip: BookingTrip? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = NativeBookArgs(
            bundle.getBoolean("shouldResetSearch", false),
            bundle.getSerializable("trip") as BookingTrip?
        )
    }
}
