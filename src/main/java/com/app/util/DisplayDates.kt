package com.app.util

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** A date as the change-trip screen shows it, in the device's language; no date stays none. */
fun DateTime?.toDisplayDate(): String? = this?.toString(DateTimeFormat.mediumDate())
