package com.solvilio.views.nbook.calendar.widget

import com.solvilio.views.nbook.calendar.widget.model.CalendarPriceMonth

/** What a calendar's list tells the calendar view. */
interface CalendarViewCallbacks {
    /** The chosen range changed. */
    fun refreshDisplay()

    /** These months came into view: their prices are wanted. */
    fun updatePrices(currentMonth: CalendarPriceMonth, nextMonth: CalendarPriceMonth?)

    fun dismissCalendar()
}
