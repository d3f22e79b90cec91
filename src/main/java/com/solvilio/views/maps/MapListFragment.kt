/*
 * Shows a list of airport maps, and tapping a row opens the map screen for that venue. On each
 * resume it creates a fresh adapter and registers a listener with the airport registry. Whenever
 * the registry reports a list, the rows are rebuilt under a header and sorted by airport name, or
 * replaced by one error row when the list is null. The scroll offset lives in a view model shared
 * through the navigation graph's back stack entry. It is saved on pause and restored once the
 * rebuilt rows are laid out.
 */
package com.solvilio.views.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.model.Airport
import app.core.analytics.AnalyticsTracker
import app.common.ui.help.HelpItem
import app.common.ui.help.HelpItemAdapter
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import core.app.ui.maps.AirportListListener
import core.app.ui.maps.AirportMapRegistry
import core.app.ui.maps.MapDirections
import core.app.ui.maps.MapListViewModel
import com.solvilio.views.navigateSafely
import core.venue.map.config.VenueInfo
import kotlinx.android.synthetic.main.fragment_map_list.*

class MapListFragment : BaseFragment() {
    override val navInfo = NavInfo(
        showBottomNavBar = false
    )

    private lateinit var mapListItemAdapter: HelpItemAdapter

    // This is lazy so the nav controller is looked up only after the fragment is attached, and the
    // graph-level entry outlives this fragment.
    private val findNavBackStack by lazy {
        findNavController().getBackStackEntry(R.id.navGraph) }

    // The store and the factory both come from the graph's back stack entry, so the view model and
    // its saved scroll position survive this fragment being recreated while the graph stays on the
    // back stack.
    private val viewModelLazy by createViewModelLazy(
        MapListViewModel::class,
        {
            findNavBackStack.viewModelStore
        },
        factoryProducer = {
            findNavBackStack.defaultViewModelProviderFactory
        })

    // A null collection means loading failed and gives only the error row, while an empty
    // collection gives only the header.
    private fun buildListItems(airports: Collection<Pair<Airport, VenueInfo>>?): ArrayList<HelpItem> {
        return arrayListOf<HelpItem>().also {
            if(airports == null) {
                // show the failed to load error feedback
                val errorAirport = HelpItem.AirportItem("Load Map List Error", "ERR"){}
                it.add(errorAirport)
                return@also
            }

            val allAirportsHeader = HelpItem.AllAirportsHeader(R.string.all_airports)
            it.add(allAirportsHeader)

            // The input is copied into a new list so sorting leaves the registry's collection
            // unchanged.
            val sortedAirports = arrayListOf<Pair<Airport, VenueInfo>>()
            sortedAirports.addAll(airports)

            if(sortedAirports.size > 1) {
                sortedAirports.sortWith(AirportNameComparator())
            }

            for (venueInfo in sortedAirports) {
                // A missing code becomes an empty id, and that id is still passed to tracking and
                // navigation.
                val venueId = venueInfo.second.iata ?: ""
                // For example, city Calgary with provinceState Alberta gives "Calgary, Alberta",
                // while a blank province gives the city and the country name instead.
                val rightText = if(venueInfo.first?.provinceState?.isNotBlank() == true) {
                    "${venueInfo.first?.city}, ${venueInfo.first?.provinceState}"
                }
                else {
                    "${venueInfo.first?.city}, ${venueInfo.first?.countryName}"
                }

                // A tap first records the analytics link with the venue id, then navigates to the
                // venue map with its id, title and map id.
                val menuItem = HelpItem.AirportItem(rightText, venueInfo.second.title) {
                    AnalyticsTracker.trackCustomLink(
                        AnalyticsSite.CUSTOMLINK,
                        CustomLink.DEFAULT_LINK_TRACK,
                        "help:airportmaps:airportlist",
                        mapOf("iata" to venueId))
                    navigateSafely(findNavController(), MapDirections.actionToVenue(
                        venueId,
                        venueInfo.second.title,
                        venueInfo.second.locusMapId)
                    )
                }

                it.add(menuItem)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_map_list, container, false)

    override fun onPause() {
        // The value saved here is read back when the registry callback fills the list.
        viewModelLazy.saveScrollPosition(
            helpItemsScrollView.scrollY
        )
        // Network listening stops here and restarts in onResume, so the two stay paired across
        // pause and resume.
        disableNetworkListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        enableNetworkListener()
        checkLocationSettings()
        // The new adapter starts empty on every resume and stays that way until the registry
        // callback fills it.
        mapListItemAdapter = HelpItemAdapter()
        mapListItemsRecyclerView
            .also {
                it.itemAnimator = DefaultItemAnimator()
            }
            .adapter = mapListItemAdapter
        // A new listener object is registered on every resume.
        AirportMapRegistry.registerListener(object: AirportListListener{
            override fun onMapListChanged(allAirports: Map<String, Pair<Airport, VenueInfo>>?) {
                mapListContentLoader?.visibility = View.GONE
                val list = buildListItems(allAirports?.values)
                mapListItemAdapter.run {
                    // The whole list is replaced and redrawn at once rather than diffed.
                    items.clear()
                    items.addAll(list)
                    notifyDataSetChanged()
                }
                // The scroll view scrolls the list; restored once the rows are laid out.
                helpItemsScrollView?.let { scrollView ->
                    scrollView.post { scrollView.scrollTo(0, viewModelLazy.getSavedScrollPosition()) }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private class AirportNameComparator : Comparator<Pair<Airport, VenueInfo>?> {
        /**
         * compareValues puts a null name before any non-null one, and sortWith is stable, so equal
         * names keep their input order.
         */
        override fun compare(a: Pair<Airport, VenueInfo>?, b: Pair<Airport, VenueInfo>?) = compareValues(a?.first?.name, b?.first?.name)
    }
}
