/*
 * Builds a global search screen that lists the user's trips, tracked flights, fixed app features
 * and airports, and filters them as the user types. On view creation the airport map is loaded
 * first, and then fetchAllResults fills forYouResults and destinationResults. loadRecentSearches
 * then rebuilds recentSearches from the key-value store, and updateResults turns those lists into
 * displayedItems, which SearchResultsAdapter renders as subheading strings and Searchable rows.
 * Clicking a row moves it to the front of the recent searches, persists them and runs its click
 * handler. Swiping a recent search removes it, with a snackbar that can undo the removal. Every
 * result type counts as equal to another when both have the same title and the same exact class,
 * and the stored recent searches depend on that rule.
 */
package com.solvilio.views.search.multisearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import core.common.base.utils.AppUtils
import app.core.MainNavGraphDirections
import app.core.analytics.AnalyticsTracker
import app.core.auth.LoginLauncher
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.json.Json
import app.common.core.TrackedFlights
import com.solvilio.data.network.Network
import shared.app.data.storage.KeyValueStore
import shared.app.services.AirportRepository
import app.core.services.FlutterRouteLauncher
import app.common.services.SessionManager
import app.core.service.SettingsService
import app.main.services.TripsService
import com.solvilio.views.BaseFragment
import app.common.ui.messages.ErrorDialogs
import com.solvilio.views.NavInfo
import app.core.ui.SwipeToDeleteCallback
import com.solvilio.views.ToolbarInfo
import app.core.ui.events.CountryAndCurrencyEvent
import app.core.ui.navigation.routes.NavigateToScreenEvent
import app.core.ui.navigation.routes.RouteDirections
import core.common.base.helpers.KotlinHelpers
import com.google.android.material.snackbar.Snackbar
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.NavigateToBookingWithTripEvent
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.event.navigation.NavigateToAddATripEvent
import com.solvilio.event.navigation.NavigateToProfileEvent
import com.solvilio.event.navigation.NavigateToSettingsEvent
import com.solvilio.event.navigation.NavigateToTripListEvent
import com.solvilio.model.Airport
import com.solvilio.model.SavedFlight
import com.solvilio.model.trip.Trip
import com.solvilio.service.BookingService
import com.solvilio.views.models.TripDetailViewModel
import com.solvilio.views.nbook.BookingSegment
import com.solvilio.views.nbook.BookingTrip
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

class SearchFragment : BaseFragment() {

    /**
     * The bottom navigation bar is hidden on this screen, and the toolbar comes from this layout's
     * own R.id.toolbar view.
     */
    override val navInfo = NavInfo(showBottomNavBar = false)
    override val toolbarInfo = ToolbarInfo(alternativeToolbarId = R.id.toolbar)

    /**
     * Holds the airport and result loads. onPause clears it, which cancels any load still running
     * while the screen is not visible.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set in onPause when no "for you" results had arrived yet, because the clear there would have
     * cancelled their load. onResume reads it to know it must start the loads again.
     */
    private var loadsCleared = false
    /**
     * Ordered with the most recent first and kept to at most five entries by the click handler.
     * Its entries are found in forYouResults or destinationResults, or come from the clicked row,
     * and they are persisted through saveRecentSearches as type and title pairs.
     */
    private var recentSearches: MutableList<Searchable> = mutableListOf()
    /**
     * Updated by the query listener on every change. The row click handler and AirportResult read
     * it to decide which analytics to log, while updateResults reads the SearchView query
     * directly.
     */
    private var queryText: String = ""
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var swipeCallback: RecentSearchSwipeItemTouchCallback
    private var snackbar: Snackbar? = null

    /**
     * Keyed by the same strings that BookingSegment.originCity and destinationCity hold.
     * FlightSearchResult falls back to "-" for any city not found here, so it is empty until the
     * airport load succeeds.
     */
    private var airports: Map<String, Airport> = emptyMap()

