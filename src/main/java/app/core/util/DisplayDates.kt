package app.core.util

import com.solvilio.util.getAppLocale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** A date the services write in ISO form ("2031-01-31"); null for a blank or unreadable one. */
fun parseISODate(text: String?): DateTime? =
    text?.takeIf { it.isNotBlank() }?.let { runCatching { DateTime.parse(it) }.getOrNull() }

/** A date as the screens show it in the app's language, e.g. "Jan 31, 2031"; empty for none. */
fun formatDisplayDate(date: DateTime?): String =
    date?.let { DateTimeFormat.mediumDate().withLocale(getAppLocale()).print(it) } ?: ""
