/*
 * Presents a booking date picker over a transparent backdrop, with a spinner for round trip or one
 * way above a CalendarView driven by a BookingCalendarViewModel. All setup happens in
 * onActivityCreated: a booking type from the arguments is copied into the nav-graph-scoped
 * BookingViewModel, the spinner is configured, and, when the arguments carry a trip, the calendar
 * view model is built through the factory, seeded with the trip's dates and observed. Date
 * observers push each selected date into the CalendarView and then call refreshCalendar, which
 * recomputes the reset and confirm buttons from the current from and to dates.
 */
package com.solvilio.views.nbook.calendar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.solvilio.R
import com.solvilio.views.StatusBarColor
import com.solvilio.views.nbook.BookingType
import com.solvilio.views.nbook.calendar.widget.CalendarView
import core.common.view.ext.applyPadding
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import core.app.ui.booking.calendar.BookingTypeSelectionListener
import core.app.ui.booking.calendar.CalendarArguments
import core.app.ui.booking.calendar.CalendarFragmentListener
import core.app.ui.booking.calendar.CalendarSpinnerAdapter
import core.app.ui.booking.calendar.BookingCalendarViewModel
import app.core.ui.booking.viewmodel.BookingViewModel
import shared.app.data.storage.KeyValueStore
import shared.app.services.AirportRepository
import org.joda.time.DateTime

class CustomCalendarFragment : BaseFragment() {

    override val navInfo: NavInfo =
        NavInfo(showBottomNavBar = false, statusBarColor = StatusBarColor.WHITE)

    override val toolbarInfo: ToolbarInfo = ToolbarInfo()

    /**
     * Scoped to the navGraph back stack entry, so every destination in that graph that asks for it
     * gets the same instance.
     */
    private val bookingViewModelLazy: BookingViewModel by navGraphViewModels(R.id.navGraph)

    /**
     * Assigned only in the trip branch of onActivityCreated; the observers and refreshCalendar
     * read it, so they depend on that branch having run.
     */
    lateinit var calendarViewModel: BookingCalendarViewModel

    private var hasRestored = false

    private var selectedBookingType: BookingType? = null

    /**
     * Each of these getters parses the arguments again with CalendarArguments.fromBundle on every
     * read and yields null when no arguments were set.
     */
    val trip: CalendarTrip?
        get() = arguments?.let { CalendarArguments.fromBundle(it).trip }

    val index: Int?
        get() = arguments?.let { CalendarArguments.fromBundle(it).index }

    val bookingType: BookingType?
        get() = arguments?.let { CalendarArguments.fromBundle(it).bookingType }

    /**
     * Falls back to true when the fragment has no arguments.
     */
    val isPriceVisible: Boolean
        get() = arguments?.let { CalendarArguments.fromBundle(it).priceVisible } ?: true

    val bookingViewModel: BookingViewModel
        get() = bookingViewModelLazy

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<AppCompatButton>(R.id.calendarCloseButton).setOnClickListener {
            findNavController().popBackStack()
        }
        // Only a non-null argument overwrites the shared booking type; otherwise the
        // BookingViewModel keeps the value it already had.
        bookingType?.let { bookingViewModelLazy.bookingType = it }

        // Assigning systemUiVisibility replaces any earlier flags; the light flag is paired here
        // with a transparent status bar colour.
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity?.window?.statusBarColor =
            ContextCompat.getColor(requireContext(), android.R.color.transparent)

        requireView().findViewById<Spinner>(R.id.bookingTypeSpinner)
            .applyPadding(resources, top = 12f, bottom = 12f)

        // Multi-city hides the spinner, since its two entries cover only round trip and one way.
        if (bookingType == BookingType.MULTI_CITY) {
            requireView().findViewById<Spinner>(R.id.bookingTypeSpinner).visibility = View.GONE
        } else {

            val adapter =
                CalendarSpinnerAdapter(
                    requireContext(),
                    R.layout.calendar_spinner_dropdown_row,
                    listOf(getString(R.string.booking_round_trip), getString(R.string.booking_one_way))
                )
            requireView().findViewById<Spinner>(R.id.bookingTypeSpinner).adapter = adapter
            // The spinner position is the enum ordinal, so the entry order above must match the
            // order of those BookingType constants: ordinal 0 selects the round-trip entry and
            // ordinal 1 the one-way entry.
            bookingType?.let { bType ->
                val ordinal = bType.ordinal
                requireView().findViewById<Spinner>(R.id.bookingTypeSpinner).setSelection(ordinal)
                // The adapter's own selectedPosition is kept in step with the spinner's selection.
                adapter.selectedPosition = ordinal
            }
            requireView().findViewById<Spinner>(R.id.bookingTypeSpinner).onItemSelectedListener =
                BookingTypeSelectionListener(this, adapter)
        }