    /**
     * Trips, tracked flights and app features, searched under the "for you" subheading. It is
     * filled once by fetchAllResults.
     */
    private val forYouResults = mutableListOf<Searchable>()
    /**
     * Airport results, searched under the destinations subheading. The "no matches" message waits
     * until this list and forYouResults are both non-empty.
     */
    private val destinationResults = mutableListOf<Searchable>()
    /**
     * Mixes String subheadings with Searchable rows. The adapter chooses the row layout by the
     * type of each entry, so a subheading always comes right before the rows of its section.
     */
    private val displayedItems = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Animates shared elements into this screen with the platform move transition.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }

    override fun onCreateView(inf: LayoutInflater, vg: ViewGroup?, state: Bundle?): View? =
            inf.inflate(R.layout.fragment_search, vg, false)

    /**
     * The snackbar is dismissed so its undo action cannot run after the screen has gone.
     */
    override fun onPause() {
        snackbar?.dismiss()
        // This flag must be set before the clear below. An empty list here means the result load
        // had not finished and is about to be cancelled. For example, pausing one second after
        // opening, before the lists arrive, sets the flag to true and makes onResume reload.
        loadsCleared = forYouResults.isEmpty()
        compositeDisposable.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset first, so that a second resume does not start the loads again while
        // the first reload is still running.
        if (loadsCleared) {
            loadsCleared = false
            restartLoads()
        }
        // The search field takes focus and the keyboard opens on every resume, not only the first
        // one.
        requireView().findViewById<SearchView>(R.id.simpleSearchView).requestFocus()
        openKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter reads displayedItems directly, so every change to that list must be followed
        // by a notify call on this adapter.
        requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).adapter = SearchResultsAdapter()
        requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).itemAnimator = DefaultItemAnimator()
        // The swipe callback is kept in a field so that updateResults can turn swiping on only
        // while recent searches are shown.
        swipeCallback = RecentSearchSwipeItemTouchCallback(requireActivity())
        itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView))

        // Each of the four tool shortcuts navigates to its screen and logs its own custom-link
        // tag.
        requireView().findViewById<LinearLayout>(R.id.bookingToolView).setOnClickListener {
            AppUtils.navigate(findNavController(), RouteDirections.navToFlutterRoute("navToBook", null))
            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:searchbar:book")
        }
        requireView().findViewById<LinearLayout>(R.id.feedbackToolView).setOnClickListener {
            // The feedback tool opens through the Flutter method channel rather than through the
            // navigation graph.
            invokeFlutterRoute("navToAppFeedback")
            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:searchbar:appfeedback")
        }
        requireView().findViewById<LinearLayout>(R.id.checkinToolView).setOnClickListener {
            // Check-in is reached only while the network is connected. Otherwise an error dialog
            // is shown and nothing is logged.
            if (Network.getInstance().isConnected()) {
                AppUtils.navigate(findNavController(), MainNavGraphDirections.navToCheckIn())
                AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:searchbar:checkin")
            } else ErrorDialogs.showErrorDialog(requireActivity(), R.string.no_network, 1)
        }
        requireView().findViewById<LinearLayout>(R.id.flightStatusToolView).setOnClickListener {
            AppUtils.navigate(findNavController(), MainNavGraphDirections.navToFlightStatus())
            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:searchbar:flightstatus")
        }
        // Tapping the search view itself leaves this screen by popping the back stack.
        requireView().findViewById<SearchView>(R.id.simpleSearchView).setOnClickListener { findNavController().popBackStack() }

        requireView().findViewById<SearchView>(R.id.simpleSearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Returning false leaves submit handling to the SearchView. Filtering already happens
            // on every text change.
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(query: String?): Boolean {
                // A null query is stored as the text "null", because toString is called on the
                // nullable value.
                queryText = query.toString()
                snackbar?.dismiss()
                // updateResults calls requireView, so it runs only while the fragment still has a
                // view.
                view?.findViewById<SearchView>(R.id.simpleSearchView)?.let { updateResults() }
                return false
            }
        })

        // The airport map is loaded before fetchAllResults, because FlightSearchResult titles
        // look up city names in it. Loading here, it need not restart on resume.
        if (airports.isEmpty()) {
            // The flag is cleared because the loads start here and need no restart on resume.
            loadsCleared = false
            loadAirportsThenResults()
        }

        // Prefixes four tool labels with an en dash and a space.
        AppUtils.prependText(requireView().findViewById<TextView>(R.id.searchCheckInText), "– ")
        AppUtils.prependText(requireView().findViewById<TextView>(R.id.trackedFlightsToolText), "– ")
        AppUtils.prependText(requireView().findViewById<TextView>(R.id.bookToolText), "– ")
        AppUtils.prependText(requireView().findViewById<TextView>(R.id.feedbackToolText), "– ")
    }

    /**
     * Starts again from the stage that had not finished. The airport map is loaded first only if
     * it is still empty, because fetchAllResults builds flight-search titles from it.
     */
    private fun restartLoads() {
        if (airports.isEmpty()) {
            loadAirportsThenResults()
        } else {
            fetchAllResults()
        }
    }

    /**
     * The results are fetched on both success and error. After a failed airport load the map stays
     * empty, so flight-search titles show "-" for each city.
     */
    private fun loadAirportsThenResults() {
        AirportRepository.getInstance().airportMap
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    airports = it
                    fetchAllResults()
                }, { fetchAllResults() }).also { compositeDisposable.add(it) }
    }

    /**
     * A logged-out user is sent to login with the destination id passed as a route argument,
     * instead of straight to that destination.
     */
    private fun navigateToDestinationId(id: Int) {
        if (SessionManager.getInstance().isLoggedIn()) {
            AppUtils.navigateTo(findNavController(), id)
        } else {
            AppUtils.navigate(findNavController(), MainNavGraphDirections.navToLoginWithDestination(destinationId = id))
        }
    }

    /**
     * Opens the Flutter screen, then tells the cached engine which route to show over the
     * "com.solvilio/navigation" channel.
     */
    private fun invokeFlutterRoute(route: String) {
        FlutterRouteLauncher.openFlutterRoute(activity)
        val appFlutterMethodChannel = FlutterEngineCache.getInstance()["solvilio_flutter_engine"]?.let {
            MethodChannel(it.dartExecutor, "com.solvilio/navigation")
        }!!
        appFlutterMethodChannel.invokeMethod(route, null)
    }

    /**
     * Swipe-to-delete for the recent searches list. updateResults turns it on or off through
     * isEnabled.
     */
    inner class RecentSearchSwipeItemTouchCallback(context: Activity, colorRes: Int? = null) :
            SwipeToDeleteCallback(context, colorRes) {

        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Subheading rows report no swipe directions, so ItemTouchHelper never lets them be
            // dragged.
            if (viewHolder is SectionSubheaderHolder) {
                return 0
            } else {
                return super.getSwipeDirs(recyclerView, viewHolder)
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            if (viewHolder is SearchResultViewHolder) {
                // The entry is removed and the store updated before the list changes, so the saved
                // state already matches if the user leaves without pressing undo.
                recentSearches.remove(viewHolder.searchResult)
                saveRecentSearches()
                // The position is captured before the removal, because the undo action needs it to
                // put the entry back at the same index.
                val position = viewHolder.adapterPosition
                val content = viewHolder.searchResult
                displayedItems.remove(content)
                TransitionManager.beginDelayedTransition(requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView), ChangeBounds())
                // Only the removed row is notified, so that ChangeBounds can animate the rows
                // below it sliding up.
                requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).adapter?.notifyItemRemoved(viewHolder.adapterPosition)
                // Once the last recent search is gone, only the subheading would be left. A full
                // refresh removes it and shows the blank-query state.
                if (recentSearches.isEmpty()) {
                    displayedItems.clear()
                    updateResults()
                }
                val removedSnackbar = Snackbar.make(requireView().findViewById<NestedScrollView>(R.id.scrollView), R.string.removed, Snackbar.LENGTH_LONG)
                        .setAction(R.string.trip_list_undo) {
                            // The contains check stops repeated undo taps from inserting the same
                            // entry twice. For example, if the subheading is at 0 and the rows are
                            // at 1 to 3, undoing a swipe at position 3 inserts at index 2.
                            synchronized(this@RecentSearchSwipeItemTouchCallback) {
                                if (!recentSearches.contains(content)) {
                                    // The adapter position counts the subheading row above the recent searches.
                                    recentSearches.add(position - 1, content)
                                    saveRecentSearches()
                                    updateResults()
                                }
                            }
                        }
                // The undo action text is coloured with the app's primary colour.
                removedSnackbar.setActionTextColor(AppUtils.applicationContext().resources.getColor(R.color.primary))
                removedSnackbar.show()
                // Kept in a field so that onPause and a new query can dismiss it.
                snackbar = removedSnackbar
            }
        }

        override fun isItemViewSwipeEnabled(): Boolean {
            // Mirrors the flag that updateResults sets, so swiping works only while the
            // blank-query recent list is shown.
            return isEnabled
        }
    }

    private fun fetchAllResults() {
        // Only trips with at least one guest are kept, because TripResult.navigateToTripDetails
        // reads the first guest's last name.
        val results: MutableList<Searchable> = TripsService.getInstance()
                .trips.filter { it.guests.isNotEmpty() }.map { TripResult(it) }.toMutableList()
        results.addAll(TrackedFlights.instance.getSavedFlights().map { TrackedFlightResult(it) })

        // Fixed app-feature entries. When a row is clicked, a non-null onClickAction runs first;
        // otherwise an Int argument is used as a navigation destination and any other argument is
        // posted on the event bus. Each entry's tag is prefixed with its category and ends with
        // the localised title.
        val generalContent: List<Searchable> = listOf(
                AppFeatureResult(R.drawable.ic_result_app, R.string.help_check_in_sub_header, tag = "searchbar:foryou:appfeature:" + getString(R.string.help_check_in_sub_header), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.help_travel_info_sub_header, argument = R.id.navToTravelInfo, tag = "searchbar:foryou:appfeature:" + getString(R.string.help_travel_info_sub_header)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.service_fees_navigation_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsServiceFees", "ConfigurationManager.get\u2026CONTENT_URL_SERVICE_FEES)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.service_fees_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.carry_on_baggage_navigation_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsBaggageCarryOn", "ConfigurationManager.get\u2026ENT_URL_BAGGAGE_CARRY_ON)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.carry_on_baggage_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.checked_and_excess_baggage_navigation_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsBaggageChecked", "ConfigurationManager.get\u2026TENT_URL_BAGGAGE_CHECKED)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.checked_and_excess_baggage_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.id_requirements_navigation_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsIdentification", "ConfigurationManager.get\u2026NTENT_URL_IDENTIFICATION)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.id_requirements_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.check_in_and_cut_of_times_navigation_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsCheckinTimes", "ConfigurationManager.get\u2026ONTENT_URL_CHECKIN_TIMES)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.check_in_and_cut_of_times_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.security_screening_nav_item, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsScreening", "ConfigurationManager.get\u2026MS_CONTENT_URL_SCREENING)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.security_screening_nav_item)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.settings_header, argument = NavigateToSettingsEvent(requireActivity()), tag = "searchbar:foryou:appfeature:" + getString(R.string.settings_header)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.travel_advisory_title, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsTravelAdvisory", "ConfigurationManager.get\u2026TENT_URL_TRAVEL_ADVISORY)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.travel_advisory_title)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.country_and_currency, argument = CountryAndCurrencyEvent(requireActivity()), tag = "searchbar:foryou:appfeature:" + getString(R.string.country_and_currency)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.help_legal_sub_header, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "cmsLegalInformation", "ConfigurationManager.get\u2026NT_URL_LEGAL_INFORMATION)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.help_legal_sub_header)),
                AppFeatureResult(R.drawable.ic_result_faq, R.string.settings_trip_notification_title, argument = NavigateToSettingsEvent(requireActivity()), tag = "searchbar:foryou:appfeature:" + getString(R.string.settings_trip_notification_title)),
                AppFeatureResult(R.drawable.ic_result_app, R.string.help_chat_sub_header, tag = "searchbar:foryou:contactus:" + getString(R.string.help_chat_sub_header), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.contact_us_facebook, tag = "searchbar:foryou:contactus:" + getString(R.string.contact_us_facebook), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.contact_us_twitter, tag = "searchbar:foryou:contactus:" + getString(R.string.contact_us_twitter), onClickAction = { }),

                AppFeatureResult(R.drawable.ic_result_callcentre, R.string.flights_numbers_navigation_item, argument = NavigateToScreenEvent(requireActivity(), R.id.flightsNumbersFragment), tag = "searchbar:foryou:appfeature:" + getString(R.string.flights_numbers_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_callcentre, R.string.vacations_numbers_navigation_item, argument = NavigateToScreenEvent(requireActivity(), R.id.vacationNumbersFragment), tag = "searchbar:foryou:appfeature:" + getString(R.string.vacations_numbers_navigation_item)),
                AppFeatureResult(R.drawable.ic_result_callcentre, R.string.baggage_inquiries_navigation_item, argument = NavigateToScreenEvent(requireActivity(), R.id.baggageNumbersFragment), tag = "searchbar:foryou:appfeature:" + getString(R.string.baggage_inquiries_navigation_item)),

                AppFeatureResult(R.drawable.ic_result_app, R.string.help_manage_booking_sub_header, argument = NavigateToAddATripEvent(requireActivity(), null), tag = "searchbar:foryou:appfeature:" + getString(R.string.help_manage_booking_sub_header)),
                AppFeatureResult(R.drawable.ic_result_app, R.string.book_vacations, argument = requireActivity().let { LaunchBrowserEvent(it, KotlinHelpers.requireConfigString(it, "requireActivity()", "bookingMenuVacations", "ConfigurationManager.get\u2026onfig.BOOK_VACATIONS_URL)")) }, tag = "searchbar:foryou:appfeature:" + getString(R.string.book_vacations)),
                AppFeatureResult(R.drawable.ic_result_app, R.string.help_feedback, tag = "searchbar:foryou:appfeature:" + getString(R.string.help_feedback), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.general_feedback, tag = "searchbar:foryou:appfeature:" + getString(R.string.general_feedback), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.shortcuts_flight_status, tag = "searchbar:foryou:appfeature:" + getString(R.string.shortcuts_flight_status), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.discover_tracked_flights_title, tag = "searchbar:foryou:appfeature:" + getString(R.string.discover_tracked_flights_title), onClickAction = { }),

                AppFeatureResult(R.drawable.ic_result_app, R.string.search_my_account, tag = "searchbar:foryou:appfeature:" + getString(R.string.search_my_account), onClickAction = { openProfile() }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.bottom_nav_book, tag = "searchbar:foryou:appfeature:" + getString(R.string.bottom_nav_book), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_app, R.string.bottom_nav_trips, argument = NavigateToTripListEvent(requireActivity()), tag = "searchbar:foryou:appfeature:" + getString(R.string.bottom_nav_trips)),
                AppFeatureResult(R.drawable.ic_result_app, R.string.add_trip_menu_title, argument = NavigateToAddATripEvent(requireActivity(), null), tag = "searchbar:foryou:appfeature:" + getString(R.string.add_trip_menu_title)),
                AppFeatureResult(R.drawable.ic_result_app, R.string.bottom_nav_connect, tag = "searchbar:foryou:appfeature:" + getString(R.string.bottom_nav_connect), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.home_solvilio_rewards_dollars, tag = "searchbar:foryou:appfeature:" + getString(R.string.home_solvilio_rewards_dollars), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_travel_bank_credits, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_travel_bank_credits), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_rewards_next_milestones_title, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_rewards_next_milestones_title), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_rewards_qualifying_flight_spend, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_rewards_qualifying_flight_spend), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.rewards_onboarding_title, tag = "searchbar:foryou:appfeature:" + getString(R.string.rewards_onboarding_title), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_facet_companion_vouchers, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_facet_companion_vouchers), onClickAction = { }),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_change_email, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_change_email), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_change_password, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_change_password), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs_passport, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs_passport), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs_nexus, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs_nexus), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_known_traveller_number, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_known_traveller_number), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs_pr_card, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs_pr_card), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs_country_of_residence, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs_country_of_residence), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.profile_member_menu_travel_docs_redress_number, tag = "searchbar:foryou:appfeature:" + getString(R.string.profile_member_menu_travel_docs_redress_number), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.payment_card_screen_title, tag = "searchbar:foryou:appfeature:" + getString(R.string.payment_card_screen_title), onClickAction = {}),
                AppFeatureResult(R.drawable.ic_result_profile, R.string.payment_card_section_title, tag = "searchbar:foryou:appfeature:" + getString(R.string.payment_card_section_title), onClickAction = {})
        )
        results.addAll(generalContent)

        // Keeps only the trips that form a valid one-way or round trip, since FlightSearchResult
        // sets its title only in those two cases. A failed load turns into an empty list instead
        // of an error.
        val recentFlightSearches = BookingService.getInstance().getAvailableRecentTrips()
                .flatMapIterable { it }
                .filter { it.isValidOneWayTrip || it.isValidRoundTrip }
                .map<Searchable> { FlightSearchResult(it) }
                .toList()
                .onErrorReturn { listOf<Searchable>() }
        // One AirportResult is created for each airport in the map. On error this also becomes an
        // empty list, so the combined subscription below still receives its emission.
        val airportResults = AirportRepository.getInstance().airportMap
                .flatMapIterable { it.values }
                .map<Searchable> { AirportResult(it) }
                .toList()
                .onErrorReturn { listOf<Searchable>() }

        // The first emitted list holds the "for you" results, the last one the destinations.
        compositeDisposable.add(Single.just<List<Searchable>>(results).toFlowable()
                .concatWith(Single.concat(listOf(recentFlightSearches, airportResults)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // These lists are appended to, not replaced. They are filled here only once
                    // the load has succeeded, and the error handler leaves them empty, so a later
                    // pause marks the loads for restart.
                    forYouResults.addAll(it.first())
                    destinationResults.addAll(it.last())
                    // Recent searches are restored only after both result lists exist, because
                    // they are looked up by title in those lists.
                    loadRecentSearches()
                    updateResults()
                }, { }))
    }

    private fun loadRecentSearches() {
        // The TypeToken gives Gson the generic list type so that the JSON is parsed into
        // RecentSearchSummary objects.
        val listType: Type = object : TypeToken<MutableList<RecentSearchSummary?>>() {}.type
        val recentSearchesJson = KeyValueStore.INSTANCE.get("GlobalSearchResults")
        // Gson returns null when no value is stored. In that case every later step is skipped and
        // recentSearches ends up empty.
        val recentSearchSummaries: MutableList<RecentSearchSummary>? = Json.gson().fromJson(recentSearchesJson, listType)
        val beforeSize = recentSearchSummaries?.size
        // Summaries with an empty type cannot be matched to a result type. They are dropped, and
        // the list is written back only when this removal changed its size.
        recentSearchSummaries?.removeIf { it.type.isEmpty() }
        if (recentSearchSummaries?.size != beforeSize) {
            val newRecentSearchesJson = Json.gson().toJson(recentSearchSummaries, listType)
            KeyValueStore.INSTANCE.put("GlobalSearchResults", newRecentSearchesJson)
        }
        // Summaries whose result no longer exists, such as a trip that has left the list, find no
        // match below and are dropped from memory. They stay in the store until saveRecentSearches
        // runs.
        recentSearches.clear()
        recentSearchSummaries?.forEach {
            if (it.type == "AirportResult") {
                // Airports are matched by title alone. Other types must also match the simple
                // class name that saveRecentSearches recorded.
                destinationResults.find { r -> r.getTitle() == it.title }?.let { r -> recentSearches.add(r) }
            } else {
                forYouResults.find { r -> r.getTitle() == it.title && r.javaClass.simpleName == it.type }?.let { r -> recentSearches.add(r) }
            }
        }
    }

    private fun saveRecentSearches() {
        // Stores each entry as its simple class name and its title, in list order. These are the
        // same two keys that loadRecentSearches uses to find the results again.
        val recentSearchesJson = Json.toJson(recentSearches.map { RecentSearchSummary(it.javaClass.simpleName, it.getTitle()) })
        KeyValueStore.INSTANCE.put("GlobalSearchResults", recentSearchesJson)
    }

    private fun updateResults() {
        // The text is read from the SearchView instead of the queryText field, so the filtering
        // uses whatever is in the field at this moment.
        val queryText = requireView().findViewById<SearchView>(R.id.simpleSearchView).query.toString()

        displayedItems.clear()
        // Swiping starts off and is turned on only in the branch that lists recent searches.
        swipeCallback.isEnabled = false

        // With a blank query, the tools and any recent searches are shown, and the "no matches"
        // text is hidden.
        if (queryText.isBlank()) {
            requireView().findViewById<TextView>(R.id.noMatchesTextView).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toolsView).visibility = View.VISIBLE

            if (recentSearches.isNotEmpty()) {
                displayedItems.add(getString(R.string.search_recent_searches_subheading))
                displayedItems.addAll(recentSearches)
                swipeCallback.isEnabled = true
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.toolsView).visibility = View.GONE
            listOf(forYouResults to getString(R.string.search_for_you_subheading),
                    destinationResults to getString(R.string.search_destinations_subheading))
                    .forEach {
                        // Matching is case-insensitive on the title or the subtitle; a null
                        // subtitle counts as empty. For example, the query "new" matches any title
                        // or subtitle containing "New" or "NEW".
                        val matches = it.first.filter { result ->
                            result.getTitle().contains(queryText, true) || (result.getSubtitle()
                                    ?: "").contains(queryText, true)
                        }
                        // A section adds its subheading only when it has at least one match, so an
                        // empty section takes up no rows.
                        if (matches.isNotEmpty()) {
                            displayedItems.add(it.second)
                            displayedItems.addAll(matches)
                        }
                    }

            // "No matches" is shown only once both lists have loaded. While they are still
            // loading, an empty result shows no message. The analytics tag has the raw query
            // appended right after "noreturnedresults".
            if (destinationResults.isNotEmpty() && forYouResults.isNotEmpty() && displayedItems.isEmpty()) {
                AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "searchbar:noreturnedresults${queryText}")
                requireView().findViewById<TextView>(R.id.noMatchesTextView).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.noMatchesTextView).visibility = View.GONE
            }
        }

        // A full refresh is needed, because displayedItems has been rebuilt from scratch above.
        requireView().findViewById<RecyclerView>(R.id.searchResultsRecyclerView).adapter?.notifyDataSetChanged()
    }

    private fun openProfile() {
        // A logged-out or unconfigured user goes to the login screen. Otherwise the settings call
        // decides between web login and native login, and both use request code 100, which
        // onActivityResult checks for.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (SettingsService.instance.isConfigured()) {
                if (SettingsService.instance.launchInternalWebBrowserIfConfigured(requireActivity())!!) {
                    LoginLauncher.getInstance().startWebLogin(requireActivity(), true, "search:profile", 100)
                } else {
                    LoginLauncher.getInstance().startLogin(requireActivity(), 100)
                }
            } else {
                AppUtils.navigate(findNavController(), MainNavGraphDirections.navToLogin())
            }
        } else {
            AppUtils.navigate(findNavController(), MainNavGraphDirections.navToLogin())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 100, the profile login started in openProfile,
        // records the login time and opens the profile.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            SettingsService.instance.setLastProfileLoginTime(System.currentTimeMillis())
            EventBusWrapper.bus.post(NavigateToProfileEvent(requireActivity(), "search:profile", false))
        }
    }

    inner class SearchResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = displayedItems.size

        override fun getItemViewType(position: Int): Int =
                if (displayedItems[position] is Searchable) SearchViewType.Searchable.ordinal else SearchViewType.Subheading.ordinal

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // When the item is neither a Searchable nor a String, nothing is bound.
            when (val item = displayedItems[position]) {
                is Searchable -> (holder as SearchResultViewHolder).bind(item)
                is String -> (holder as SectionSubheaderHolder).bind(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == SearchViewType.Subheading.ordinal) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_subheader, parent, false)
                SectionSubheaderHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.search_item_layout, parent, false)
                SearchResultViewHolder(view)
            }
        }
    }

    enum class SearchViewType {
        Subheading,
        Searchable
    }

    inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Kept so that the swipe callback can tell which result a swiped row shows.
         */
        lateinit var searchResult: Searchable

        fun bind(result: Searchable) {
            searchResult = result
            itemView.findViewById<ImageView>(R.id.iconImageView)
                    .setImageDrawable(ContextCompat.getDrawable(requireActivity(), result.getIcon()))
            itemView.findViewById<TextView>(R.id.titleTextView).text = result.getTitle()
            itemView.findViewById<TextView>(R.id.suffixTextView).text = result.getSubtitle() ?: ""
            // throttleFirst lets through only the first click in each 1000 ms window, so a double
            // tap runs the handler once.
            RxView.clicks(itemView)
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Recent searches are listed only when the query is blank, so this pair of
                        // checks identifies a click on the history list.
                        if (recentSearches.contains(result) && queryText.isBlank()) {
                            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "searchbar:searchhistory:" + result.getTitle())
                        }
                        // Moves the clicked result to the top and keeps at most five recent searches.
                        recentSearches.removeAll { it == result }
                        recentSearches.add(0, result)
                        if (recentSearches.size > 5) {
                            for (index in recentSearches.size - 1 downTo 5) {
                                recentSearches.removeAt(index)
                            }
                        }
                        // The list is saved before the handler runs, in case the handler navigates
                        // away from this screen.
                        saveRecentSearches()
                        result.getClickHandler().invoke()
                    }, { })
        }
    }

    inner class SectionSubheaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(subheading: String?) {
            itemView.findViewById<TextView>(R.id.titleTextView).text = subheading ?: ""
        }
    }

    /**
     * Common face of every result row. The title is both the key for matching recent searches and,
     * together with the subtitle, the text that the query filters on.
     */
    interface Searchable {
        fun getIcon(): Int
        fun getTitle(): String
        fun getSubtitle(): String?
        fun getClickHandler(): () -> Unit
    }

    inner class TripResult(
            val trip: Trip
    ) : Searchable {
        /**
         * The trip's PNR is shown as the subtitle, so a query can find a trip by its PNR.
         */
        private val title: String = trip.originDestinationTitle
        private val subtitle: String? = trip.pnr

        override fun getIcon(): Int = R.drawable.ic_result_trip
        override fun getTitle(): String = title
        override fun getSubtitle(): String? = subtitle
        override fun getClickHandler(): () -> Unit = {
            navigateToTripDetails()
        }

        /**
         * Two trip results are equal when they have the same title, even if their PNRs differ.
         * Recent-search updates therefore treat such trips as one entry.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other === this) {
                return true
            }
            if (other.javaClass !== TripResult::class.java) {
                return false
            }
            val otherResult = other as TripResult
            return EqualsBuilder()
                    .append(getTitle(), otherResult.getTitle())
                    .isEquals
        }

        /**
         * The hash uses the title alone, matching equals.
         */
        override fun hashCode(): Int = HashCodeBuilder().append(getTitle()).toHashCode()

        private fun navigateToTripDetails() {
            // The first guest is always present here, because fetchAllResults keeps only trips
            // with guests.
            val viewModel = TripDetailViewModel(trip.pnr, null, trip.guests.first().lastName, false)
            AppUtils.navigate(findNavController(), RouteDirections.navToTripDetail(viewModel, null, null))
            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "searchbar:foryou:mytrip:${trip.originCity}: ${trip.destinationCity}")
        }
    }

    inner class AirportResult(
            val airport: Airport
    ) : Searchable {
        /**
         * The title is the airport name without its code, and the code becomes the subtitle, so a
         * query can match either one.
         */
        private val title: String = airport.nameWithoutCode
        private val subtitle: String? = airport.code

        override fun getIcon(): Int = R.drawable.ic_result_destination
        override fun getTitle(): String = title
        override fun getSubtitle(): String? = subtitle
        override fun getClickHandler(): () -> Unit = {
            navigateToDestination()
        }

        /**
         * Airports are equal when their titles match, which is also the only key
         * loadRecentSearches uses for the AirportResult type.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other === this) {
                return true
            }
            if (other.javaClass !== AirportResult::class.java) {
                return false
            }
            val otherResult = other as AirportResult
            return EqualsBuilder()
                    .append(getTitle(), otherResult.getTitle())
                    .isEquals
        }

        /**
         * The hash uses the title alone, matching equals.
         */
        override fun hashCode(): Int = HashCodeBuilder().append(getTitle()).toHashCode()

        private fun navigateToDestination() {
            AppUtils.navigate(findNavController(), RouteDirections.navToDestination(airport.code, null))
            // The custom-link event is logged only for clicks made while a query is typed. The
            // screen-load event is logged on every click.
            if (!queryText.isBlank()) {
                AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "searchbar:foryou:destination:${airport.nameWithoutCode}")
            }
            AnalyticsTracker.logData(AnalyticsSite.SCREENLOAD, "destinationpage:${airport.nameWithoutCode}", null)
        }
    }

    inner class FlightSearchResult(
            val bookingTrip: BookingTrip
    ) : Searchable {
        private val iconRes: Int = R.drawable.ic_result_search
        /**
         * The title is assigned only in the two branches below. fetchAllResults builds this class
         * only for trips that pass one of those checks.
         */
        private lateinit var title: String
        private var subtitle: String? = null

        init {
            if (bookingTrip.isValidOneWayTrip) {
                val seg = bookingTrip.segments!!.first()
                // A one-way title uses the first segment's origin and destination.
                title = formatCityProvince(seg, null)
            } else if (bookingTrip.isValidRoundTrip) {
                val fseg = bookingTrip.segments!!.first()
                val lseg = bookingTrip.segments!!.last()
                // For example, an outbound segment A to B and a return B to A give the title from
                // A to B, since the return segment's origin is B.
                title = formatCityProvince(fseg, lseg)
            }
        }

        override fun getIcon(): Int = iconRes
        override fun getTitle(): String = title
        override fun getSubtitle(): String? = subtitle
        override fun getClickHandler(): () -> Unit = {
            navigateToBooking()
        }

        /**
         * Equal when the titles match, so two searches that show the same city pair count as one
         * recent search.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other === this) {
                return true
            }
            if (other.javaClass !== FlightSearchResult::class.java) {
                return false
            }
            val otherResult = other as FlightSearchResult
            return EqualsBuilder()
                    .append(getTitle(), otherResult.getTitle())
                    .isEquals
        }

        /**
         * The hash uses the title alone, matching equals.
         */
        override fun hashCode(): Int = HashCodeBuilder().append(getTitle()).toHashCode()

        private fun navigateToBooking() {
            // Booking is opened through the event bus, carrying the full BookingTrip, not just the
            // title.
            EventBusWrapper.bus.post(NavigateToBookingWithTripEvent(requireActivity(), bookingTrip))
        }

        // For a round trip the origin of the return segment is shown as the destination.
        private fun formatCityProvince(seg: BookingSegment, segment: BookingSegment?): String {
            // A city missing from the airport map, or any city while the map is still empty, shows
            // as "-".
            val fromCity = airports[seg.originCity]?.nameWithoutCode ?: "-"
            val toCity = airports[if (segment != null) segment.originCity else seg.destinationCity]?.nameWithoutCode
                    ?: "-"
            return resources.getString(R.string.trip_origin_destination_title, fromCity, toCity)
        }
    }

    inner class TrackedFlightResult(
            val savedFlight: SavedFlight
    ) : Searchable {
        private val iconRes: Int = R.drawable.ic_result_tracked
        private var title: String
        private var subtitle: String? = null

        init {
            // Each end uses the airport name when it is not blank and falls back to the airport
            // code otherwise.
            val origin = if (savedFlight.flight.departureAirportNameWithoutCode.isBlank()) savedFlight.flight.departureAirportCode else savedFlight.flight.departureAirportNameWithoutCode
            val destination = if (savedFlight.flight.arrivalAirportNameWithoutCode.isBlank()) savedFlight.flight.arrivalAirportCode else savedFlight.flight.arrivalAirportNameWithoutCode
            title = resources.getString(R.string.trip_origin_destination_title, origin, destination)
            // The flight number with its carrier is the subtitle, so a query can find a tracked
            // flight by its number.
            subtitle = savedFlight.flight.flightNumberWithCarrier
        }

        override fun getIcon(): Int = iconRes
        override fun getTitle(): String = title
        override fun getSubtitle(): String? = subtitle
        override fun getClickHandler(): () -> Unit = {
            navigateToFlightStatus()
        }

        /**
         * Equal when the titles match, so two tracked flights on the same route count as one
         * entry.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other === this) {
                return true
            }
            if (other.javaClass !== TrackedFlightResult::class.java) {
                return false
            }
            val otherResult = other as TrackedFlightResult
            return EqualsBuilder()
                    .append(getTitle(), otherResult.getTitle())
                    .isEquals
        }

        /**
         * The hash uses the title alone, matching equals.
         */
        override fun hashCode(): Int = HashCodeBuilder().append(getTitle()).toHashCode()

        private fun navigateToFlightStatus() {
            // An expired tracked flight shows an error dialog instead of opening the status
            // screen.
            if (savedFlight.isExpired) {
                ErrorDialogs.showErrorDialog(requireActivity(), R.string.saved_flight_expired, 0)
            } else {
                FlutterRouteLauncher.openFlutterRoute(activity)
                // The argument is the flight number, then "arrival" or "departure", then the
                // scheduled gate departure as a string, joined with slashes. For example:
                // "123/arrival/" followed by that time.
                val arguments = "${savedFlight.flight.flightNumber}/${if (savedFlight.isArrival) "arrival" else "departure"}/${savedFlight.flight.scheduledGateDeparture.toString()}"
                // If no engine is cached under this key, the safe calls skip the channel call, but
                // the Flutter route was still opened above.
                FlutterEngineCache.getInstance().get("solvilio_flutter_engine")?.dartExecutor?.let { executor ->
                    MethodChannel(executor, "com.solvilio/navigation").invokeMethod("flight_status_details", arguments)
                }
                AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "searchbar:foryou:trackedflight:${savedFlight.flight.flightNumber}")
            }
        }
    }

    inner class AppFeatureResult(
            private val iconRes: Int,
            private val titleRes: Int,
            val argument: Any? = null,
            val requiresLogin: Boolean = false,
            val tag: String,
            var onClickAction: (() -> Unit)? = null
    ) : Searchable {
        /**
         * The title is resolved once, when the result is created, so it stays in the language the
         * fragment had at that moment.
         */
        private var title = resources.getString(titleRes)
        private var subtitle: String? = null

        override fun getIcon(): Int = iconRes
        override fun getTitle(): String = title
        override fun getSubtitle(): String? = subtitle
        override fun getClickHandler(): () -> Unit = {
            handleClick()
        }

        private fun handleClick() {
            // The tag is logged before any action, so it is recorded even for entries whose action
            // does nothing else.
            AnalyticsTracker.logData(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, tag)
            val action = onClickAction
            // Only one branch runs: onClickAction first, then an Int argument as a navigation
            // destination, then any other argument posted as an event. With no action and a null
            // argument, only the tag is logged.
            when {
                action != null -> action()
                argument is Int -> navigateToDestinationId(argument)
                argument != null -> EventBusWrapper.bus.post(argument)
            }
        }

        /**
         * Equal when the titles match. Two entries built from the same string resource therefore
         * count as one in the recent searches.
         */
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other === this) {
                return true
            }
            if (other.javaClass !== AppFeatureResult::class.java) {
                return false
            }
            val otherResult = other as AppFeatureResult
            return EqualsBuilder()
                    .append(getTitle(), otherResult.getTitle())
                    .isEquals
        }

        /**
         * The hash uses the title alone, matching equals.
         */
        override fun hashCode(): Int = HashCodeBuilder().append(getTitle()).toHashCode()
    }

    companion object
}
