/*
 * Reacts to the trip-kind spinner by recording the chosen position in the adapter, setting the
 * edited trip's round-trip flag and re-setting the calendar view for one or two dates. The
 * spinner's positions map straight onto BookingType's constants.
 */
package core.app.ui.booking.calendar

import android.view.View
import android.widget.AdapterView
import com.solvilio.R
import com.solvilio.views.nbook.BookingType
import com.solvilio.views.nbook.calendar.CustomCalendarFragment
import com.solvilio.views.nbook.calendar.widget.CalendarView

/** A trip kind chosen on the calendar: round trip picks two dates, one way one. */
class BookingTypeSelectionListener(
    private val fragment: CustomCalendarFragment,
    private val adapter: CalendarSpinnerAdapter
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        adapter.selectedPosition = position
        // The position indexes BookingType.values() directly, so the adapter's items must follow
        // the enum's order; a position past its last constant throws.
        val roundTrip = BookingType.values()[position] == BookingType.ROUND_TRIP
        // Before the fragment has a trip or a view, these steps are skipped without error.
        fragment.trip?.isRoundTrip = roundTrip
        fragment.view?.findViewById<CalendarView>(R.id.calendarView)?.setupCalendarByType(roundTrip)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
