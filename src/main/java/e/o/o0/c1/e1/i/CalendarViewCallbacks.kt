package e.o.o0.c1.e1.i

import e.o.o0.c1.e1.i.e.CalendarPriceMonth

/** What a calendar's list tells the calendar view. */
interface CalendarViewCallbacks {
    /** The chosen range changed. */
    fun refreshDisplay()

    /** These months came into view: their prices are wanted. */
    fun updatePrices(currentMonth: CalendarPriceMonth, nextMonth: CalendarPriceMonth?)

    fun dismissCalendar()
}
