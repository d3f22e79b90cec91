/*
 * refresh builds the calendar's list items and updateCalendarPrices fetches prices, and both
 * publish their results through LiveData. The selected dates and the confirm flag are exposed as
 * MutableLiveData for callers to set. Price requests run on the io scheduler and report on the
 * main thread. They are held in a CompositeDisposable, and a failed request leaves the prices
 * unchanged.
 */
package core.app.ui.booking.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.services.CountryManager
import com.solvilio.api.ApiClient
import com.solvilio.model.Airport
import com.solvilio.model.retail.PricingDetailsDay
import com.solvilio.views.nbook.calendar.widget.model.CalendarBaseItem
import com.solvilio.views.nbook.calendar.widget.model.CalendarPriceMonth
import com.solvilio.views.nbook.calendar.widget.model.MonthHeaderItem
import com.solvilio.views.nbook.calendar.widget.model.WeekItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.LocalDate
import shared.app.data.storage.KeyValueStore

/**
 * The booking calendar: a year of months from the first day that can be chosen, the range
 * chosen, and the lowest daily prices of the route for the months in view.
 */
class BookingCalendarViewModel(
    private val fromAirport: String?,
    private val toAirport: String?,
    private val minDate: DateTime?,
    private val isRoundTrip: Boolean,
    private val isPriceVisible: Boolean,
    private val airports: Observable<Map<String, Airport>>,
    private val preferences: KeyValueStore
) : ViewModel() {
    val selectedFromDate = MutableLiveData<DateTime?>()
    val selectedToDate = MutableLiveData<DateTime?>()
    private val confirmEnabled = MutableLiveData<Boolean>()
    private val calendarItems = MutableLiveData<List<CalendarBaseItem>>()
    private val priceMonth = MutableLiveData<CalendarPriceMonth?>()
    private val priceOneWay = MutableLiveData<String?>()
    private val disposables = CompositeDisposable()

    fun fromDateLiveData() = selectedFromDate

    fun toDateLiveData() = selectedToDate

    fun confirmEnabledLiveData() = confirmEnabled

    fun calendarItemsLiveData(): LiveData<List<CalendarBaseItem>> = calendarItems

    fun priceMonthLiveData(): LiveData<CalendarPriceMonth?> = priceMonth

    fun priceOneWayLiveData(): LiveData<String?> = priceOneWay

    /** Builds the months; the one of the chosen departure is the one scrolled to. */
    fun refresh() {
        // Months start at the first day of minDate's month, or of the current month when minDate
        // is null.
        val first = (minDate ?: DateTime.now()).toLocalDate().withDayOfMonth(1)
        val scrollTo = selectedFromDate.value?.toLocalDate()?.withDayOfMonth(1)
        val items = mutableListOf<CalendarBaseItem>()
        for (m in 0 until MONTHS) {
            val month = first.plusMonths(m)
            items += MonthHeaderItem(CalendarPriceMonth(month)).also { it.shouldScroll = month == scrollTo }
            // Joda numbers days Monday=1 to Sunday=7, so % 7 turns Sunday into 0 and each week
            // starts on a Sunday. For example, a month beginning on a Wednesday (3) steps back 3
            // days to the Sunday before.
            var weekStart = month.minusDays(month.dayOfWeek % 7)
            // Weeks are added while their Sunday falls before the next month's first day. A month
            // therefore takes four rows (a 28-day February starting on a Sunday) up to six rows (a
            // 31-day month starting on a Saturday).
            while (weekStart.isBefore(month.plusMonths(1))) {
                // Days belonging to a neighbouring month become null cells, so every week keeps
                // seven entries.
                items += WeekItem((0 until 7).map { d ->
                    weekStart.plusDays(d).takeIf { it.monthOfYear == month.monthOfYear }?.toDateTimeAtStartOfDay()
                })
                weekStart = weekStart.plusDays(7)
            }
        }
        calendarItems.value = items
    }

    /**
     * Asks the retail service for the route's lowest daily prices in the month in view (one way,
     * one guest, in the shop's country).
     */
    fun updateCalendarPrices(currentMonth: CalendarPriceMonth, nextMonth: CalendarPriceMonth?, from: String?, to: String?) {
        // No request is made when prices are hidden or either airport is missing.
        if (!isPriceVisible || from == null || to == null) return
        // take(1) uses only the first country code emitted, so later country changes do not start
        // a new request.
        disposables.add(CountryManager.getInstance().getSelectedCountryCode().take(1)
            .flatMap { country ->
                ApiClient.getInstance().getRetailApi().getPricingDetails(
                    from, to, currentMonth.month.toString("yyyy-MM-dd"), true, 1, false, false, country
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ details ->
                val prices = details.flatMap { month ->
                    month.day.orEmpty().values.filter { it.status == PricingDetailsDay.AVAILABLE }.map { day ->
                        currentMonth.month.withDayOfMonth(day.day.toInt()) to day.price
                    }
                }.toMap()
                // The map above keys each AVAILABLE day's price by its date in currentMonth, so
                // day 15 of a May month becomes May 15. Days with any other status get no price.
                priceMonth.value = CalendarPriceMonth(currentMonth.month, prices)
                // priceOneWay takes the currency of the first month returned; an empty response
                // leaves it unchanged.
                details.firstOrNull()?.currency?.let { priceOneWay.value = it }
            }, {}))
    }

    /** Nothing in the app waits for the calendar to be dismissed by its list. */
    fun dismissCalendar() {}

    override fun onCleared() {
        // Clearing disposes pending price requests, so their results no longer reach the LiveData
        // after the view model is gone.
        disposables.clear()
    }

    companion object {
        /**
         * refresh builds this many consecutive months, starting from the first month.
         */
        const val MONTHS = 12
    }
}
