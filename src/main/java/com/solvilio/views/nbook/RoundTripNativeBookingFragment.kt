/*
 * Runs the round-trip flight search form. Origin, destination, dates, passenger counts, coupon
 * code and companion voucher live in the shared booking view model and are copied into the form
 * views. Changes arrive from click streams, from the calendar, airport-search and passenger-count
 * screens, and from sticky event-bus events; most handlers write the view model, then call
 * refreshUi and onTripUpdated. Book Now walks the validation chain built in init, and each step
 * either calls the next step or sets validationsRunning to false, which also re-enables the
 * button. Companion vouchers are fetched for the signed-in profile and shown in the header, and
 * subscriptions go into disposables or resumeDisposables, which onStop clears.
 */
package com.solvilio.views.nbook

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.solvilio.service.checkin.logError
import com.solvilio.views.navigateSafely
import com.solvilio.StateKeeper.restoreState
import com.solvilio.StateKeeper.saveState
import app.common.util.extensions.setDisabledHint
import app.common.util.extensions.setErrorMessage
import app.core.LoginDirections
import com.solvilio.Keep
import app.core.analytics.AnalyticsTracker
import app.core.booking.search.NativeBookingDirections
import app.core.ui.booking.OpenUrlEvent
import app.core.booking.search.PassengerCount
import app.core.booking.search.recent.RecentSearchAdapter
import app.core.views.booking.voucher.VoucherArguments
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import app.core.service.AccessibilityHelper
import shared.app.services.AirportRepository
import shared.app.services.CurrencyManager
import app.common.services.SessionManager
import shared.app.data.storage.KeyValueStore
import com.solvilio.util.DateUtils
import app.core.util.Logger
import app.core.input.RegexInputFilter
import app.core.views.booking.PassengerCountViewModel

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.analytics.Action
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.BookingCalendarDateSelectedEvent
import com.solvilio.event.CompanionVoucherSelectedEvent
import com.solvilio.event.analytics.CmpSignInFailureAnalyticsEvent
import com.solvilio.event.analytics.CmpSignInSuccessAnalyticsEvent
import com.solvilio.event.analytics.CmpVoucherNotAvailableAnalyticsEvent
import com.solvilio.event.analytics.CmpVoucherReturnedAnalyticsEvent
import com.solvilio.event.analytics.CmpVoucherSelectedAnalyticsEvent
import com.solvilio.event.navigation.NavigateToBookingEvent
import com.solvilio.event.profile.ProfileLoadedEvent
import com.solvilio.event.profile.SignedOutEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.DailyLowPriceResult
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.service.BookingService
import com.solvilio.views.authentication.AuthenticationViewModel
import com.solvilio.views.nbook.calendar.CalendarTrip

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_round_trip_native_booking.*

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Open so that subclasses can override supportedBookingTypes, trackRoundTripTab and
 * updateBookNowButton while keeping the rest of the form logic.
 */
open class RoundTripNativeBookingFragment : NativeBookingFragment() {

    private var snackbar: Snackbar? = null
    /**
     * Created at the end of onViewCreated. onResume and onStop use it, so they depend on
     * onViewCreated having already run.
     */
    private lateinit var adapter: RecentSearchAdapter

    /**
     * Profile id that the loaded vouchers belong to. onResume compares it with the current profile
     * to detect a sign-in, sign-out or change of user. Null means no signed-in profile is known.
     */
    @Keep
    private var solvilioId: String? = null
    /**
     * Companion vouchers from the last successful fetch. Null means unknown, offline or a failed
     * fetch, and the header then shows unavailable. An empty list means the fetch worked but found
     * none.
     */
    var vouchers: MutableList<MemberVoucher>? = null

    /**
     * Set when the user signs in from the header. The next voucher fetch reports returned or
     * not-available analytics, and an empty result clears the flag.
     */
    @Keep
    private var signInPending: Boolean = false
    /**
     * When true, the next successful voucher fetch puts selectedVoucher back on the trip and
     * starts bookNow again.
     */
    @Keep
    private var voucherPending: Boolean = false

    /**
     * Voucher captured by checkVoucherValidity when validation begins. It is restored onto the
     * trip when voucherPending is handled.
     */
    @Keep
    private var selectedVoucher: MemberVoucher? = null

    /**
     * True only while refreshUi runs. Its setText on the coupon field fires the text watcher, and
     * this flag keeps that programmatic change from calling onTripUpdated.
     */
    private var suppressUpdates: Boolean = false

    /**
     * Last toast shown. Each new message cancels it first, so repeated offline warnings replace
     * each other instead of queueing.
     */
    private var toast: Toast? = null

    /**
     * Loaded in onViewCreated. setBookNowEnabled draws it at the start of the Book Now button
     * while the button is disabled.
     */
    private var disabledIcon: Drawable? = null

    /**
     * Id of the view that opened another screen. When the view is recreated, onViewCreated sends
     * an accessibility focus event to that view and then clears the id.
     */
    private var pendingViewId: Int? = null

    /**
     * Holds the latest recent trips and their optional daily low prices. Being a BehaviorSubject,
     * it replays the last pair to the subscriber added in onResume.
     */
    override val searchResultsSubject: BehaviorSubject<Pair<List<BookingTrip>, Map<BookingTrip, DailyLowPriceResult>?>> =
        BehaviorSubject.create()

    /**
     * Passed as the key to setOnDatesChanged and as a calendar argument. updateReturnDate shows
     * the return field only for ROUND_TRIP.
     */
    override val bookingType = BookingType.ROUND_TRIP

