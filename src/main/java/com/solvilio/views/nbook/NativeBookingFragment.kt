/*
 * Shared base for booking search screens: it reaches a BookingViewModel and SearchViewModel scoped
 * to the navigation graph, runs a chain of search checks, and shows recent searches with their low
 * prices. Each check receives the next link and either calls it or ends the run by pushing false
 * to validationsRunning, which drives the progress dialog through the host callbacks. Booking
 * errors arrive on the event bus and reveal an error pane. Subclasses supply the booking type, the
 * exclusivity check, the coupon dialogs and the subject that recent-search results go to.
 */
package com.solvilio.views.nbook

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.BookingErrorEncounteredEvent
import com.solvilio.model.DailyLowPriceResult
import com.solvilio.service.BookingService
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.json.Json
import com.solvilio.data.network.Network
import app.core.ui.booking.NativeBookCallbacks
import common.app.views.booking.SearchViewModel
import app.core.ui.booking.viewmodel.BookingViewModel
import core.common.base.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Event bus registration, the progress subscription and the disposables are tied to onResume and
 * onStop. Views are found through a per-fragment cache that is emptied in onDestroyView.
 */
abstract class NativeBookingFragment : Fragment() {
    /**
     * Empty means null or blank, Unlimited means 7 characters, Limited means 8 characters, and any
     * other length is Invalid.
     */
    enum class CouponCodeType {
        Limited, Unlimited, Invalid, Empty
    }

    /**
     * One link in the validation chain; the verification lambda gets the following link, or null
     * at the end of the chain.
     */
    class Validation(
        val verification: ((Validation?) -> Unit),
        var next: Validation? = null
    ) {
        /**
         * Passes next rather than this link, so a verification continues the chain only by calling
         * invokeVerification on what it received.
         */
        fun invokeVerification() {
            verification.invoke(next)
        }
    }

    /**
     * Lazy, because findNavController only works once the fragment is attached to a navigation
     * host.
     */
    private val navGraphEntry = lazy { findNavController().getBackStackEntry(R.id.navGraph) }
    private val bookingViewModelLazy = createViewModelLazy(
        viewModelClass = BookingViewModel::class,
        storeProducer = { navGraphEntry.value.viewModelStore },
        factoryProducer = { navGraphEntry.value.defaultViewModelProviderFactory }
    )

    private val searchNavGraphEntry = lazy { findNavController().getBackStackEntry(R.id.navGraph) }
    private val searchViewModelLazy = createViewModelLazy(
        viewModelClass = SearchViewModel::class,
        storeProducer = { searchNavGraphEntry.value.viewModelStore },
        factoryProducer = { searchNavGraphEntry.value.defaultViewModelProviderFactory }
    )

    /**
     * Set through setProgressCallback; while it is null, showProgress and hideProgress do nothing.
     */
    private var callbacks: NativeBookCallbacks? = null

    /** True while a search's validation chain runs; progress shows meanwhile. */
    val validationsRunning: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Validations and searches; cleared when the fragment stops. */
    val disposables = CompositeDisposable()

