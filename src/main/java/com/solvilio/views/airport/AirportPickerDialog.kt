/*
 * A full-screen dialog for picking an airport. Each resume loads a list from AirportRepository,
 * keeps only the allowed codes, and hands favorites, then distance-sorted nearby airports, to
 * AirportSearchAdapter. Typed text goes into AirportSearchListViewModel.searchQuery. When its
 * searchResult emits an airport and section pair, the airport is posted to the shared
 * AirportPickerViewModel, analytics and recent lists are updated outside the deals filter, and the
 * dialog pops itself. All Rx work lives in one CompositeDisposable that is cleared on pause and
 * disposed on destroy, so loading starts over with every resume.
 */
package com.solvilio.views.airport

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.event.navigation.AirportFilter
import com.solvilio.model.Airport
import com.solvilio.model.LiveDataEvent
import com.solvilio.views.nbook.airport.adapter.AirportItemSectionType
import app.core.analytics.AnalyticsTracker
import app.core.util.Logger
import com.solvilio.data.network.Network
import shared.app.services.AirportRepository
import app.core.service.LocationService
import com.solvilio.views.BaseDialogFragment
import core.app.ui.airport.AirportPickerArgs
import core.app.ui.airport.AirportPickerViewModel
import core.app.ui.airport.AirportSearchAdapter
import core.common.base.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AirportPickerDialog : BaseDialogFragment() {
    private val args by navArgs<AirportPickerArgs>()
    private val filter: AirportFilter get() = args.filter

    private val isDealsFilter: Boolean get() = filter == AirportFilter.DEALS
    private val isDestination: Boolean get() = args.isDestination
    /**
     * Null means no restriction, because the filters keep an airport unless contains returns
     * false. With allowedOrigins holding only code X, an airport with code Y is dropped, while
     * with null allowedOrigins every airport passes.
     */
    private val allowedAirportCodes: Set<String>? by lazy { args.allowedOrigins?.toSet() }

    private val disposables = CompositeDisposable()
    private lateinit var airportPickerViewModel: AirportPickerViewModel
    private lateinit var airportSearchListViewModel: AirportSearchListViewModel
    private lateinit var airportSearchAdapter: AirportSearchAdapter

    /**
     * Holds the last text seen by the search field's watcher.
     */
    private var searchText = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(STYLE_NORMAL, R.style.Theme_SolviLio_Dialog_FullScreen)
        // Back presses pop the navigation back stack instead of running the default dialog
        // dismissal, matching the toolbar's back arrow.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                findNavController().popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_airports, container, false)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        // clear, unlike the dispose in onDestroy, leaves the container usable, so the load and
        // location subscriptions that onResume adds again still run.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refetches the list on every resume, because onPause cancelled any load still in flight.
        loadAirports()
        requireView().findViewById<EditText>(R.id.searchAirportsEditText).hint =
                if (isDealsFilter) {
                    resources.getString(R.string.deals_list_search_hint)
                } else {
                    resources.getString(R.string.airport_list_search_hint)
                }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppUtils.storeLastState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to targetFragment when one is set lets the calling fragment get the same view
        // model instance that receives the picked airport.
        airportPickerViewModel = ViewModelProviders.of(targetFragment ?: this).get(AirportPickerViewModel::class.java)
        airportSearchListViewModel = ViewModelProviders.of(this).get(AirportSearchListViewModel::class.java)

        // The destination flag is fed from args.pickerType, while this class's own isDestination
        // reads args.isDestination.
        airportPickerViewModel.setIsDestination(args.pickerType)
        airportPickerViewModel.setIsMultiCity(args.isMultiCity)

        requireView().findViewById<Toolbar>(R.id.airportPickerToolbar).title = ""
        requireView().findViewById<Toolbar>(R.id.airportPickerToolbar).setNavigationIcon(R.drawable.ic_arrow_back_white)
        requireView().findViewById<Toolbar>(R.id.airportPickerToolbar).setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        setNoResultsVisible(false)

        requireView().findViewById<ImageView>(R.id.clearTextButton).setOnClickListener {
            requireView().findViewById<EditText>(R.id.searchAirportsEditText).setText("")
        }

        requireView().findViewById<Button>(R.id.noAirportsRefreshButton).setOnClickListener {
            loadAirports()
        }
        // Pairs with storeLastState in onSaveInstanceState.
        AppUtils.restoreLastState(this, savedInstanceState)

        airportSearchAdapter = AirportSearchAdapter(airportSearchListViewModel)
        requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).requestDisallowInterceptTouchEvent(true)
        requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).adapter = airportSearchAdapter
        val itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).itemAnimator = itemAnimator

        requireView().findViewById<EditText>(R.id.searchAirportsEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchText = s.toString()
                // Every keystroke, including clearing via clearTextButton, pushes the full current
                // text as the new query.
                airportSearchListViewModel.searchQuery.value = searchText
            }

        })

        // Each emission carries the chosen airport in first and the list section it came from in
        // second.
        airportSearchListViewModel.searchResult.observe(this, Observer {
            // Wrapping in LiveDataEvent and using postValue delivers the pick to whoever observes
            // the picker view model.
            airportPickerViewModel.sendAirport().postValue(LiveDataEvent(it.first))

            if (!isDealsFilter) {
                val destinationOrOrigin =
                        if (isDestination) "destination"
                        else "origin"

                // Any section other than NEARBY, RECENT or ALL is tracked as a search. For
                // example, a destination taken from the recent section sends
                // "airportlist:recent:destination".
                when (it.second) {
                    AirportItemSectionType.NEARBY -> AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "airportlist:nearby:$destinationOrOrigin")
                    AirportItemSectionType.RECENT -> AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "airportlist:recent:$destinationOrOrigin")
                    AirportItemSectionType.ALL -> AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "airportlist:select:$destinationOrOrigin")
                    else -> AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "airportlist:search:$destinationOrOrigin")
                }

                // The pick is saved to the recent list for its direction, and selections made
                // under the deals filter are never saved.
                if (isDestination) {
                    AirportRepository.getInstance().saveToRecentDestinationAirportsList(it.first)
                } else {
                    AirportRepository.getInstance().saveToRecentAirportsList(it.first)
                }
            }

            // Runs for every result, deals or not, so one pick always closes the picker.
            findNavController().popBackStack()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadAirports() {
        // Branch order matters: a destination picker loads neighbours of originAirport even when
        // searchQuery is set, and a blank or null query falls through to fetching all airports
        // with the deals flag.
        val fetchAirports: Observable<List<Airport>> = when {
            isDestination -> AirportRepository.getInstance().updateAirportsByNeighbours(args.originAirport)
            args.searchQuery?.isNotBlank() == true -> AirportRepository.getInstance().searchByQuery(args.searchQuery)
            else ->
                AirportRepository.getInstance()
                        .fetchAllAirports(isDealsFilter)
        }

        // Clearing first drops any earlier load or location lookup, so a refresh tap or a resume
        // does not leave two subscriptions updating the adapter.
        disposables.clear()
        disposables.add(fetchAirports
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ airports ->
                    filterAirports(airports)
                    // Both filterAirports and this call apply the same allowed-code filter, so the
                    // full list and the nearby list are limited to the same codes.
                    sortAirportsByDistance(airports.filter { allowedAirportCodes?.contains(it.code) != false })
                    // Success hides the no-results view even when the returned list is empty.
                    setNoResultsVisible(false)
                }, {
                    // Any fetch error swaps the list for the no-results view through
                    // showNoAirportsMessage.
                    Logger.e("sample.App", "error fetching airports", it)

                    showNoAirportsMessage()
                })
        )
    }

    private fun filterAirports(airportModels: List<Airport>) {
        // Favorites are kept only if they also appear in this filtered list, matched by Airport
        // equality, so a favorite outside the allowed codes or the loaded set is not shown.
        val airports = airportModels.filter { allowedAirportCodes?.contains(it.code) != false }

        val favoriteAirports = if (isDealsFilter) {
            // Favorite airports is ignored when fetching airports for deals
            emptyList<Airport>()
        } else {
            if (isDestination) {
                AirportRepository.getInstance().favoriteDestinationAirportList
            } else {
                AirportRepository.getInstance().favoriteAirportList
            }.filter {
                airports.contains(it)
            }
        }

        // The adapter gets favorites and the full list together, while nearby airports arrive
        // later and separately, if at all.
        airportSearchAdapter.setAirports(favoriteAirports, airports)
    }

    /**
     * Without available location nothing is subscribed, and the adapter's nearby section is never
     * set for this load.
     */
    private fun sortAirportsByDistance(airports: List<Airport>) {
        // Sorting by distance needs the location permission
        if (LocationService.getInstance().isLocationAvailable(AppUtils.getApplicationContext())) {
            // take(1) uses only the first location fix, and an error is ignored, so the nearby
            // section simply stays unset.
            disposables.add(LocationService.getInstance().getLocation()
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ location ->
                        setNearbyAirports(AirportRepository.getInstance().sortAirportByDistance(airports, location))
                    }, {
                        // Location could not be determined; the list stays unsorted
                    }))
        }
    }

    private fun setNoResultsVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<ScrollView>(R.id.noAirportsFoundWrapper).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).visibility = View.GONE
        } else {
            requireView().findViewById<ScrollView>(R.id.noAirportsFoundWrapper).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.airportsRecyclerView).visibility = View.VISIBLE
        }
    }

    private fun setNearbyAirports(airportList: MutableList<Airport>) {
        // NEAREST_AIRPORT is one shared object, so setting isNearby here changes it for every user
        // of that constant.
        val nearestAirport = Airport.NEAREST_AIRPORT
        // An empty list skips all marking and is passed to the adapter as is.
        var airports = airportList
        if (!airports.isEmpty()) {
            if (AirportFilter.DEALS == filter) {
                val nearest = nearestAirport
                nearest.isNearby = true
                // Copying before the insert leaves the list returned by sortAirportByDistance
                // untouched. For example, a deals picker with two sorted airports sends three to
                // the adapter, with the nearest placeholder first.
                airports = airports.toMutableList()
                airports.add(0, nearest)
            }
            // Marks each airport in the list handed to the adapter, including the prepended
            // placeholder, as nearby, which mutates the Airport objects themselves.
            for (airport in airports) {
                airport.isNearby = true
            }
        }
        airportSearchAdapter.setNearbyAirports(airports)
    }

    private fun showNoAirportsMessage() {
        // The message reflects connectivity when the error is handled, telling an offline failure
        // apart from any other fetch error.
        if (!Network.getInstance().isConnected()) {
            requireView().findViewById<TextView>(R.id.noAirportsFoundTextView).text =
                    getString(R.string.no_airports_found_disconnected)
        } else {
            requireView().findViewById<TextView>(R.id.noAirportsFoundTextView).text =
                    getString(R.string.no_airports_found_error)
        }
        // Shows the wrapper holding noAirportsRefreshButton, whose tap runs loadAirports again.
        setNoResultsVisible(true)
    }
}
