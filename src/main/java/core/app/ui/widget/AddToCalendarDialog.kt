package core.app.ui.widget

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.solvilio.R
import com.solvilio.model.trip.Trip

/**
 * Asks to add the trip to the calendar; yes opens the calendar's new event with the trip's times. The event's title
 * and times are kept in the arguments, which the system hands back when it rebuilds the dialog (the device turned).
 */
class AddToCalendarDialog() : DialogFragment() {
    constructor(trip: Trip?) : this() {
        arguments = trip?.let {
            bundleOf(CalendarContract.Events.TITLE to (it.name ?: it.destinationCity),
                CalendarContract.EXTRA_EVENT_BEGIN_TIME to it.tripDeparture?.millis,
                CalendarContract.EXTRA_EVENT_END_TIME to it.tripArrival?.millis)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireActivity())
        .setMessage(R.string.menu_add_to_calendar)
        .setPositiveButton(R.string.OK) { _, _ ->
            arguments?.let {
                startActivity(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI).putExtras(it))
            }
        }
        .setNegativeButton(R.string.Cancel, null)
        .create()
}