    /** What the resumed form observes; cleared when the fragment stops. */
    val resumeDisposables = CompositeDisposable()
    /**
     * Built only by setValidationChain, and stays null until that is called.
     */
    var validationChain: List<Validation>? = null
        private set
    /**
     * Created on first lookup and cleared with the view, so views from a destroyed layout are not
     * reused.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    val bookingViewModel: BookingViewModel
        get() = bookingViewModelLazy.value

    fun getSearchViewModel(): SearchViewModel {
        return searchViewModelLazy.value
    }

    fun hideErrorPane() {
        (findCachedViewById(
            R.id.error_content_pane
        ) as LinearLayout).visibility = View.GONE
    }

    /** A changed search no longer shows the last search's outcome. */
    fun clearSearchResults() {
        hideErrorPane()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onBookingErrorEvent(event: BookingErrorEncounteredEvent) {
        // The event is sticky, so it is removed here; otherwise it would be delivered again on
        // every later registration.
        EventBusWrapper.eventBus.removeStickyEvent(event)
        showErrorPane()
    }

    open fun showErrorPane() {
        (findCachedViewById(
            R.id.error_content_pane
        ) as LinearLayout).visibility = View.VISIBLE

        (findCachedViewById(R.id.error_label) as TextView).setText(R.string.booking_no_flight_available_title)
        (findCachedViewById(R.id.error_text) as TextView).setText(R.string.booking_no_flight_available_message)

        // Besides changing the UI, this drops the current trip from BookingService's stored trips.
        BookingService.getInstance().removeTrip(bookingViewModel.currentTrip())
    }

    fun saveTripCopy() {
        val trip = bookingViewModel.currentTrip()
        val gson = Json.get()
        // The Gson round trip makes an independent copy, so setting created does not touch the
        // trip the view model holds.
        val tripCopy = gson.fromJson(gson.toJson(trip), BookingTrip::class.java)
        tripCopy.created = DateTime.now()
        BookingService.getInstance().addTrip(tripCopy, true)
    }

    /**
     * The changed trip is ignored here; the view model reloads the trip for this fragment's
     * bookingType.
     */
    open fun onTripUpdated(changedTrip: BookingTrip) {
        bookingViewModel.refreshTrip(bookingType)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // The state is restored into the view model before onStateRestored is called, so that
            // hook sees the restored fields.
            AppUtils.restoreState(bookingViewModel, savedInstanceState)
            bookingViewModel.onStateRestored()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume points the view model at the trip for this fragment's booking type.
        bookingViewModel.selectTrip(
            bookingViewModel.tripFor(bookingType)
        )

        val eventBus = EventBusWrapper.eventBus
        // An already registered fragment is unregistered here. It is then registered again below
        // only when userVisibleHint is true.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        } else {
            eventBus.unregister(this)
        }
        if (userVisibleHint && !EventBusWrapper.eventBus.isRegistered(this)) {
            EventBusWrapper.eventBus.register(this)
        }

        // The subject replays its latest value to a new subscriber, so the progress dialog matches
        // the current state right away.
        validationsRunning.subscribe {
            if (it == true) {
                showProgress()
            } else {
                hideProgress()
            }
        }.also(resumeDisposables::add)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onSaveState runs first so the view model can prepare its fields before AppUtils writes
        // them to the bundle.
        bookingViewModel.onSaveState()
        AppUtils.saveState(bookingViewModel, outState)
    }

    override fun onStop() {
        EventBusWrapper.eventBus.unregister(this)
        // This happens before resumeDisposables is cleared, so the progress subscription still
        // runs hideProgress.
        validationsRunning.onNext(false)
        disposables.clear()
        resumeDisposables.clear()
        super.onStop()
    }

    fun showProgress() {
        callbacks?.showProgressDialog()
    }

    fun hideProgress() {
        callbacks?.hideProgressDialog()
    }

    fun canRestoreTrip(): Boolean {
        // True only when neither a destination city nor a departing date has been chosen yet.
        return (
                bookingViewModel.searchCriteria().destinationCity == null &&
                        bookingViewModel.searchCriteria().departingDate == null
                )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun clearFindViewByIdCache() {
        cachedViews?.clear()
    }

    fun findCachedViewById(id: Int): View? {
        val views = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        var view = views[id]
        // A null entry counts as missing, so an id that was not found is looked up again on the
        // next call. Before a view exists, or after it is gone, the method returns null.
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            views[id] = view
        }
        return view
    }

    abstract fun setupSearchFields()

    abstract fun resetSearch()

    // Seven-character codes are unlimited, eight-character codes are limited.
    fun getCouponCodeType(code: String?): CouponCodeType {
        return when {
            code == null || code.isBlank() -> CouponCodeType.Empty
            code.length == 7 -> CouponCodeType.Unlimited
            code.length == 8 -> CouponCodeType.Limited
            else -> CouponCodeType.Invalid
        }
    }

    fun setProgressCallback(callback: NativeBookCallbacks) {
        callbacks = callback
    }

    abstract fun getExclusivityCheck(): Observable<Boolean>

