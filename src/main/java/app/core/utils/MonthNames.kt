package app.core.utils

import com.solvilio.util.getAppLocale
import org.joda.time.DateTime

/** The month's name in the app's language, e.g. "January". */
fun formatMonthName(date: DateTime): String? = date.monthOfYear().getAsText(getAppLocale())
