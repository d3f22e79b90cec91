package app.main.util

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import com.solvilio.util.getAppLocale

/** How the flight results show dates and times, and read the booking service's. */
object DateFormatter {
    fun formatDate(date: DateTime?): String = date?.toString("EEE, MMM d").orEmpty()

    /** A time of the booking service ("07:40"). */
    fun parseTime(time: String?): LocalTime? = time?.let { LocalTime.parse(it) }

    fun formatTime(time: LocalTime?): String = time?.toString("HH:mm").orEmpty()

    /** A date and time of the booking service ("2030-01-10T07:40"); its day. */
    fun parseRawDate(date: String?): LocalDate? = date?.let { LocalDate.parse(it.substringBefore('T')) }

    fun formatRawDate(date: LocalDate?): String = date?.toString("EEE, MMM d").orEmpty()

    /** The short weekday names, Sunday first, as the older calendar's header shows them. */
    @JvmStatic
    fun getWeekdayNames(): List<String> =
        (0..6).map { LocalDate(2023, 1, 1).plusDays(it).toString("EEE", getAppLocale()) }

    /** The older calendar's month title ("January 2030"). */
    @JvmStatic
    fun formatMonthAndYear(month: DateTime): String = month.toString("MMMM yyyy", getAppLocale())
}
