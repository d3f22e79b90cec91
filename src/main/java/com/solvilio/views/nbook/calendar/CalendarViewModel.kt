package com.solvilio.views.nbook.calendar

import androidx.lifecycle.MutableLiveData
import org.joda.time.DateTime

/** The range a calendar view shows as chosen. */
class DateRange {
    var from: DateTime? = null
    var to: DateTime? = null
    var lastDefinedSelection: DateTime? = null
}

/**
 * A calendar view's own state: the chosen range and whether the next tap picks the start
 * (showReturnDate true) or the end of it.
 */
class CalendarViewModel {
    val dateRange = DateRange()
    val showReturnDate = MutableLiveData<Boolean>()

    fun getFrom(): DateTime? = dateRange.from

    fun getTo(): DateTime? = dateRange.to
}
