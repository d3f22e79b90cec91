package com.solvilio.views.nbook.calendar.widget.model

import org.joda.time.DateTime
import org.joda.time.LocalDate

/** A row of the calendar list; the list scrolls once to the row flagged [shouldScroll]. */
abstract class CalendarBaseItem(val type: CalendarItemType) {
    var shouldScroll = false
}

/** A month and the lowest price of each of its days that has one. */
data class CalendarPriceMonth(val month: LocalDate, val prices: Map<LocalDate, String> = emptyMap()) {
    fun next() = CalendarPriceMonth(month.plusMonths(1))
}

class MonthHeaderItem(val calendarPriceMonth: CalendarPriceMonth) : CalendarBaseItem(CalendarItemType.MONTHHEADER)

/** Seven days from Sunday; days outside the week's month are null. */
class WeekItem(val days: List<DateTime?>) : CalendarBaseItem(CalendarItemType.WEEK)
