package core.app.ui.booking.calendar

import android.content.Context
import android.widget.ArrayAdapter

/** The calendar's trip kinds (round trip, one way); remembers the one chosen. */
class CalendarSpinnerAdapter(context: Context, layout: Int, items: List<String>) : ArrayAdapter<String>(context, layout, items) {
    var selectedPosition = 0
}
