package core.app.util

import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

/** Dates as the trip screens show them. */
object DateFormatter {
    /** When a trip was last updated, in the given zone; empty when it never was. */
    @JvmStatic
    fun formatLastUpdate(date: Date?, timeZone: TimeZone): String {
        if (date == null) {
            return ""
        }
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        format.timeZone = timeZone
        return format.format(date)
    }
}
