/*
 * A vertical calendar widget that inflates its own layout, lists months and days in a RecyclerView
 * through CalendarAdapter and shows the chosen range in dateDisplay. start() must run before
 * anything else, because it creates the adapter and the calendarAdapter getter throws until then.
 * The adapter calls back into this view, which copies the viewModel's from/to dates to the display
 * and to the hosting fragment's calendarViewModel. Confirm writes the dates to bookingViewModel
 * and pops the back stack. Every use of calendarViewListener casts it to CalendarFragmentListener,
 * so it must be one.
 */
package com.solvilio.views.nbook.calendar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import core.app.ui.booking.calendar.CalendarFragmentListener
import app.core.analytics.AnalyticsTracker
import com.solvilio.views.nbook.calendar.CalendarViewListener
import com.solvilio.views.nbook.calendar.CalendarViewModel
import com.solvilio.views.nbook.calendar.widget.adapter.CalendarAdapter
import com.solvilio.views.nbook.calendar.widget.model.CalendarBaseItem
import com.solvilio.views.nbook.calendar.widget.model.CalendarPriceMonth
import com.solvilio.views.nbook.calendar.widget.model.MonthHeaderItem
import java.text.DateFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.layout_custom_calendar.view.*
import org.joda.time.DateTime

class CalendarView : LinearLayoutCompat, CalendarViewCallbacks {

    var viewModel = CalendarViewModel()
    var calendarViewListener: CalendarViewListener? = null
    private var calendarAdapterRef: CalendarAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set once submitItems has scrolled to the flagged item, so later submissions keep the user's
     * scroll position.
     */
    private var scrolledToSelection = false

    /**
     * Throws IllegalStateException until start() assigns calendarAdapterRef, so any member that
     * reaches the adapter fails if called before start().
     */
    private val calendarAdapter: CalendarAdapter
        get() = calendarAdapterRef
            ?: error("CalendarView.Start() must be called before any interaction with this view is done")

