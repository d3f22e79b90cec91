package app.shared.util

import org.joda.time.DateTime

/** A date as the airline's services write it, e.g. "2031-06-30". */
fun toApiString(date: DateTime): String = date.toString("yyyy-MM-dd")