    /**
     * Verification step. Exclusivity is checked on the io scheduler and the result is handled on
     * the main thread. The chain goes on only through the else branch or the dialog's negative
     * button.
     */
    fun checkCouponCode(next: Validation?) {
        getExclusivityCheck()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { exclusive ->
                    if (bookingViewModel.currentTrip().hasCoupon && exclusive) {
                        // A coupon on an exclusive destination asks the user what to do.
                        // Cancelling or choosing to change the flight ends the run, while
                        // continuing without the coupon moves to the next link.
                        activity?.also {
                            hideProgress()
                            AlertDialog.Builder(it)
                                .setOnCancelListener { validationsRunning.onNext(false) }
                                .setMessage(R.string.booking_ads2_invalid_coupon_message)
                                .setPositiveButton(R.string.booking_change_flight_cta) { _, _ ->
                                    validationsRunning.onNext(false)
                                }
                                .setNegativeButton(R.string.booking_continue_without_coupon_cta) { _, _ ->
                                    next?.invokeVerification()
                                }
                                .create()
                                .show()
                        }
                    } else if (activity != null) {
                        // For example, a 7-character code is Unlimited and a blank code is Empty;
                        // both fall through to tracking the state and going on to the next link.
                        when (getCouponCodeType(bookingViewModel.currentTrip().couponCode)) {
                            CouponCodeType.Limited -> {
                                // validationsRunning is not reset in this branch; what happens
                                // next is left to the subclass prompt.
                                hideProgress()
                                showLimitedCouponPrompt()
                            }
                            CouponCodeType.Invalid -> {
                                hideProgress()
                                showInvalidCouponDialog()
                                validationsRunning.onNext(false)
                            }
                            else -> {
                                AnalyticsTracker.trackState("book:flights:flightsearch")
                                next?.invokeVerification()
                            }
                        }
                    }
                },
                {
                    // A failed exclusivity check ends the run without calling the next link.
                    validationsRunning.onNext(false)
                    AppUtils.logError("Unable to determine destination member exclusivity", it)
                }
            ).also(disposables::add)
    }

    // Links each verification step to the one that runs after it.
    fun setValidationChain(vararg verificationMethods: (Validation?) -> Unit) {
        // For methods a, b and c, a is linked to b, b is linked to c, and c's next stays null.
        val links = verificationMethods
            .map { Validation(it) }
        links.zipWithNext { link, next -> link.next = next }
        validationChain = links.toList()
    }

    abstract val searchResultsSubject: BehaviorSubject<Pair<List<BookingTrip>, Map<BookingTrip, DailyLowPriceResult>?>>

    /**
     * searchResultsSubject always receives a pair. The price map is empty when the device is
     * offline, the list is empty or the request fails.
     */
    fun loadRecentSearchPrices(recentSearches: List<BookingTrip>) {
        if (Network.getInstance().isConnected() && recentSearches.isNotEmpty()) {
            resumeDisposables.add(
                BookingService.getInstance().getDailyLowPrices(recentSearches)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { dailyLowPrices ->
                            searchResultsSubject.onNext(Pair(recentSearches.toMutableList(), dailyLowPrices))
                        },
                        {
                            searchResultsSubject.onNext(
                                Pair(recentSearches.toMutableList(), HashMap<BookingTrip, DailyLowPriceResult>())
                            )
                            AppUtils.logError("error fetching prices for recent searches", it)
                        }
                    )
            )
        } else {
            searchResultsSubject.onNext(
                Pair(recentSearches.toMutableList(), HashMap<BookingTrip, DailyLowPriceResult>())
            )
        }
    }

    fun checkPassengerCount(next: Validation?) {
        // The minimum applies only when a voucher is present. For example, 1 adult and 0 children
        // with a voucher gives 1, which is below 2 and fails the check.
        val isMinimumGuestsValid =
            if (bookingViewModel.currentTrip().voucher != null) (bookingViewModel.currentTrip().adults + bookingViewModel.currentTrip().children) >= 2
            else true
        if (isMinimumGuestsValid) {
            next?.invokeVerification()
        } else {
            // On failure the run ends and a dialog is shown; the next link is not called.
            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "cmperror:2guest")
            validationsRunning.onNext(false)
            activity?.also {
                AlertDialog.Builder(it)
                    .setTitle(getString(R.string.booking_voucher_minimum_guests_title))
                    .setMessage(resources.getString(R.string.booking_voucher_minimum_guests_message))
                    .setPositiveButton(R.string.OK, null)
                    .create()
                    .show()
            }
        }
    }

    open fun refreshRecentSearches() {
        // Recent trips are filtered to the current trip's booking type, and the list is emitted
        // right away with a null price map.
        resumeDisposables.add(
            BookingService.getInstance().getAvailableRecentTrips()
                .flatMapIterable { flightSearches: List<BookingTrip> -> flightSearches }
                .filter { trip: BookingTrip -> trip.bookingType == this.bookingViewModel.currentTrip().bookingType }
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { recentSearches: List<BookingTrip> ->
                        searchResultsSubject.onNext(
                            Pair(recentSearches, null)
                        )
                        // A second emission follows once prices load, or right away with an empty
                        // map when offline.
                        loadRecentSearchPrices(recentSearches)
                    },
                    {
                        AppUtils.logError("error fetching recent searches", it)
                    }
                )
        )
    }

    /**
     * Chooses which trip onResume selects and which trip onTripUpdated refreshes.
     */
    abstract val bookingType: BookingType

    abstract fun showLimitedCouponPrompt()

    abstract fun showInvalidCouponDialog()
}