    /**
     * Each constructor sets vertical orientation and inflates the layout into this view, so the
     * synthetic references (dateDisplay, recyclerView, buttons) resolve right after construction.
     */
    constructor(context: Context) : super(context) {
        orientation = LinearLayoutCompat.VERTICAL
        inflate(context, R.layout.layout_custom_calendar, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = LinearLayoutCompat.VERTICAL
        inflate(context, R.layout.layout_custom_calendar, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        orientation = LinearLayoutCompat.VERTICAL
        inflate(context, R.layout.layout_custom_calendar, this)
    }

    override fun refreshDisplay() {
        dateDisplay.setFrom(viewModel.getFrom())
        dateDisplay.setTo(viewModel.getTo())

        // Visible only when both dates exist and are the same instant. If to is null, the first
        // checks already give false, so the 0 fallback is never compared.
        setSameDayReturnVisible(viewModel.getFrom() != null && viewModel.getTo() != null && viewModel.getFrom()?.isEqual(viewModel.getTo()?.millis ?: 0) == true)
        calendarViewListener?.let {
            val from = viewModel.getFrom()
            val to = viewModel.getTo()
            val fragment = (it as CalendarFragmentListener).fragment
            // The to date is pushed before the from date, so observers of the fragment's LiveData
            // see the new to first.
            fragment.calendarViewModel.selectedToDate.value = to
            fragment.calendarViewModel.selectedFromDate.value = from
        }
    }

    override fun updatePrices(currentMonth: CalendarPriceMonth, nextMonth: CalendarPriceMonth?) {
        calendarViewListener?.let {
            val listener = it as CalendarFragmentListener
            val calendarTrip = listener.fragment.trip
            // Prices are forwarded only when the fragment's trip exists and isPriceVisible is set.
            // The airports are read from listener.trip rather than fragment.trip.
            if (calendarTrip != null && calendarTrip.isPriceVisible) {
                listener.fragment.calendarViewModel.updateCalendarPrices(
                    currentMonth,
                    nextMonth,
                    listener.trip.fromAirport,
                    listener.trip.toAirport
                )
            }
        }
    }

    fun start(
        bookingModule: Boolean,
        mSimpleDateFormat: Boolean,
        lifecycleOwner: LifecycleOwner,
        triggerRefresh: Boolean,
        dateFormat: String?
    ) {
        with(findViewById<RecyclerView>(R.id.recyclerView)) {
            // The adapter receives this view as its CalendarViewCallbacks, which is how selections
            // reach refreshDisplay and updatePrices.
            calendarAdapterRef = CalendarAdapter(this@CalendarView, bookingModule, viewModel, mSimpleDateFormat)

            // Kept in a field so submitItems can call scrollToPositionWithOffset.
            this@CalendarView.layoutManager =
                LinearLayoutManager(this.context)
            this.layoutManager = this@CalendarView.layoutManager

            adapter = calendarAdapter
            addOnScrollListener(CalendarScrollListener(this@CalendarView))
            setAccessibilityDelegateCompat(CalendarAccessibilityDelegate(this, this))

            // Runs after the adapter exists, so its returnMode update takes effect. bookingModule
            // doubles as the return-trip flag here.
            setupCalendarByType(bookingModule)
            dateFormat?.let {
                setDateFormat(it)
            }
        }

        // Reset clears the adapter's range and last selection, blanks both displayed dates and
        // disables both buttons. Setting showReturnDate to true fires the observer below, which
        // redraws the list.
        resetButton.setOnClickListener {
            calendarAdapter?.apply {
                dateRange.from = null
                dateRange.to = null
                dateRange.lastDefinedSelection = null
                lastSelectedDate = null
                notifyDataSetChanged()
            }
            dateDisplay.setFrom(null as DateTime?)
            dateDisplay.setTo(null as DateTime?)

            resetButton.isEnabled = false
            confirmButton.isEnabled = false
            viewModel.showReturnDate.value = true
            setSameDayReturnVisible(false)
            AnalyticsTracker.trackCustomLink(
                AnalyticsSite.NB_CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "flightsearch:calendar:cta:reset"
            )
        }

        // Dates are written only when the fragment has an index, and the booking type only when
        // one is set. The back stack is popped in either case.
        confirmButton.setOnClickListener {
            calendarViewListener?.let {
                val from = viewModel.getFrom()
                val to = viewModel.getTo()
                val listener = it as CalendarFragmentListener
                listener.fragment.index?.let { index ->
                    listener.fragment.bookingViewModel.setFlightDates(index, from, to)
                }
                val fragment = listener.fragment
                fragment.bookingType?.let { bookingType ->
                    fragment.bookingViewModel.updateBookingType(bookingType)
                }
                listener.fragment.findNavController().popBackStack()
            }
        }

        // Registered before the next line, so the value assigned there updates the display
        // underlines and redraws the adapter.
        viewModel.showReturnDate.observe(lifecycleOwner, Observer {
            dateDisplay.updateSelection(it)
            dateDisplay.updateUnderlines(it)
            calendarAdapter?.notifyDataSetChanged()
        })

        // Overrides the value setupCalendarByType just computed.
        viewModel.showReturnDate.value = triggerRefresh

        weekNameHolder.removeAllViews()
        // shortWeekdays leaves index 0 empty and runs from Sunday, so the isNotEmpty check yields
        // seven labels. For example, "Mon." becomes "MON".
        DateFormatSymbols.getInstance().shortWeekdays.forEach {
            val weekName = LayoutInflater.from(weekNameHolder.context)
                .inflate(R.layout.layout_calendar_day_legend, weekNameHolder, false) as TextView
            if (it.isNotEmpty()) {
                weekName.text = it.toUpperCase(Locale.getDefault()).replace(".", "")
                weekNameHolder.addView(weekName)
            }
        }
    }

    fun setSameDayReturnVisible(visible: Boolean) {
        sameDayReturnView.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Returns null when no item is visible. Otherwise it maps the adapter position to an item
     * index, and the cast requires the first visible item to be a MonthHeaderItem.
     */
    fun getFirstVisibleMonth(): CalendarPriceMonth? =
        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            .takeIf { it != RecyclerView.NO_POSITION }
            ?.let {
                calendarAdapter?.run {
                    (getItem(getItemIndexFromPosition(it)) as MonthHeaderItem).calendarPriceMonth
                }
            }

    fun submitItems(items: List<CalendarBaseItem>) {
        // Only the first flagged item is used. Its flag is cleared, so resubmitting the same
        // objects does not request the scroll again.
        val layoutToScrollTo = items.find { it.shouldScroll }?.also { it.shouldScroll = false }
        calendarAdapter?.submitList(items)

        // Scroll to the flagged item only the first time items are submitted
        if (layoutToScrollTo != null && !this.scrolledToSelection) {
            // Offset 0 places the flagged item at the top of the list.
            layoutManager?.scrollToPositionWithOffset(
                items.indexOf(layoutToScrollTo),
                0
            )
            scrolledToSelection = true
        }
    }

    fun setPriceMonth(data: CalendarPriceMonth?) {
        calendarAdapter?.priceMonth = data
    }

    fun setupCalendarByType(isReturn: Boolean) {
        dateDisplay.bindSelection(isReturn, viewModel.showReturnDate)
        // In one-way mode this is always true. In return mode it is true only while no from date
        // is chosen, so the display prompts for the outbound date first.
        viewModel.showReturnDate.value = !isReturn || viewModel.getFrom() == null

        if (isReturn) {
            // A return trip needs both dates before confirming; a one-way trip needs only the from
            // date.
            confirmButton.isEnabled = viewModel.getFrom() != null && viewModel.getTo() != null
        } else {
            confirmButton.isEnabled = viewModel.getFrom() != null
        }
        calendarAdapter?.apply {
            this.returnMode = isReturn
            notifyDataSetChanged()
        }
    }

    private fun setDateFormat(dateFormat: String) {
        dateDisplay.setDateFormat(dateFormat)
    }

    /**
     * The defaults read the current display dates, so passing only start keeps the displayed end
     * and a call with no arguments re-syncs the adapter to the display.
     */
    fun setDateRange(
        start: DateTime? = dateDisplay.getFrom().date,
        end: DateTime? = dateDisplay.getTo().date
    ) {
        dateDisplay.setFrom(start)
        dateDisplay.setTo(end)
        calendarAdapter?.run {
            dateRange.from = start
            dateRange.to = end
            notifyDataSetChanged()
        }
    }

    fun setConfirmEnabled(enabled: Boolean, skipAccessabilityHint: Boolean? = false) {
        // A null skipAccessabilityHint counts as not skipping. Clearing lastSelectedDate and
        // focusing confirm after 250 ms happens only when enabling.
        if (enabled && skipAccessabilityHint != true) {
            calendarAdapter?.lastSelectedDate = null
            // Moves accessibility focus to the confirm button once the selection is complete
            confirmButton.postDelayed({
                confirmButton.performAccessibilityAction(
                    AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS,
                    null
                )
            }, 250)
        }

        confirmButton.isEnabled = enabled
    }

    fun setResetEnabled(enabled: Boolean) {
        resetButton.isEnabled = enabled
    }

    fun showPriceOneWay(currency: String) {
        priceOneWayText.visibility = View.VISIBLE
        // The currency is inserted into the calendar_subtitle string resource.
        priceOneWayText.text = context.getString(R.string.calendar_subtitle, currency)
    }

    override fun dismissCalendar() {
        // Dismissal is delegated to the hosting fragment's calendarViewModel.
        calendarViewListener?.let {
            (it as CalendarFragmentListener).fragment.calendarViewModel.dismissCalendar()
        }
    }
}
