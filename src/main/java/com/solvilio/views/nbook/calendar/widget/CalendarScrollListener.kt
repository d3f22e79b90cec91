package com.solvilio.views.nbook.calendar.widget

import androidx.recyclerview.widget.RecyclerView

/** Asks for the prices of the month that scrolls to the top, and of the next. */
class CalendarScrollListener(private val calendarView: CalendarView) : RecyclerView.OnScrollListener() {
    private var shownMonth: Any? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val month = calendarView.getFirstVisibleMonth() ?: return
        if (month != shownMonth) {
            shownMonth = month
            calendarView.updatePrices(month, month.next())
        }
    }
}
