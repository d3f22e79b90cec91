/*
 * Binds a flat list of month-header and week rows, and each week row holds seven square day cells.
 * Every bind works out a day's state from the DateRange shared through CalendarViewModel. A day
 * tap writes that range, redraws every row and calls refreshDisplay. In return mode,
 * showReturnDate decides whether a tap picks the start or the end. Prices show only in the booking
 * module.
 */
package com.solvilio.views.nbook.calendar.widget.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.views.nbook.calendar.widget.model.CalendarItemType
import com.solvilio.views.nbook.calendar.widget.model.DayState
import com.solvilio.views.nbook.calendar.widget.view.SquareContainerView
import com.solvilio.views.nbook.calendar.CalendarViewModel
import com.solvilio.views.nbook.calendar.DateRange
import com.solvilio.views.nbook.calendar.widget.CalendarViewCallbacks
import com.solvilio.views.nbook.calendar.widget.model.CalendarBaseItem
import com.solvilio.views.nbook.calendar.widget.model.CalendarPriceMonth
import com.solvilio.views.nbook.calendar.widget.model.MonthHeaderItem
import com.solvilio.views.nbook.calendar.widget.model.WeekItem
import org.joda.time.DateTime

/**
 * The calendar's months and weeks. A tap on a day chooses the start of the range, or in return
 * mode its end once a start is chosen (a day before the start starts again); days before today
 * can't be chosen.
 */
class CalendarAdapter(
    private val callbacks: CalendarViewCallbacks,
    private val bookingModule: Boolean,
    private val viewModel: CalendarViewModel,
    private val simpleDateFormat: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<CalendarBaseItem> = emptyList()

    val dateRange: DateRange
        get() = viewModel.dateRange
    var lastSelectedDate: DateTime? = null
    var returnMode = false

    /**
     * New prices redraw every row, since any visible day may show one.
     */
    var priceMonth: CalendarPriceMonth? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun submitList(list: List<CalendarBaseItem>) {
        items = list
        notifyDataSetChanged()
    }

    fun getItem(index: Int) = items[index]

    /** The index of the month header of the row at [position]. */
    fun getItemIndexFromPosition(position: Int): Int =
        (position downTo 0).firstOrNull { items[it] is MonthHeaderItem } ?: 0

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = if (viewType == CalendarItemType.MONTHHEADER.ordinal) {
            inflater.inflate(R.layout.item_calendar_month_header, parent, false)
        } else {
            (inflater.inflate(R.layout.item_calendar_week, parent, false) as LinearLayout).also { week ->
                repeat(7) {
                    // Each of the seven cells gets zero width and weight 1, so they share the row
                    // equally. Cells are built once per holder and only rebound afterwards.
                    week.addView(SquareContainerView(parent.context, null), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
            }
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is MonthHeaderItem -> (holder.itemView as TextView).text = item.calendarPriceMonth.month.toString("MMMM yyyy")
            is WeekItem -> item.days.forEachIndexed { index, day ->
                bindDay((holder.itemView as LinearLayout).getChildAt(index) as SquareContainerView, day)
            }
        }
    }

    private fun bindDay(cell: SquareContainerView, day: DateTime?) {
        val number = cell.findViewById<TextView>(R.id.dayNumber)
        val price = cell.label
        number.text = day?.dayOfMonth?.toString().orEmpty()
        val state = stateOf(day)
        // A price shows only for real days in the booking module, looked up by local date in the
        // current priceMonth. A day with no price, or no priceMonth at all, shows empty text.
        price.text = if (day != null && bookingModule) priceMonth?.prices?.get(day.toLocalDate()).orEmpty() else ""
        val context = cell.context
        cell.setBackgroundColor(
            when (state) {
                DayState.SELECTED, DayState.FIRST_SELECTED, DayState.LAST_SELECTED, DayState.ONLY_SELECTED -> ContextCompat.getColor(context, R.color.digital_teal)
                DayState.PRE_SELECTED -> ContextCompat.getColor(context, R.color.light_teal)
                else -> Color.TRANSPARENT
            }
        )
        number.setTextColor(ContextCompat.getColor(context, if (state == DayState.DISABLED) R.color.silver_darker else R.color.primaryTextColor))
        // Blank padding days and past days can't be clicked. Their click listener is cleared, so a
        // recycled cell keeps no handler from an earlier day.
        cell.isEnabled = state != DayState.DISABLED && day != null
        cell.contentDescription = day?.toString("EEEE d MMMM yyyy")
        cell.setOnClickListener(if (cell.isEnabled) View.OnClickListener { onDayClicked(day!!) } else null)
    }

    private fun stateOf(day: DateTime?): DayState {
        if (day == null) return DayState.DEFAULT
        // Days are compared with the start of today, so today itself can still be chosen.
        if (day.isBefore(DateTime.now().withTimeAtStartOfDay())) return DayState.DISABLED
        val from = dateRange.from
        val to = dateRange.to
        return when {
            // Order matters: when from and to are the same day, that day is ONLY_SELECTED rather
            // than FIRST_SELECTED or LAST_SELECTED.
            from != null && day.isEqual(from) && to != null && day.isEqual(to) -> DayState.ONLY_SELECTED
            from != null && day.isEqual(from) -> if (to == null) DayState.ONLY_SELECTED else DayState.FIRST_SELECTED
            to != null && day.isEqual(to) -> DayState.LAST_SELECTED
            from != null && to != null && day.isAfter(from) && day.isBefore(to) -> DayState.PRE_SELECTED
            else -> DayState.DEFAULT
        }
    }

    private fun onDayClicked(day: DateTime) {
        // A null showReturnDate counts as true, so a tap picks the start until the view model says
        // otherwise.
        val selectingStart = viewModel.showReturnDate.value != false
        // Outside return mode, every tap starts a new one-day selection. In return mode, a tap
        // sets the end only when a start exists and the day is not before it. For example, with
        // the start on day 10, a tap on day 12 sets the end, while a tap on day 8 becomes the new
        // start.
        if (!returnMode || selectingStart || dateRange.from == null || day.isBefore(dateRange.from)) {
            dateRange.from = day
            dateRange.to = null
            if (returnMode) viewModel.showReturnDate.value = false
        } else {
            dateRange.to = day
        }
        dateRange.lastDefinedSelection = day
        lastSelectedDate = day
        notifyDataSetChanged()
        callbacks.refreshDisplay()
    }
}
