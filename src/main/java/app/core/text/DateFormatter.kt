package app.core.text

import com.solvilio.util.getAppLocale
import java.text.DateFormat
import java.util.Date

/** Dates as the profile shows them, in the app's locale (e.g. "Dec 31, 2026"). */
object DateFormatter {
    @JvmStatic
    fun formatProfileDate(date: Date?): String =
        date?.let { DateFormat.getDateInstance(DateFormat.MEDIUM, getAppLocale()).format(it) } ?: ""
}
