/*
 * Six click listeners share one path: each takes the passenger counts from the navigation graph's
 * back-stack entry, lets its subclass step one count by one, then redraws the sheet and announces
 * the label with the new number. The counts are scoped to the graph, so the sheet and all
 * listeners share one instance.
 */
package app.core.views.booking.bottomsheets

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.core.views.booking.PassengerCountViewModel
import com.solvilio.R
import com.solvilio.views.nbook.bottomsheets.PassengerCountBottomSheetDialog

/**
 * A plus or minus button of the passenger sheet: changes one count of the booking graph's
 * passenger counts, redraws the sheet and announces the new count.
 */
abstract class PassengerCountListener(
    private val dialog: PassengerCountBottomSheetDialog,
    private val label: Int
) : View.OnClickListener {
    abstract fun change(counts: PassengerCountViewModel): Int

    override fun onClick(view: View) {
        // Scoping to the navGraph entry returns the same PassengerCountViewModel on every click;
        // getBackStackEntry throws if that graph is not on the back stack.
        val counts = ViewModelProvider(dialog.findNavController().getBackStackEntry(R.id.navGraph))
            .get(PassengerCountViewModel::class.java)
        val count = change(counts)
        // The step runs first so the redraw sees it.
        dialog.refreshState()
        dialog.announcePassengerCount(view, dialog.getString(label), count)
    }
}

class AddAdultListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_adults) {
    /**
     * The prefix form returns the value after the step: with adultCount 2 this yields 3, the
     * number announced, where a postfix form would announce 2.
     */
    override fun change(counts: PassengerCountViewModel) = ++counts.adultCount
}

class RemoveAdultListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_adults) {
    override fun change(counts: PassengerCountViewModel) = --counts.adultCount
}

class AddChildListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_children) {
    override fun change(counts: PassengerCountViewModel) = ++counts.childCount
}

class RemoveChildListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_children) {
    override fun change(counts: PassengerCountViewModel) = --counts.childCount
}

class AddInfantListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_infants) {
    override fun change(counts: PassengerCountViewModel) = ++counts.infantCount
}

class RemoveInfantListener(dialog: PassengerCountBottomSheetDialog) : PassengerCountListener(dialog, R.string.booking_infants) {
    override fun change(counts: PassengerCountViewModel) = --counts.infantCount
}
