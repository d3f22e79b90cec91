/*
 * Reports whether the first selected date falls before the start of tomorrow; an empty set gives
 * false.
 */
package com.solvilio.views.profile

import io.reactivex.functions.Function
import org.joda.time.DateTime

object BeforeTomorrowMapper : Function<Set<DateTime>, Boolean> {
    override fun apply(dateTimes: Set<DateTime>): Boolean {
        return dateTimes.isNotEmpty() &&
                dateTimes.first().isBefore(DateTime().plusDays(1).withTimeAtStartOfDay())
    }
}
