/*
 * Builds the navigation action from the voucher category screen to the companion screen, with its
 * two arguments packed into a bundle under fixed keys.
 */
package app.main.views.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.solvilio.R
import com.solvilio.views.nbook.BookingTrip
import java.io.Serializable

/** The voucher category screen's actions (Safe Args' form, written by hand). */
object ProfileVoucherDetailedFragmentDirections {
    private data class ActionCompanion(val shouldResetSearch: Boolean, val trip: BookingTrip?) : NavDirections {
        override val actionId = R.id.actionCompanion
        override val arguments = Bundle().apply {
            putBoolean("shouldResetSearch", shouldResetSearch)
            // A null trip is stored as a null entry; a trip that is not Serializable makes this
            // cast throw ClassCastException.
            putSerializable("trip", trip as Serializable?)
        }
    }

    @JvmStatic
    fun actionCompanion(shouldResetSearch: Boolean, trip: BookingTrip?): NavDirections = ActionCompanion(shouldResetSearch, trip)
}