        trip?.let { tripObj ->
            calendarViewModel = ViewModelProviders.of(
                this,
                CalendarViewModelFactory(
                    tripObj,
                    this
                )
            ).get(BookingCalendarViewModel::class.java)

            // The seeding happens before the observers below are attached. Example: a trip with a
            // from date sets confirmEnabled to true, and the confirm observer receives that true
            // when it first becomes active.
            calendarViewModel.fromDateLiveData().value = tripObj.fromDate
            calendarViewModel.toDateLiveData().value = tripObj.toDate
            calendarViewModel.confirmEnabledLiveData().value = tripObj.fromDate != null

            calendarViewModel.refresh()
            calendarViewModel.calendarItemsLiveData().observe(viewLifecycleOwner, Observer {
                requireView().findViewById<CalendarView>(R.id.calendarView).submitItems(it)
            })
            calendarViewModel.priceMonthLiveData().observe(viewLifecycleOwner, Observer {
                requireView().findViewById<CalendarView>(R.id.calendarView).setPriceMonth(it)
            })
            calendarViewModel.fromDateLiveData()
                .observe(viewLifecycleOwner, FromDateObserver(tripObj, this))
            calendarViewModel.toDateLiveData()
                .observe(viewLifecycleOwner, ToDateObserver(tripObj, this))
            // True acts as a one-shot signal: it is consumed here and reset to false, and the
            // false that follows does nothing. Confirm then follows the dates (a round trip also
            // needs its to date), without moving the accessibility focus.
            calendarViewModel.confirmEnabledLiveData().observe(viewLifecycleOwner, Observer {
                if (it) {
                    refreshCalendar(this, tripObj)
                    calendarViewModel.confirmEnabledLiveData().value = false
                }
            })
            calendarViewModel.priceOneWayLiveData().observe(viewLifecycleOwner, Observer {
                it?.let {
                    requireView().findViewById<CalendarView>(R.id.calendarView).showPriceOneWay(it)
                }
            })

            // Two price flags are passed: the trip's own isPriceVisible and the fragment argument,
            // which defaults to true.
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .start(tripObj.isRoundTrip, tripObj.isPriceVisible, viewLifecycleOwner, isPriceVisible, "EEE MMM d")
            requireView().findViewById<CalendarView>(R.id.calendarView)
                .calendarViewListener = CalendarFragmentListener(this, tripObj)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.custom_calendar_fragment, container, false)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * modelClass is ignored; a BookingCalendarViewModel is always built and cast unchecked.
     */
    class CalendarViewModelFactory(
        private val trip: CalendarTrip,
        private val fragment: CustomCalendarFragment
    ) : ViewModelProvider.Factory {
        /**
         * Runs only when the store holds no instance; the fragment's argument flag and the
         * AirportRepository airport map are read once, at creation time.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return BookingCalendarViewModel(
                trip.fromAirport,
                trip.toAirport,
                trip.minDate,
                trip.isRoundTrip,
                fragment.isPriceVisible,
                AirportRepository.getInstance().getAirportMap(),
                KeyValueStore.INSTANCE
            ) as T
        }
    }

    class FromDateObserver(
        private val trip: CalendarTrip,
        private val fragment: CustomCalendarFragment
    ) : Observer<DateTime?> {
        /**
         * A null date leaves the calendar's range unchanged, but the buttons are still refreshed.
         * The date goes in as the first positional argument, whereas ToDateObserver passes its
         * date as the named end argument.
         */
        override fun onChanged(once: DateTime?) {
            once?.let {
                fragment.requireView().findViewById<CalendarView>(R.id.calendarView).setDateRange(it)
            }
            refreshCalendar(fragment, trip)
        }
    }

    class ToDateObserver(
        private val trip: CalendarTrip,
        private val fragment: CustomCalendarFragment
    ) : Observer<DateTime?> {
        override fun onChanged(once: DateTime?) {
            once?.let {
                fragment.requireView().findViewById<CalendarView>(R.id.calendarView)
                    .setDateRange(end = it)
            }
            refreshCalendar(fragment, trip)
        }
    }

    companion object {

        /**
         * Reset is enabled once any relevant date is set; confirm needs a from date, plus a to
         * date on a round trip. Example: a round trip with only a from date gives reset true and
         * confirm false; a one-way trip with a from date gives both true.
         */
        fun refreshCalendar(fragment: CustomCalendarFragment, trip: CalendarTrip) {
            val calendarView = fragment.requireView().findViewById<CalendarView>(R.id.calendarView)
            val calendarViewModel = fragment.calendarViewModel
            calendarView.setResetEnabled(
                calendarViewModel.fromDateLiveData().value != null ||
                        (trip.isRoundTrip && calendarViewModel.toDateLiveData().value != null)
            )
            // The second argument is the current confirmEnabled value. It is true only while the
            // one-shot signal is still unconsumed: the confirm observer calls this function before
            // it resets the value to false, so that call sees true, while the calls from the date
            // observers normally see false.
            calendarView.setConfirmEnabled(
                calendarViewModel.fromDateLiveData().value != null &&
                        (trip.isRoundTrip.not() || calendarViewModel.toDateLiveData().value != null),
                calendarViewModel.confirmEnabledLiveData().value
            )
            // After each refresh, the latest items, if any have been published, are submitted to
            // the CalendarView again.
            calendarViewModel.calendarItemsLiveData().value?.let { calendarView.submitItems(it) }
        }
    }

}