    /**
     * Scoped with navGraphViewModels to R.id.navGraph, so one instance is shared by every
     * destination in that graph. signInEvent is observed from it.
     */
    val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)

    /**
     * Shared through the same nav graph. The guest-count click seeds it and starts editing, and
     * its passengerCount LiveData carries the result back.
     */
    val passengerCountViewModel: PassengerCountViewModel by navGraphViewModels(R.id.navGraph)

    /**
     * onActivityResult accepts dates only for results returned under this request code.
     */
    private val dateRequestCode = 1928

    /**
     * Order matters here. checkVoucherXORPromoCode may drop the voucher or the coupon before
     * checkVoucherValidity and checkCouponCode inspect them. navigateToBooking comes last and runs
     * the search.
     */
    init {
        setValidationChain(
            this::checkVoucherXORPromoCode,
            this::checkVoucherValidity,
            this::checkPassengerCount,
            this::checkCouponCode,
            this::navigateToBooking
        )
    }

    /**
     * Accepts dates only for dateRequestCode with RESULT_OK. Any other result is ignored after
     * super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == dateRequestCode && resultCode == Activity.RESULT_OK) {
            // The extras are read as nullable DateTime, so a missing extra gives null and clears
            // that date.
            bookingViewModel.segment.departingDate = data?.extras?.get("result_start_date") as DateTime?
            bookingViewModel.segment.returningDate = data?.extras?.get("result_end_date") as DateTime?
            refreshUi()
            onTripUpdated(bookingViewModel.trip)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated and onResume, so any values restored here are in place when
        // those methods read them.
        restoreState(this, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_round_trip_native_booking, container, false)
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered. The event is
     * applied only when both airports are present; in every case it is removed afterwards so it is
     * not applied again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NavigateToBookingEvent) {
        val bookingSegment = bookingViewModel.segment
        if (event.fromAirport != null && event.toAirport != null) {
            bookingSegment.originCity = event.fromAirport
            bookingSegment.destinationCity = event.toAirport
            if (event.fromDate != null) {
                // The time is dropped. For example, a fromDate of 15:30 on some day becomes 00:00
                // on that same day.
                bookingSegment.departingDate = DateTime(event.fromDate).withTimeAtStartOfDay()
            } else {
                bookingSegment.departingDate = null
            }
            // Only the return date and the adult, child and voucher values are reset. Infants keep
            // their earlier count.
            bookingSegment.returningDate = null
            bookingViewModel.trip.adults = 1
            bookingViewModel.trip.children = 0
            bookingViewModel.trip.voucher = null

            refreshUi()
            onTripUpdated(bookingViewModel.trip)
        }
        EventBusWrapper.bus.removeStickyEvent(event)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: CompanionVoucherSelectedEvent) {
        // The event may carry no voucher, in which case the trip's voucher is cleared. The
        // selection analytics event is posted only when a voucher is set.
        bookingViewModel.trip.voucher = event.voucher
        updateVoucherHeader()
        refreshUi()
        if (bookingViewModel.trip.voucher != null) {
            EventBusWrapper.bus.post(CmpVoucherSelectedAnalyticsEvent())
        }
        onTripUpdated(bookingViewModel.trip)
        EventBusWrapper.bus.removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProfileLoadedEvent) {
        // The id comes from SessionManager's current profile, not from the event, and vouchers are
        // then fetched for it.
        val profile = SessionManager.getInstance().getProfile()
        solvilioId = profile?.solvilioId
        refreshVouchers()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BookingCalendarDateSelectedEvent) {
        // Request code 1 sets the departure date and 2 sets the return date, both truncated to
        // midnight. Any other code only clears the results and refreshes the form.
        clearSearchResults()
        if (1 == event.requestCode) {
            bookingViewModel.segment.departingDate = event.datetime.withTimeAtStartOfDay()
        } else if (2 == event.requestCode) {
            bookingViewModel.segment.returningDate = event.datetime.withTimeAtStartOfDay()
        }
        refreshUi()
        EventBusWrapper.bus.removeStickyEvent(event)
        onTripUpdated(bookingViewModel.trip)
    }

    override fun onResume() {
        super.onResume()
        // Book Now stays disabled while a validation is running. The subscription is cleared in
        // onStop and added again on the next resume.
        resumeDisposables.add(validationsRunning.subscribe {
            setBookNowEnabled(!it)
        })
        // Any change of user reloads the vouchers. For example, a stored "A" with a profile of "B"
        // reloads, and a stored "A" with no profile also reloads. A stored null with no profile
        // leaves everything as it is.
        val profile = SessionManager.getInstance().getProfile()
        if (profile != null) {
            if (profile.solvilioId != solvilioId) {
                solvilioId = profile.solvilioId
                clearVouchersAndReload()
            }
        } else {
            if (solvilioId != null) {
                solvilioId = null
                clearVouchersAndReload()
            }
        }

        // validate date
        val departingTime = bookingViewModel.segment.departingDate
        // A departure date before today's midnight clears both dates. A departure of yesterday is
        // dropped, while today at 00:00 is not before midnight and is kept.
        if (departingTime != null &&
            departingTime.isBefore(DateTime().withTimeAtStartOfDay())
        ) {
            bookingViewModel.segment.departingDate = null
            bookingViewModel.segment.returningDate = null

            updateDepartureDate()
            updateReturnDate()
        }

        refreshVouchers()

        // If an origin is already set, the current trip is redrawn. If a sticky
        // NavigateToBookingEvent with a non-blank origin is waiting, its handler fills the form.
        // Otherwise, the last search is restored.
        if (bookingViewModel.segment.originCity != null) {
            refreshUi()
        } else if (!EventBusWrapper.bus.getStickyEvent(NavigateToBookingEvent::class.java)?.fromAirport.isNullOrBlank()) {
            // Don't override navigation event
        } else {
            // Restore the last search
            loadTripForNavigation()
        }
        // Each emitted pair is passed to the adapter. The trips are collected into a list first
        // and shown together with their daily low prices.
        resumeDisposables.add(
            searchResultsSubject.subscribe({
                val trips = it.first
                val dailyLowPrices = it.second
                // The inner subscription also goes into resumeDisposables, so onStop disposes it
                // together with the outer one.
                resumeDisposables.add(
                    Observable.fromIterable(trips)
                        .toList()
                        .subscribe({ recentTrips ->
                            adapter.setRecentSearches(recentTrips, dailyLowPrices)
                        }, { error ->
                            Logger.log(TAG, "Failed to show recent searches", error)
                        })
                )
            }, {
                Logger.log(TAG, "Failed to observe recent searches", it)
            })
        )

        refreshRecentSearches()
        // Both success and error call updateDateViews. The date views are redrawn even when the
        // accessibility stream ends with an error.
        resumeDisposables.add(
            AccessibilityHelper.getInstance()
                .observeChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateDateViews() }, { updateDateViews() })
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after super, so these values are written into the same bundle that onCreate later
        // passes to restoreState.
        saveState(this, outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSignOut(event: SignedOutEvent) {
        // Clears the id first, so the reload runs as signed out: refreshVouchers removes the
        // voucher and the header shows the signed-out prompt.
        solvilioId = null
        clearVouchersAndReload()
        refreshUi()
    }

    override fun onStop() {
        // Disposes every subscription held by this fragment and by the adapter before the view
        // stops.
        disposables.clear()
        resumeDisposables.clear()
        snackbar?.dismiss()
        // Stopping the spinner here keeps it from still showing when the user returns after a
        // fetch was disposed mid-flight.
        swipeRefreshLayout.isRefreshing = false
        adapter.disposables.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Move accessibility focus back to the view that opened the last screen
        pendingViewId?.let { id ->
            view.findViewById<View>(id)?.let { focusView ->
                focusView.postDelayed({
                    focusView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 500)
            }
            // Cleared even if no view with that id exists, so focus is restored at most once per
            // navigation.
            pendingViewId = null
        }
        // The calendar tells of new dates while this view may be destroyed; onResume shows them then.
        bookingViewModel.setOnDatesChanged(bookingType) { if (this@RoundTripNativeBookingFragment.view != null) updateDates() }
        // The LiveData observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed. Each new count is passed to onPassengerCountChanged.
        passengerCountViewModel.passengerCount.observe(viewLifecycleOwner, Observer { paxCount ->
            onPassengerCountChanged(paxCount)
        })
        // The single-argument setTag stores this resource id value itself as the view's tag.
        view.setTag(R.id.view_round_trip)

        // Filters run in array order. Input is capped at 8 characters and upper-cased before
        // RegexInputFilter checks it against A–Z and 0–9, so lower-case letters reach the regex
        // already upper-cased.
        couponEditText.filters = arrayOf(InputFilter.LengthFilter(8), InputFilter.AllCaps(), RegexInputFilter("[A-Z0-9]+"))

        couponEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Any edit removes the inline coupon error. The trip's coupon is updated only when the
            // text differs from the stored value.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                clearCouponError()

                s?.let { sequence ->
                    val text = sequence.toString()

                    // Skipping equal text means refreshUi writing the trip's own coupon back does
                    // not count as a change.
                    if (bookingViewModel.trip.couponCode != text) {
                        bookingViewModel.trip.couponCode = text

                        // A typed change reaches onTripUpdated only outside refreshUi and while
                        // the fragment is the visible page.
                        if (!suppressUpdates &&
                            userVisibleHint
                        ) {
                            onTripUpdated(bookingViewModel.trip)
                        }
                    }
                }
            }
        })

        headerView.initialize()
        headerView.setOnSignin {
            signIn()
        }
        headerView.setOnClearSelectedVoucher {
            clearVoucher()
        }
        headerView.setOnRetry {
            refreshAll()
        }
        headerView.setOnShowVouchers {
            // vouchers.orEmpty() sends an empty list when no voucher list is loaded.
            findNavController().navigateSafely(NativeBookingDirections.actionNavigateToVouchers(VoucherArguments(vouchers.orEmpty(), bookingViewModel.trip.voucher)))
        }

        swapButton.setOnClickListener(this::swapOriginDestination)

        swipeRefreshLayout.setColorSchemeResources(R.color.accent)
        // Pull-to-refresh reloads the recent searches and the vouchers through refreshAll.
        swipeRefreshLayout.setOnRefreshListener {
            refreshAll()
        }

        // throttleFirst lets through only the first click in each 1000 ms window. A fast double
        // tap opens the calendar once.
        RxView.clicks(departureDateView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Recorded before navigating, so accessibility focus returns to this field when
                // the form's view is rebuilt.
                pendingViewId = departureDateView.id
                val segment = bookingViewModel.segment
                findNavController().navigateSafely(
                    NativeBookingDirections.actionNavigateToCalendar(
                        bookingType, 0,
                        CalendarTrip(
                            segment.originCity,
                            segment.destinationCity,
                            segment.departingDate,
                            segment.returningDate,
                            isRoundTrip = bookingType == BookingType.ROUND_TRIP
                        )
                    )
                )
            }, { Logger.log(TAG, "View click handling failed", it) })

        // Uses the same calendar action as departure, with one extra false argument.
        RxView.clicks(returnDateView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pendingViewId = returnDateView.id
                // updateReturnDate hides this field until a departure date exists. If it is not
                // visible, the tap is handed on to the departure field instead.
                if (returnDateView.visibility == View.VISIBLE) {
                    val segment = bookingViewModel.segment
                    findNavController().navigateSafely(
                        NativeBookingDirections.actionNavigateToCalendar(
                            bookingType, 0,
                            CalendarTrip(
                                segment.originCity,
                                segment.destinationCity,
                                segment.departingDate,
                                segment.returningDate,
                                isRoundTrip = bookingType == BookingType.ROUND_TRIP
                            ),
                            false
                        )
                    )
                } else {
                    departureDateView.performClick()
                }
            }, { Logger.log(TAG, "View click handling failed", it) })

        RxView.clicks(guestCountView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The coupon field loses focus first. Then the passenger view model is seeded with
                // the trip's current counts and put into editing before the passenger screen
                // opens.
                couponEditText.clearFocus()

                passengerCountViewModel.setCounts(
                    bookingViewModel.trip.adults,
                    bookingViewModel.trip.children,
                    bookingViewModel.trip.infants
                )
                passengerCountViewModel.startEditing()

                findNavController().navigateSafely(NativeBookingDirections.actionNavigateToPassengerCount())
            }, { Logger.log(TAG, "View click handling failed", it) })

        // The throttle here is 500 ms. bookNow also refuses to start while validationsRunning
        // holds true.
        RxView.clicks(bookNowButton)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                bookNow()
            }, { Logger.log(TAG, "View click handling failed", it) })
        bookNowButton.setDisabledHint(getString(R.string.accessibility_generic_disabled_hint))

        // The airport-search screen receives the segment, trip, booking type and voucher. The
        // "selectOrigin" flag tells it which end of the route is being chosen.
        RxView.clicks(originAirportView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pendingViewId = originAirportView.id
                val voucher = bookingViewModel.trip.voucher
                val bundle = bundleOf(
                    "selectOrigin" to true,
                    "segment" to bookingViewModel.segment,
                    "trip" to bookingViewModel.trip,
                    "type" to bookingType,
                    "voucher" to voucher
                )
                // Registered before navigating, so the choice made on the airport screen redraws
                // only the origin field.
                bookingViewModel.setOnAirportSelected { updateOriginAirport() }
                // Navigates through the activity's nav_host_fragment controller rather than
                // through findNavController on this fragment.
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.navigateToAirportSearch, bundle)
            }, { Logger.log(TAG, "View click handling failed", it) })
        RxView.clicks(destinationAirportView)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pendingViewId = destinationAirportView.id
                val voucher = bookingViewModel.trip.voucher
                val bundle = bundleOf(
                    "selectOrigin" to false,
                    "segment" to bookingViewModel.segment,
                    "trip" to bookingViewModel.trip,
                    "type" to bookingType,
                    "voucher" to voucher
                )
                // Registered before navigating, so the choice redraws only the destination field.
                // That update may also drop the destination if the route is invalid.
                bookingViewModel.setOnAirportSelected { updateDestinationAirport() }
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.navigateToAirportSearch, bundle)
            }, { Logger.log(TAG, "View click handling failed", it) })

        (originAirportView.findViewByIdCached(R.id.closeButton) as ImageButton).setOnClickListener {
            // The close button empties the origin. refreshUi then redraws the form, and the date
            // fields and swap state follow.
            bookingViewModel.segment.originCity = null
            refreshUi()
            onTripUpdated(bookingViewModel.trip)
        }

        (destinationAirportView.findViewByIdCached(R.id.closeButton) as ImageButton).setOnClickListener {
            // The close button empties the destination. updateDateViews then disables both date
            // fields, because they need both airports.
            bookingViewModel.segment.destinationCity = null
            refreshUi()
            onTripUpdated(bookingViewModel.trip)
        }

        updateDepartureDate()

        // If restoreState left no id and the user is signed in, the id is taken now. onResume then
        // finds it unchanged and does not clear the vouchers.
        if (solvilioId == null && SessionManager.getInstance().isSignedIn()) {
            val profile = SessionManager.getInstance().getProfile()
            solvilioId = profile?.solvilioId
        }

        // Acts only while the fragment is resumed and visible. A successful sign-in reloads the
        // vouchers and posts success analytics, a failure posts failure analytics, and no content
        // does nothing.
        authViewModel.signInEvent.observe(viewLifecycleOwner, Observer {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && userVisibleHint) {
                when (it.content) {
                    true -> {
                        refreshVouchers()
                        EventBusWrapper.bus.post(CmpSignInSuccessAnalyticsEvent())
                    }
                    false -> {
                        EventBusWrapper.bus.post(CmpSignInFailureAnalyticsEvent())
                    }
                    null -> {
                        // do nothing
                    }
                }
            }
        })
        // The three layout ids are the adapter's card, header and footer rows.
        adapter = RecentSearchAdapter(
            activity as Activity,
            R.layout.card_home_recent_search,
            R.layout.card_home_recent_search_header,
            R.layout.include_terms_and_conditions_footer
        )
        recentSearchList.layoutManager = LinearLayoutManager(requireContext())
        recentSearchList.adapter = adapter

        disabledIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_do_not_enter)
    }

    /**
     * The order is the priority loadTripForNavigation uses. The first type with a saved recent
     * search supplies the trip to restore.
     */
    open fun supportedBookingTypes(): List<BookingType> =
        listOf(BookingType.ROUND_TRIP, BookingType.ONE_WAY, BookingType.MULTI_CITY)

    /**
     * Clears the results, swaps the two codes in the segment, then swaps the airport objects and
     * messages already shown. No airport lookup is needed.
     */
    private fun swapOriginDestination(view: View) {
        AnalyticsTracker.trackLink(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "nav:book:button:swap"
        )
        AnalyticsTracker.trackLink(
            AnalyticsSite.NB_CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "flightsearch:button:swap"
        )
        clearSearchResults()

        val origin = bookingViewModel.segment.originCity
        bookingViewModel.segment.originCity = bookingViewModel.segment.destinationCity
        bookingViewModel.segment.destinationCity = origin

        val adopted = originAirportView.airport
        originAirportView.setAirport(destinationAirportView.airport)
        destinationAirportView.setAirport(adopted)

        val message = originAirportView.message
        originAirportView.setMessage(destinationAirportView.message)
        destinationAirportView.setMessage(message)

        onTripUpdated(bookingViewModel.trip)
    }

    open fun trackRoundTripTab() {
        AnalyticsTracker.trackLink(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "nav:book:tab:roundtrip"
        )
    }

    /**
     * Signed in and online: starts a fetch. Signed in but offline: drops the voucher list. Signed
     * out: removes the trip's voucher. In every branch the header is updated at the end.
     */
    fun refreshVouchers() {
        if (SessionManager.getInstance().isSignedIn()) {
            if (Network.getInstance().isConnected()) {
                // Disposing this bag also cancels any validation step or search still running in
                // it. validationsRunning is reset to false just after.
                disposables.clear()
                validationsRunning.onNext(false)
                // Setting the spinner before the final updateVoucherHeader makes the header show
                // loading while the fetch runs.
                swipeRefreshLayout.isRefreshing = true
                headerView.showLoading()
                disposables.add(
                    SessionManager.getInstance().fetchProfileSection(false)
                        .map { it.vouchers }
                        .map { allVouchers -> allVouchers.filter { it.isCompanion } }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ companionVouchers ->
                            swipeRefreshLayout.isRefreshing = false
                            // Kotlin's filter builds an ArrayList, so this cast to MutableList
                            // holds. clearVouchersAndReload relies on it when it calls clear on
                            // the list in place.
                            @Suppress("UNCHECKED_CAST")
                            vouchers = companionVouchers as MutableList<MemberVoucher>
                            // Only the first fetch after a header sign-in reports analytics. An
                            // empty result also clears the pending flag.
                            if (signInPending) {
                                if (companionVouchers.isEmpty()) {
                                    signInPending = false
                                    EventBusWrapper.bus.post(CmpVoucherNotAvailableAnalyticsEvent())
                                } else {
                                    AnalyticsTracker.trackLink(
                                        AnalyticsSite.NB_CUSTOMLINK,
                                        CustomLink.DEFAULT_LINK_TRACK,
                                        "flightsearch:CMPVouchers:returned"
                                    )
                                    EventBusWrapper.bus.post(CmpVoucherReturnedAnalyticsEvent())
                                }
                            }
                            if (voucherPending) {
                                voucherPending = false
                                bookingViewModel.trip.voucher = selectedVoucher
                                bookNow()
                            }
                            updateVoucherHeader()
                        }, { error ->
                            swipeRefreshLayout.isRefreshing = false
                            // An unauthorized response sends the user to login, but only while the
                            // fragment is attached to an activity.
                            if (error is UnauthorizedException) {
                                if (activity != null) {
                                    findNavController().navigateSafely(LoginDirections.actionLogin())
                                }
                            } else {
                                // Any other error leaves the voucher list unknown, so the header
                                // shows unavailable and a service-unavailable toast appears.
                                vouchers = null
                                updateVoucherHeader()
                                toast?.cancel()
                                toast = Toast.makeText(activity, R.string.service_unavailable, Toast.LENGTH_LONG)
                                toast?.show()
                                Logger.log(TAG, "Failed to fetch CMP vouchers", error)
                            }
                        })
                )
            } else {
                swipeRefreshLayout.isRefreshing = false
                vouchers = null
            }
        } else {
            swipeRefreshLayout.isRefreshing = false
            bookingViewModel.trip.voucher = null
        }
        // Runs at once for every branch. After a fetch starts, isRefreshing is true here, so the
        // header shows loading.
        updateVoucherHeader()
    }

    /**
     * Checks run in a fixed order: offline, then signed out, then loading, then the voucher list.
     * Being signed out also removes the trip's voucher.
     */
    fun updateVoucherHeader() {
        if (!Network.getInstance().isConnected()) {
            headerView.showUnavailable()
        } else if (!SessionManager.getInstance().isSignedIn()) {
            bookingViewModel.trip.voucher = null
            headerView.showSignedOut()
        } else if (swipeRefreshLayout.isRefreshing) {
            headerView.showLoading()
        } else {
            vouchers?.let { vouchers ->
                if (bookingViewModel.trip.hasVoucher && vouchers.contains(bookingViewModel.trip.voucher)) {
                    headerView.showSelectedVoucher(bookingViewModel.trip.voucher!!)
                } else {
                    bookingViewModel.trip.voucher = null
                    headerView.setPromptSelectText(vouchers.size)
                }
            } ?: headerView.showUnavailable()
        }
    }

    /**
     * Recent searches are always reloaded. Offline, the vouchers are still refreshed, and then a
     * no-network toast appears and the header is set to unavailable.
     */
    private fun refreshAll() {
        refreshRecentSearches()
        if (Network.getInstance().isConnected()) {
            refreshVouchers()
        } else {
            refreshVouchers()
            toast?.cancel()
            toast = Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG)
            toast?.show()
            headerView.showUnavailable()
        }
    }

    /**
     * Starts the chain only when validationsRunning currently holds false. True, or no value at
     * all, leaves the call without effect.
     */
    private fun bookNow() {
        if (validationsRunning.value == false) {
            validationsRunning.onNext(true)
            validationChain?.firstOrNull()?.invokeVerification()
        }
    }

    /**
     * Marks signInPending before opening login, so the next voucher fetch reports the sign-in
     * analytics.
     */
    private fun signIn() {
        couponEditText.clearFocus()
        signInPending = true
        AnalyticsTracker.trackLink(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "book:signin"
        )
        AnalyticsTracker.trackLink(
            AnalyticsSite.NB_CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "flightsearch:rewardsmessage:cta:signin"
        )
        AnalyticsTracker.trackState("book:CMPSignIn:Prompt")
        findNavController().navigateSafely(LoginDirections.actionLogin())
    }

    /**
     * The sticky voucher event is removed as well. Otherwise it would be delivered again when the
     * fragment re-registers and bring the voucher back.
     */
    private fun clearVoucher() {
        bookingViewModel.trip.voucher = null
        EventBusWrapper.bus.getStickyEvent(CompanionVoucherSelectedEvent::class.java)?.also { event ->
            EventBusWrapper.bus.removeStickyEvent(event)
        }
        couponLayout.hint = getString(R.string.coupon_code)
        updateVoucherHeader()
        onTripUpdated(bookingViewModel.trip)
    }

    /**
     * Offline stops the chain and shows a toast. A voucher with both airports set is checked
     * against destination exclusivity and then route and currency. Any other case passes straight
     * to the next step.
     */
    private fun checkVoucherValidity(next: Validation?) {
        if (Network.getInstance().isConnected()) {
            selectedVoucher = bookingViewModel.trip.voucher
            val segment = bookingViewModel.segment

            if (selectedVoucher != null && segment.originCity != null && segment.destinationCity != null) {
                disposables.add(
                    getExclusivityCheck()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A member-exclusive destination makes the voucher unusable and opens
                            // the voucher dialog. Any other destination goes on to the route and
                            // currency check.
                            if (it) {
                                showInvalidVoucherDialog(next)
                            } else {
                                disposables.add(
                                    observeBookingEnabled()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({ valid ->
                                            if (valid) {
                                                next?.invokeVerification()
                                            } else {
                                                showInvalidRouteDialog(next)
                                            }
                                        }, {
                                            validationsRunning.onNext(false)
                                        })
                                )
                            }
                        }, { e ->
                            validationsRunning.onNext(false)
                            logError("Failed to determine destination member exclusivity", e)
                        })
                )
            } else {
                next?.invokeVerification()
            }
        } else {
            validationsRunning.onNext(false)
            toast?.cancel()
            toast = Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG)
            toast?.show()
        }
    }

    /**
     * A destination missing from the airport map counts as member-exclusive here, because of the
     * ?: true default. isAirportMemberExclusive treats the same case as false.
     */
    override fun getExclusivityCheck(): Observable<Boolean> =
        AirportRepository.getInstance().getAirportMap()
            .map {
                (it[bookingViewModel.segment.destinationCity])
                    ?.isMemberExclusive ?: true
            }

    /**
     * Cancelling or choosing change ends validation so the user can edit the trip. Continue clears
     * the voucher, shows progress and resumes the chain at the next step.
     */
    private fun showInvalidVoucherDialog(next: Validation?) {
        Logger.log(TAG, "Selected voucher is not redeemable for the selected route")
        activity?.let {
            hideProgress()
            AlertDialog.Builder(it)
                .setOnCancelListener {
                    validationsRunning.onNext(false)
                }
                .setMessage(R.string.booking_ads2_invalid_voucher_message)
                .setPositiveButton(
                    R.string.booking_ads2_invalid_voucher_change_cta
                ) { _, _ ->
                    validationsRunning.onNext(false)
                }
                .setNegativeButton(
                    R.string.booking_ads2_invalid_voucher_continue_cta
                ) { _, _ ->
                    clearVoucher()
                    showProgress()
                    next?.invokeVerification()
                }
                .create()
                .show()
        }
    }

    /**
     * The positive button drops the voucher and resumes at the next step. The negative button and
     * cancel end validation.
     */
    private fun showInvalidRouteDialog(next: Validation?) {
        Logger.log(TAG, "Selected voucher is not redeemable for the selected route and/or selected currency")
        AnalyticsTracker.trackCustomLink(
            AnalyticsSite.CUSTOMLINK,
            Action.APP_ERROR,
            CustomLink.APP_ERROR,
            "cmperror:invalidflightsearch"
        )
        hideProgress()
        activity?.let {
            AlertDialog.Builder(it)
                .setOnCancelListener {
                    validationsRunning.onNext(false)
                }
                .setTitle(getString(R.string.booking_voucher_od_invalid_title))
                .setMessage(getString(R.string.booking_voucher_od_invalid_message))
                .setPositiveButton(
                    getString(R.string.booking_voucher_od_invalid_ok)
                ) { _, _ ->
                    AnalyticsTracker.trackCustomLink(
                        AnalyticsSite.CUSTOMLINK,
                        Action.APP_ERROR,
                        CustomLink.APP_ERROR,
                        "cmperror:invalidflightsearch:continuenocmp"
                    )
                    clearVoucher()
                    showProgress()
                    next?.invokeVerification()
                }
                .setNegativeButton(
                    getString(R.string.booking_voucher_od_invalid_cancel)
                ) { _, _ ->
                    validationsRunning.onNext(false)
                    AnalyticsTracker.trackCustomLink(
                        AnalyticsSite.CUSTOMLINK,
                        Action.APP_ERROR,
                        CustomLink.APP_ERROR,
                        "cmperror:invalidflightsearch:cancel"
                    )
                }
                .create()
                .show()
        }
    }

    /**
     * If both a voucher and a coupon are set, only one survives. A member-exclusive destination
     * keeps the voucher and clears the coupon through setupSearchFields; any other destination
     * clears the voucher. Validation then continues.
     */
    private fun checkVoucherXORPromoCode(next: Validation?) {
        if (bookingViewModel.trip.hasVoucher &&
            bookingViewModel.trip.hasCoupon
        ) {
            activity?.let {
                disposables.add(
                    getExclusivityCheck()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ memberExclusive ->
                            if (memberExclusive) {
                                setupSearchFields()
                            } else {
                                clearVoucher()
                            }
                            next?.invokeVerification()
                        }, {
                            validationsRunning.onNext(false)
                        })
                )
            }
        } else {
            next?.invokeVerification()
        }
    }

    /**
     * The last step of the chain; its next argument is not used.
     */
    private fun navigateToBooking(next: Validation?) {
        searchFlights()
    }

    fun searchFlights() {
        hideErrorPane()

        // Reset before the search starts, so Book Now becomes enabled again through the onResume
        // subscription.
        validationsRunning.onNext(false)

        saveTripCopy()

        val segment = bookingViewModel.segment
        // The campaign id is sent only when both airports match the campaign context, ignoring
        // case. For example, origin "yyc" matches a campaign origin "YYC", while any other
        // destination gives null.
        val campaignId: String? =
            if (segment.originCity.equals(bookingViewModel.trip.campaignContext?.origin, true) &&
                segment.destinationCity.equals(bookingViewModel.trip.campaignContext?.destination, true)
            ) {
                bookingViewModel.trip.campaignContext?.campaignId
            } else {
                null
            }

        disposables.add(
            BookingService.getInstance().searchFlights(
                segment.originCity,
                segment.destinationCity,
                segment.departingDate,
                segment.returningDate,
                bookingViewModel.trip.adults,
                bookingViewModel.trip.children,
                bookingViewModel.trip.infants,
                maybe(bookingViewModel.trip.couponCode),
                bookingViewModel.trip.voucher?.number,
                campaignId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ availability ->
                    validationsRunning.onNext(false)
                    // The flights found are shown on the results screen; none shows the form's error.
                    if (availability.flights.orEmpty().any { !it.flightOptions.isNullOrEmpty() }) {
                        // The result is used only to choose the screen. A response where no flight
                        // has options shows the error pane instead.
                        findNavController().navigateSafely(
                            NativeBookingDirections.actionNavigateToFlightAvailability(bookingViewModel.trip)
                        )
                    } else {
                        showErrorPane()
                    }
                }, {
                    Logger.log(TAG, "Failed to search flights", it)
                    showErrorPane()
                })
        )
    }

    fun refreshUi() {
        // Does nothing before STARTED. onResume calls it again once the form is visible.
        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
            // The two airport updates finish asynchronously after the flag is reset. They do not
            // touch the coupon field, so the watcher is unaffected.
            suppressUpdates = true
            updateOriginAirport()
            updateDestinationAirport()
            updateDepartureDate()
            updateReturnDate()

            guestCountView.setTotalPassengerCounts(bookingViewModel.trip)

            updateDateViews()

            couponEditText.setText(bookingViewModel.trip.couponCode)

            updateVoucherHeader()

            suppressUpdates = false
        }
    }

    /**
     * Picks the most recent trip by type and fills the form with it. If none can be restored and
     * both airports are empty, the nearest airport becomes the origin. doFinally posts refreshUi
     * to the main looper after either success or error.
     */
    fun loadTripForNavigation() {
        disposables.add(
            BookingService.getInstance().getAvailableRecentTrips()
                .map(DistinctBookingTypeMapper)
                .doFinally {
                    (activity?.mainLooper)?.let { mainLooper ->
                        Handler(mainLooper).post {
                            refreshUi()
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lastSearches ->
                    var trip: BookingTrip? = null
                    // Takes the first non-null trip in supportedBookingTypes order. With no
                    // round-trip search but a one-way one, the one-way trip is loaded into this
                    // form.
                    for (type in supportedBookingTypes()) {
                        if (trip == null) {
                            trip = lastSearches[type]
                        }
                    }

                    if (trip != null && canRestoreTrip()) {
                        // The current voucher is carried onto the restored trip, so restoring a
                        // search does not lose the selection.
                        trip.voucher = bookingViewModel.trip.voucher

                        bookingViewModel.loadTrip(bookingType, trip)
                    } else if (bookingViewModel.segment.originCity == null && bookingViewModel.segment.destinationCity == null) {
                        disposables.add(
                            AirportRepository.getInstance().getNearestAirportCode()
                                .doOnNext { bookingViewModel.segment.originCity = it }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ refreshUi() }, {
                                    Logger.log(TAG, "Failed to find the nearest airport", it)
                                })
                        )
                    }
                }, {
                    Logger.log(TAG, "Failed to load the last search", it)
                })
        )
    }

    /**
     * Used by the dates-changed callback, which runs only while this fragment has a view.
     */
    private fun updateDates() {
        updateDepartureDate()
        updateReturnDate()
    }

    /**
     * The lookup is asynchronous. A code missing from the map passes null to setAirport.
     */
    fun updateOriginAirport() {
        resumeDisposables.add(
            AirportRepository.getInstance().getAirportMap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ airports ->
                    originAirportView.setAirport(airports[bookingViewModel.segment.originCity])
                    updateDateViews()
                }, {
                    Logger.log(TAG, "Failed to load the origin airport", it)
                })
        )
    }

    /**
     * Combines the airport map with seasonality data. A destination that is not member-exclusive
     * and has no valid route from the origin is removed from the segment as well as from the view.
     */
    fun updateDestinationAirport() {
        resumeDisposables.add(
            Observables.combineLatest(
                AirportRepository.getInstance().getAirportMap(),
                AirportRepository.getInstance().getSeasonalityData()
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val airports = it.first
                    val data = it.second
                    val segment = bookingViewModel.segment
                    var airport = airports[segment.destinationCity]
                    // Member-exclusive destinations skip the route check and are always kept.
                    if (airport != null && !airport.isMemberExclusive &&
                        !data.isValidRoute(segment.originCity, segment.destinationCity)
                    ) {
                        destinationAirportView.setMessage(null)
                        segment.destinationCity = null
                        airport = null
                    }

                    destinationAirportView.setAirport(airport)
                    updateDateViews()
                }, {
                    Logger.log(TAG, "Failed to load the destination airport", it)
                })
        )
    }

    fun updateDepartureDate() {
        departureDateView.setDate(bookingViewModel.segment.departingDate)
        // The field label is set only once a date exists.
        if (bookingViewModel.segment.departingDate != null) {
            departureDateView.setHint(getString(R.string.booking_departure_date))
        }
        updateDateViews()
    }

    fun updateReturnDate() {
        returnDateView.setDate(bookingViewModel.segment.returningDate)
        // The return field is shown only for round trips that already have a departure date.
        if (bookingViewModel.segment.departingDate != null &&
            bookingType == BookingType.ROUND_TRIP
        ) {
            returnDateView.visibility = View.VISIBLE
        } else {
            returnDateView.visibility = View.GONE
        }
        updateDateViews()
    }

    /**
     * The swap button is enabled when either airport is set. Both date fields end up enabled only
     * when both airports are set. While offline, every call replaces the no-network toast.
     */
    fun updateDateViews() {
        val segment = bookingViewModel.segment
        if (segment.destinationCity == null && segment.originCity == null) {
            swapButton.isClickable = false
            swapButton.isEnabled = false
        } else {
            swapButton.isClickable = true
            swapButton.isEnabled = true
        }
        returnDateView.isEnabled = segment.departingDate != null &&
            !segment.destinationCity.isNullOrEmpty() &&
            !segment.originCity.isNullOrEmpty()
        updateBookNowButton()
        if (!segment.destinationCity.isNullOrEmpty() && !segment.originCity.isNullOrEmpty()) {
            departureDateView.isEnabled = true
            returnDateView.isEnabled = true
        } else {
            departureDateView.isEnabled = false
            returnDateView.isEnabled = false
        }
        if (!Network.getInstance().isConnected()) {
            toast?.cancel()
            toast = Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG)
            toast?.show()
        }
    }

    /**
     * Open so a subclass can change the rule. Here the button needs a network connection and a
     * trip that reports isValidRoundTrip.
     */
    open fun updateBookNowButton() {
        setBookNowEnabled(Network.getInstance().isConnected() && bookingViewModel.trip.isValidRoundTrip)
    }

    /**
     * A disabled button gets the stop icon with 16 pixels of padding and shows the
     * flights-unavailable message. An enabled button removes both.
     */
    fun setBookNowEnabled(enabled: Boolean) {
        bookNowButton.isEnabled = enabled
        if (enabled) {
            bookNowButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            getFlightsUnavailableMessage.visibility = View.GONE
        } else {
            bookNowButton.setCompoundDrawablesWithIntrinsicBounds(disabledIcon, null, null, null)
            bookNowButton.compoundDrawablePadding = 16
            getFlightsUnavailableMessage.visibility = View.VISIBLE
        }
    }

    private fun clearCouponError() {
        // Resets the error only when one is enabled, so ordinary typing leaves the layout alone.
        if (couponLayout.isErrorEnabled) {
            couponLayout.setErrorMessage(null)
        }
    }

    /**
     * The invalid-coupon case is shown as an inline error on the coupon field, not as a dialog.
     */
    override fun showInvalidCouponDialog() {
        couponLayout.setErrorMessage(getString(R.string.booking_promo_code_error_message))
    }

    /**
     * Every way out of this dialog ends validation. The alternative-site button also posts an
     * OpenUrlEvent with the URL from buildLimitedCouponUrl.
     */
    override fun showLimitedCouponPrompt() {
        AlertDialog.Builder(activity as Activity)
            .setTitle(getString(R.string.booking_limited_promo_code_error_title))
            .setOnCancelListener {
                AnalyticsTracker.trackLink(
                    AnalyticsSite.NB_CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "flightsearch:discountcodeerrormessage:cta:cancel"
                )
                validationsRunning.onNext(false)
            }
            .setMessage(getString(R.string.booking_limited_promo_code_error_message))
            .setNeutralButton(R.string.Cancel) { _, _ ->
                AnalyticsTracker.trackLink(
                    AnalyticsSite.NB_CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "flightsearch:discountcodeerrormessage:cta:cancel"
                )
                validationsRunning.onNext(false)
            }
            .setPositiveButton(getString(R.string.booking_promo_code_alternative_site_button)) { _, _ ->
                AnalyticsTracker.trackLink(
                    AnalyticsSite.NB_CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "flightsearch:discountcodeerrormessage:cta:westjetcom"
                )
                EventBusWrapper.bus.post(
                    OpenUrlEvent(
                        activity as Activity,
                        buildLimitedCouponUrl(bookingViewModel.trip)
                    )
                )
                validationsRunning.onNext(false)
            }
            .create()
            .show()
    }

    /**
     * Empties the list in place and removes the voucher and its sticky event. The asynchronous
     * check clears the destination if it is member-exclusive, including a destination missing from
     * the map.
     */
    fun clearVouchersAndReload() {
        vouchers?.clear()
        disposables.add(
            getExclusivityCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it) {
                        bookingViewModel.segment.destinationCity = null
                    }
                }, {
                    Logger.log(TAG, "Failed to determine destination member exclusivity", it)
                })
        )
        bookingViewModel.trip.voucher = null
        EventBusWrapper.bus.getStickyEvent(CompanionVoucherSelectedEvent::class.java)?.also { event ->
            EventBusWrapper.bus.removeStickyEvent(event)
        }
        // The trip update and redraw run before the asynchronous exclusivity result arrives.
        onTripUpdated(bookingViewModel.trip)
        refreshUi()
        refreshVouchers()
    }

    fun clearStoredVoucher() {
        // Removes the stored value under MEMBER_VOUCHER_KEY from the key-value store.
        KeyValueStore.INSTANCE.remove("MEMBER_VOUCHER_KEY")
    }

    /**
     * Copies all three counts onto the trip, then redraws and reports the change.
     */
    private fun onPassengerCountChanged(paxCount: PassengerCount) {
        val trip = bookingViewModel.trip
        trip.adults = paxCount.adults
        trip.children = paxCount.children
        trip.infants = paxCount.infants
        refreshUi()
        onTripUpdated(bookingViewModel.trip)
    }

    /**
     * The configured URL must parse as an http or https URL, or the !! throws. The first segment
     * must have a departure date. OkHttp encodes each value; a trip with 2 adults, 0 children and
     * coupon AB12 adds adults=2, children=0 and discount=AB12 among the other parameters.
     */
    fun buildLimitedCouponUrl(trip: BookingTrip): String {
        val configuredUrl: String = ConfigurationManager.getInstance().getConfiguredUrl("limitedCouponBookingUrl")
        return configuredUrl.toHttpUrlOrNull()!!.newBuilder()
            .apply {
                addQueryParameter("origin", trip.firstSegment.originCity)
                addQueryParameter("destination", trip.firstSegment.destinationCity)
                addQueryParameter("adults", trip.adults.toString())
                addQueryParameter("children", trip.children.toString())
                addQueryParameter("infants", trip.infants.toString())
                addQueryParameter("outbounddate", DateUtils.formatDate(trip.firstSegment.departingDate!!))
                addQueryParameter("discount", trip.couponCode)
                // The return date is added only for a round trip that has one.
                if (BookingType.ROUND_TRIP == trip.bookingType &&
                    trip.firstSegment.returningDate != null
                ) {
                    addQueryParameter("returndate", DateUtils.formatDate(trip.firstSegment.returningDate!!))
                }
            }.build().toString()
    }

    /**
     * A null code or one missing from the airport map gives false.
     */
    fun isAirportMemberExclusive(airportCode: String?): Observable<Boolean> {
        return AirportRepository.getInstance().getAirportMap().map { airports ->
            airports[airportCode]?.isMemberExclusive == true
        }
    }

    /**
     * Emits once every source has produced a value, and again whenever any of them changes. The
     * result is true only if neither airport is member-exclusive and the currency equals
     * MemberVoucher.CURRENCY_CODE.
     */
    fun observeBookingEnabled(): Observable<Boolean> {
        return Observable.combineLatest(
            CurrencyManager.getInstance().getCurrencyCode(),
            isAirportMemberExclusive(bookingViewModel.segment.originCity),
            isAirportMemberExclusive(bookingViewModel.segment.destinationCity),
            Function3 { currencyCode: String, exclusiveOrigin: Boolean, exclusiveDestination: Boolean ->
                !exclusiveOrigin && !exclusiveDestination && currencyCode == MemberVoucher.CURRENCY_CODE
            }
        )
    }

    /**
     * After 100 ms, scrolls so the error pane's top margin is visible, animating over 250 ms. For
     * example, a pane at y 900 with a 24 margin scrolls to 876. The null check skips the scroll if
     * the pane is no longer in the view.
     */
    override fun showErrorPane() {
        super.showErrorPane()
        activity?.let {
            if (it.mainLooper != null) {
                Handler(it.mainLooper).postDelayed(
                    {
                        if (error_content_pane != null) {
                            ObjectAnimator.ofInt(
                                scrollView, "scrollY",
                                error_content_pane.y.toInt() - (error_content_pane.layoutParams as LinearLayout.LayoutParams).topMargin
                            ).apply {
                                duration = 250
                            }.start()
                        }
                    }, 100
                )
            }
        }
    }

    /**
     * Empties only the coupon text. checkVoucherXORPromoCode calls it to keep the voucher over the
     * coupon.
     */
    override fun setupSearchFields() {
        couponEditText.setText("")
    }

    /**
     * Reports the tab view, then reloads the vouchers, the last search and the recent searches.
     */
    override fun resetSearch() {
        trackRoundTripTab()
        refreshVouchers()
        loadTripForNavigation()
        refreshRecentSearches()
    }

    /** A blank code goes to the search as none. */
    private fun maybe(code: String?): String? = code?.takeIf { it.isNotBlank() }

    companion object {
        /**
         * Tag used for every Logger.log call in this class.
         */
        private const val TAG = "solvilio.Booking"
    }
}
