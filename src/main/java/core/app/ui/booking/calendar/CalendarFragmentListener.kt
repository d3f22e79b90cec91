package core.app.ui.booking.calendar

import com.solvilio.views.nbook.calendar.CalendarTrip
import com.solvilio.views.nbook.calendar.CustomCalendarFragment
import com.solvilio.views.nbook.calendar.CalendarViewListener

/** Ties the calendar view to the screen that shows it and the trip it edits. */
class CalendarFragmentListener(val fragment: CustomCalendarFragment, val trip: CalendarTrip) : CalendarViewListener
