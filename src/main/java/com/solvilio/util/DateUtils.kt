package com.solvilio.util

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat
import java.util.Date

/**
 * Date helpers shared by the models and services. Days are calendar days in the zone of the given
 * time; texts are formatted in that zone too.
 */
class DateUtils {
    companion object {
        private const val ISO_DATE = "yyyy-MM-dd"

        @JvmStatic
        fun now(): Date = Date()

        /** Today's midnight in the zone of [dt]. */
        @JvmStatic
        fun today(dt: DateTime): DateTime = DateTime.now(dt.zone).withTimeAtStartOfDay()

        @JvmStatic
        fun tomorrow(dt: DateTime): DateTime = today(dt).plusDays(1)

        @JvmStatic
        fun yesterday(dt: DateTime): DateTime = today(dt).minusDays(1)

        /** Whether both fall on the same calendar day, in the zone of [a]. */
        @JvmStatic
        fun isSameDay(a: DateTime?, b: DateTime?): Boolean =
            a != null && b != null && a.toLocalDate() == b.withZone(a.zone).toLocalDate()

        /** Calendar days from [a] to [b], each in its own zone; negative when [b] is earlier. */
        @JvmStatic
        fun daysBetween(a: DateTime, b: DateTime): Int = Days.daysBetween(a.toLocalDate(), b.toLocalDate()).days

        /** Whether [later] falls on a later calendar day than [earlier]. */
        @JvmStatic
        fun isNextDay(earlier: DateTime?, later: DateTime?): Boolean =
            earlier != null && later != null && later.toLocalDate().isAfter(earlier.toLocalDate())

        /** The date as yyyy-MM-dd, as the servers take it; an empty text for no date. */
        @JvmStatic
        fun formatDate(dt: DateTime?): String = format(dt, ISO_DATE)

        @JvmStatic
        fun format(dt: DateTime?, pattern: String): String = dt?.toString(pattern) ?: ""

        /** The time of day as HH:mm; an empty text for no time. */
        @JvmStatic
        fun formatHoursAndMinutes(dt: DateTime?): String = format(dt, "HH:mm")

        /** Hours and minutes from now until [dt], as texts; zeros once it has passed. */
        @JvmStatic
        fun hoursAndMinutesUntil(dt: DateTime?): Array<String> = splitMinutes(if (dt == null) 0 else Minutes.minutesBetween(DateTime.now(), dt).minutes)

        /** Hours and minutes since [dt] up to now, as texts; zeros while it is ahead. */
        @JvmStatic
        fun hoursAndMinutesSince(dt: DateTime?): Array<String> = splitMinutes(if (dt == null) 0 else Minutes.minutesBetween(dt, DateTime.now()).minutes)

        private fun splitMinutes(minutes: Int): Array<String> {
            val m = maxOf(minutes, 0)
            return arrayOf((m / 60).toString(), (m % 60).toString())
        }

        /** A yyyy-MM-dd date; null when missing or malformed. */
        @JvmStatic
        fun parseDate(text: String?): DateTime? = parse(text, ISO_DATE)

        /** An MM/yy card expiry; null when missing or malformed. */
        @JvmStatic
        fun parseMonthYear(text: String?): DateTime? = parse(text, "MM/yy")

        /** A yyyy-MM-dd date or a full ISO date-time; null when missing or malformed. */
        @JvmStatic
        fun parse(text: String?): DateTime? = parseDate(text) ?: try { text?.let { DateTime.parse(it) } } catch (e: IllegalArgumentException) { null }

        private fun parse(text: String?, pattern: String): DateTime? =
            try { text?.let { LocalDate.parse(it, DateTimeFormat.forPattern(pattern)).toDateTimeAtStartOfDay() } } catch (e: IllegalArgumentException) { null }
    }
}

/** A date as shown in booking searches, e.g. "Mon, Jan 5"; an empty text for no date. */
fun DateTime?.formatNBookDate(): String = DateUtils.format(this, "EEE, MMM d")

fun DateTime?.formatNBookDateWithYear(): String = DateUtils.format(this, "EEE, MMM d, yyyy")

/** Two dates joined by a dash, each with its year when [withYear] is set. */
fun DateTime?.formatNBookDateRange(other: DateTime?, withYear: Boolean): String =
    if (withYear) "${formatNBookDateWithYear()} - ${other.formatNBookDateWithYear()}" else "${formatNBookDate()} - ${other.formatNBookDate()}"
