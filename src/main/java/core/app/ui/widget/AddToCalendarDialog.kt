package core.app.ui.widget

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.solvilio.R
import com.solvilio.model.trip.Trip

/** Asks to add the trip to the calendar; yes opens the calendar's new event with the trip's times. */
class AddToCalendarDialog(private val trip: Trip?) : DialogFragment() {
    constructor() : this(null)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireActivity())
        .setMessage(R.string.menu_add_to_calendar)
        .setPositiveButton(R.string.OK) { _, _ ->
            trip?.let {
                startActivity(Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, it.name ?: it.destinationCity)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, it.tripDeparture?.millis)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, it.tripArrival?.millis))
            }
        }
        .setNegativeButton(R.string.Cancel, null)
        .create()
}
