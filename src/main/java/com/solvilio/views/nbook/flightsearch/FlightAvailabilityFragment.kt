/*
 * Shows flight search results for one leg of a trip: the departing leg when no option has been
 * chosen yet, and the returning leg when the navigation arguments carry the already chosen
 * departing option. onViewCreated reads the trip and option from the arguments into the ViewModel,
 * wires the collapsing app bar, and observes loading, airport and trip LiveData to fill the
 * header. It then calls loadOptions and feeds the leg's option list into setupTabs, which builds a
 * date-tabbed pager. Swiping to another date changes the trip's dates and asks the ViewModel to
 * refresh. Card taps come back through the listener callbacks, which navigate onward.
 */
package com.solvilio.views.nbook.flightsearch

import android.graphics.Color
import android.graphics.Shader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.solvilio.R
import com.solvilio.model.nbook.search.FlightOption
import com.solvilio.views.StatusBarColor
import com.solvilio.views.nbook.BookingTrip
import com.solvilio.views.nbook.BookingType
import com.solvilio.views.nbook.bottomsheets.FareBundleSelectionListener

import core.common.base.utils.AppUtils
import app.common.services.SessionManager
import app.main.util.DateFormatter
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.main.ui.booking.availability.FlightAvailabilityArgs
import app.main.ui.booking.availability.FlightAvailabilityDirections
import app.main.ui.booking.availability.FlightAvailabilityViewModel
import app.main.ui.booking.availability.FlightPagerAdapter
import app.main.ui.booking.availability.FlightSearchListener
import app.main.ui.booking.availability.tabs.TabDate
import shared.app.services.AirportRepository

import kotlinx.android.synthetic.main.fragment_flight_availability.*

class FlightAvailabilityFragment : BaseFragment(),
    FlightSearchListener,
    FareBundleSelectionListener {
    // Asks the base fragment for a transparent status bar so the app bar can draw beneath it.
    override val navInfo = NavInfo(statusBarColor = StatusBarColor.TRANSPARENT)
    override val toolbarInfo = ToolbarInfo()
    private lateinit var viewModel: FlightAvailabilityViewModel
    // These three views are bound in onCreateView and used by the loading observer and by
    // updateLoadViewTopMargin, so neither may run before the view exists.
    private lateinit var loadingViewBg: View
    private lateinit var loadingView: View
    private lateinit var loadingViewTopGuideline: Guideline
    // True only after the return-leg dropdown has opened the departing flight's details. As a
    // fragment field it outlives the view, so a rebuilt view honours it when deciding whether to
    // collapse the app bar.
    private var isExpanded = false

    // Looks up the loading views by id here so the lateinit fields are set before onViewCreated
    // registers the observers that read them.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_flight_availability, container, false)
        loadingViewBg = view.findViewById(R.id.flightAvailabilityLoadingView)
        loadingView = view.findViewById(R.id.flightAvailabilityProgressBar)
        loadingViewTopGuideline = view.findViewById(R.id.flightAvailabilityLoadingViewTopGuide)
        return view
    }

    @Suppress("LongMethod", "ComplexMethod", "ReturnCount")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the layout extend under the status bar with stable insets, matching the transparent
        // status bar declared in navInfo.
        activity?.window?.apply {
            decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
        }
        // The factory ignores modelClass and always builds FlightAvailabilityViewModel, so the
        // unchecked cast holds only for that class. The provider calls it only when this fragment
        // has no existing instance, which keeps loaded state across configuration changes.
        viewModel = ViewModelProviders
            .of(
                this,
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return FlightAvailabilityViewModel(
                            AirportRepository.getInstance().getAirportMap(),
                            SessionManager.getInstance()
                        ) as T
                    }
                })
            .get(FlightAvailabilityViewModel::class.java)
        // Arguments overwrite the ViewModel's trip and chosen option on every view creation. A
        // null option marks the departing leg and a non-null option marks the returning leg.
        arguments?.let {
            viewModel.bookingTrip.value = FlightAvailabilityArgs.fromBundle(it).trip
            viewModel.selectedOption = FlightAvailabilityArgs.fromBundle(it).options
        }
        if (viewModel.selectedOption != null) {
            expandedFlightSearchDetailsContainer.visibility = View.VISIBLE
            expandedFlightSearchResultContainer.visibility = View.GONE
        }
        // Runs once, just before the first draw, when the app bar's bottom, height and
        // totalScrollRange are measured.
        flightSearchCollapsingToolBar.doOnPreDraw {
            updateLoadViewTopMargin()
            val originalVisibleHeight = flightSearchCollapsingToolBar.scrimVisibleHeightTrigger
            val offset = flightSearchAppBar.totalScrollRange
            // bottom equal to height means the app bar starts fully expanded. In that case the
            // scrim trigger is raised to the full scroll range; otherwise the collapsed summary is
            // shown fully opaque at once.
            if (flightSearchAppBar.bottom == flightSearchAppBar.height) {
                flightSearchCollapsingToolBar.scrimVisibleHeightTrigger = offset
            } else {
                collapsedFlightSearchDetailsContainer.alpha = 1f
            }
            // At offset 0 the bar is fully expanded, and the tab strip is highlighted only on the
            // return leg. At an offset of at least the scroll range (e.g. -300 against a range of
            // 300) it is fully collapsed, the tabs are always highlighted, and the trigger
            // measured before any change is restored.
            flightSearchAppBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (verticalOffset == 0) {
                    // AppBar is fully expanded
                    flightSearchTabLayout.setHighlighted(viewModel.selectedOption != null)
                    flightSearchCollapsingToolBar.scrimVisibleHeightTrigger = offset
                }
                if (Math.abs(verticalOffset) >= flightSearchAppBar.totalScrollRange) {
                    // AppBar is fully collapsed
                    flightSearchTabLayout.setHighlighted(true)
                    flightSearchCollapsingToolBar.scrimVisibleHeightTrigger = originalVisibleHeight
                }
            })
            flightSearchAppBar.fadeViewOnOffset(collapsedFlightSearchDetailsContainer)
            flightSearchAppBar.clipViewToOffset(
                expandedFlightSearchResultContainer,
                overlayHeader
            )
        }
        flightSearchHeaderBackButton.setOnClickListener { activity?.onBackPressed() }
        // Each loading change recomputes the overlay's top position first, so the overlay starts
        // below whichever header layout is showing.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            updateLoadViewTopMargin()
            loadingViewBg.visibility = if (it) View.VISIBLE else View.GONE
            loadingView.visibility = loadingViewBg.visibility
            if (it) {
                // Turns 1440 degrees, four full turns, in 4000 ms at constant speed, which is 360
                // degrees per second. Because 1440 is a multiple of 360, restarting after each run
                // causes no visible jump.
                val rotateAnim = RotateAnimation(
                    0.0f, 1440.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
                rotateAnim.interpolator = LinearInterpolator()
                rotateAnim.repeatCount = Animation.INFINITE
                rotateAnim.repeatMode = Animation.RESTART
                rotateAnim.duration = 4000
                rotateAnim.isFillEnabled = true
                rotateAnim.fillAfter = true
                loadingView.startAnimation(rotateAnim)
            } else {
                // Clearing the animation stops the infinite rotation on the now hidden spinner.
                loadingView.clearAnimation()
            }
        })
        // Looks up both airports of the first segment by city. When a lookup finds nothing, that
        // side's labels keep their previous text.
        viewModel.airports.observe(viewLifecycleOwner, Observer {
            val originAirport = it[viewModel.bookingTrip.value?.firstSegment?.originCity]
            val destinationAirport = it[viewModel.bookingTrip.value?.firstSegment?.destinationCity]
            originAirport?.let {
                expandedFlightSearchOrigin.text = it.name
                collapsedFlightSearchOrigin.text = it.nameWithoutCode
                expandedReturnFlightSearchOrigin.text = it.nameWithoutCode
            }
            destinationAirport?.let {
                expandedFlightSearchDestination.text = it.name
                collapsedFlightSearchDestination.text = it.nameWithoutCode
                expandedReturnFlightSearchDestination.text = it.nameWithoutCode
            }
            // Converts the dotted-line drawable to a bitmap so it can repeat vertically and fill
            // the origin/destination indicator at any height.
            context?.getDrawable(R.drawable.ic_dotted_line)?.let {
                val dottedLine = AppUtils.toBitmapDrawable(it, resources)
                dottedLine.tileModeY = Shader.TileMode.REPEAT
                flightSearchODIndicator.setImageDrawable(dottedLine)
            }
        })
        // Re-runs whenever the trip is reassigned, including the deliberate re-emits in the page
        // listener, so the header follows date changes.
        viewModel.bookingTrip.observe(viewLifecycleOwner, Observer {
            val departingDate = DateFormatter.formatDate(it.firstSegment.departingDate)
            val returningDate = DateFormatter.formatDate(it.firstSegment.returningDate)
            expandedFlightSearchDuration.text = if (it.bookingType == BookingType.ROUND_TRIP) {
                getString(R.string.flight_availability_trip_depart_duration_expand, departingDate, returningDate)
            } else {
                departingDate
            }
            expandedFlightSearchType.text = getText(
                if (it.bookingType == BookingType.ROUND_TRIP) R.string.flight_search_round_trip_label
                else R.string.flight_search_one_way_label
            )
            // Counts infants in the guest total, e.g. 2 adults, 1 child and 1 infant show as 4.
            val totalPassengers = it.adults + it.children + it.infants
            expandedFlightSearchGuestCount.text = totalPassengers.toString()
            collapsedFlightSearchODIcon.setImageResource(
                if (it.bookingType == BookingType.ROUND_TRIP) R.drawable.flight_search_roundtrip
                else R.drawable.flight_search_one_way
            )
            expandedReturnFlightSearchODIcon.setImageResource(
                if (it.bookingType == BookingType.ROUND_TRIP) R.drawable.flight_search_roundtrip
                else R.drawable.flight_search_one_way
            )
        })
        // Chooses which leg's LiveData drives the tabs: returning options when a departing option
        // is already chosen, departing options otherwise.
        viewModel.loadOptions()
        val options = viewModel.selectedOption
        val returningOptions = options?.let {
            viewModel.returningOptions
        } ?: run {
            viewModel.departingOptions
        }
        returningOptions.observe(
            viewLifecycleOwner,
            Observer { setupTabs(it) })
        val headerRes =
            if (options == null) R.string.flight_search_departing_flight_header
            else R.string.calendar_returning_label
        overlayHeader.text = getString(headerRes)
        // Return-leg mode: the header shows the chosen departing flight's summary, and the app bar
        // is locked.
        if (options != null) {
            // Collapses without animation unless the user had opened the details, in which case
            // the expanded state is kept.
            if (!isExpanded) {
                flightSearchAppBar.setExpanded(false, false)
                expandedFlightSearchDetailsContainer.visibility = View.INVISIBLE
            }
            collapsedFlightSearchDetailsContainer.alpha = 1f
            expandedFlightSearchResultContainer.visibility = View.GONE
            collapsedDepartureContainer.visibility = View.VISIBLE
            // The cast requires the layout to give the app bar a DisableableAppBarLayoutBehavior.
            // Refusing drags together with disabling it keeps the user from scrolling the header
            // open; only the dropdown buttons change it.
            val params = flightSearchAppBar.layoutParams as CoordinatorLayout.LayoutParams
            val behaviour = params.behavior as DisableableAppBarLayoutBehavior
            behaviour.setEnabled(false)
            behaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return false
                }
            })
            // Builds the summary from each city in parentheses plus departure and arrival times
            // parsed from the option's flight summary.
            val originAirport = getString(
                R.string.value_in_parenthesis,
                viewModel.bookingTrip.value?.firstSegment?.originCity
            )
            val departTime = DateFormatter.formatTime(
                DateFormatter.parseTime(options.flightDetails?.flightSummaryDeparture)
            )
            val destinationAirport = getString(
                R.string.value_in_parenthesis,
                viewModel.bookingTrip.value?.firstSegment?.destinationCity
            )
            val arrivalTime = DateFormatter.formatTime(
                DateFormatter.parseTime(options.flightDetails?.flightSummaryArrival)
            )
            collapsedDepartureFlightInfo.text = getString(
                R.string.flight_availability_trip_into_info,
                originAirport,
                departTime,
                destinationAirport,
                arrivalTime
            )
            collapsedDepartureDate.text = DateFormatter.formatDate(
                viewModel.bookingTrip.value?.firstSegment?.departingDate
            )

            expandedDepartTime.text = departTime
            expandedReturnTime.text = arrivalTime
            expandedDepartDate.text = DateFormatter.formatRawDate(DateFormatter.parseRawDate(
                options.flightDetails?.flightSummaryDepartureRaw
            ))
            expandedReturnDate.text = DateFormatter.formatRawDate(DateFormatter.parseRawDate(
                options.flightDetails?.flightSummaryArrivalRaw
            ))

            // Missing duration parts show as 0, e.g. no duration yields 0 hours 0 minutes.
            val duration = options.flightDetails?.totalTravelDuration
            expandedDepartDuration.text = getString(
                R.string.flight_availability_trip_depart_duration,
                getString(R.string.flight_duration),
                getString(R.string.duration_hours_minutes, duration?.hrs ?: 0, duration?.mins ?: 0)
            )
            val operator =
                options.flightDetails?.flightSummaryOperatingAirlines?.joinToString(", ")
            expandedDepartOperation.text = getString(R.string.flight_details_operated_by, operator)

            // Each segment contributes its airline and number concatenated with no separator, e.g.
            // "AB" and "12" give "AB12". Segments are joined with commas, in the same order as the
            // equipment labels below.
            val flightNumbers =
                options.flightDetails?.flightSegments?.joinToString(", ") {
                    it?.operatingAirline + it?.flightNumber
                }
            expandedDepartFlight.text = getString(
                R.string.flight_details_aircraft,
                options.flightDetails?.flightSegments?.joinToString(", ") {
                    it?.flightServices?.equipmentLabels?.long.orEmpty()
                },
                flightNumbers
            )
            // These two handlers mirror each other: each swaps the visible container, moves the
            // app bar without animation, records isExpanded and then re-places the loading
            // overlay.
            collapsedDepartureDropDown.setOnClickListener {
                collapsedFlightSearchDetailsContainer.visibility = View.GONE
                expandedFlightSearchDetailsContainer.visibility = View.VISIBLE
                flightSearchAppBar.setExpanded(true, false)
                isExpanded = true
                updateLoadViewTopMargin()
            }
            expandedDepartureDropDown.setOnClickListener {
                collapsedFlightSearchDetailsContainer.visibility = View.VISIBLE
                expandedFlightSearchDetailsContainer.visibility = View.INVISIBLE
                flightSearchAppBar.setExpanded(false, false)
                isExpanded = false
                updateLoadViewTopMargin()
            }
        }
        // Calls setupTabs at once when options are already loaded. The observer may deliver the
        // same list again, which setupTabs tolerates.
        returningOptions.value?.let {
            setupTabs(it)
        }
    }

    // Passes this fragment along with the option so the next screen can report back through the
    // listener interfaces.
    override fun onFlightSelected(flightOption: FlightOption) {
        AppUtils.navigate(
            findNavController(), FlightAvailabilityDirections.actions.flightSelection(
                flightOption,
                this@FlightAvailabilityFragment
            )
        )
    }

    override fun onFlightOptionSelected(flightOption: FlightOption) {
        findNavController().navigate(FlightAvailabilityDirections.actions.flightOptionDetails(flightOption))
    }

    // Only acts for a round trip whose departing leg is still being chosen; in every other case
    // the selection is ignored here. A missing trip falls back to a new BookingTrip.
    override fun onFareBundleSelection(flightOption: FlightOption, cabin: String, fareBundle: String) {
        if (viewModel.bookingTrip.value?.bookingType == BookingType.ROUND_TRIP &&
            viewModel.selectedOption == null) {
            AppUtils.navigate(
                findNavController(),
                FlightAvailabilityDirections.actions.fareBundleSelection(
                    bookingTrip = viewModel.bookingTrip.value ?: BookingTrip(),
                    selectedFlight = flightOption
                )
            )
        }
    }

    // Only the dates are used here. The pager adapter reads the options itself from the same
    // LiveData the caller observes.
    @Suppress("LongMethod")
    fun setupTabs(flightOptions: List<Pair<TabDate, List<FlightOption>>>) {
        val dates = flightOptions.map { it.first }
        // The adapter is created once and later calls only notify it. This keeps the pager and its
        // child fragments when new data arrives after a date change.
        if (flightSearchViewpager.adapter == null) {
            flightSearchViewpager.adapter = FlightPagerAdapter(
                if (viewModel.selectedOption == null) viewModel.departingOptions else viewModel.returningOptions,
                childFragmentManager,
                this@FlightAvailabilityFragment
            )
        } else {
            flightSearchViewpager.adapter?.notifyDataSetChanged()
        }
        // Clearing first prevents listeners from piling up, because setupTabs runs on every option
        // emission.
        flightSearchViewpager.clearOnPageChangeListeners()
        flightSearchViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Departing leg: picking a new date moves the departure. If the return date would
                // fall before it, the return moves too, e.g. a departure moved to the 12th with a
                // return on the 10th makes both the 12th.
                if (viewModel.selectedOption == null) {
                    val departingDate = viewModel.bookingTrip.value?.firstSegment?.departingDate
                    if (departingDate != dates[position].date) {
                        viewModel.bookingTrip.value?.firstSegment?.returningDate?.let {
                            if (it.isBefore(dates[position].date)) {
                                viewModel.bookingTrip.value?.firstSegment?.returningDate = dates[position].date
                            }
                        }
                        viewModel.bookingTrip.value?.firstSegment?.departingDate = dates[position].date
                        // The segment was changed in place, so the trip is reassigned to the same
                        // object to make LiveData notify its observers before refreshTrip reloads.
                        viewModel.bookingTrip.value = viewModel.bookingTrip.value
                        viewModel.refreshTrip()
                    }
                } else {
                    val returningDate = viewModel.bookingTrip.value?.firstSegment?.returningDate
                    if (returningDate != dates[position].date) {
                        // Return leg: a date before the departure is ignored, and the trip stays
                        // unchanged.
                        if (viewModel.bookingTrip.value?.firstSegment?.departingDate?.isAfter(
                                dates[position].date
                            ) == true
                        ) {
                            return
                        }
                        viewModel.bookingTrip.value?.firstSegment?.returningDate = dates[position].date
                        viewModel.bookingTrip.value = viewModel.bookingTrip.value
                        viewModel.refreshTrip()
                    }
                }
            }
        })
        flightSearchTabLayout.setupWithViewPager(flightSearchViewpager, dates)
        // Keeps three pages on each side alive and opens on index 3 without animation, so the date
        // list must hold at least four entries for that page to exist.
        flightSearchViewpager.offscreenPageLimit = 3
        flightSearchViewpager.setCurrentItem(3, false)
    }

    // Places the loading overlay below the header as it currently looks. Return leg: 395 dp with
    // details open, 205 dp closed. Departing leg: 220 dp when the app bar is fully expanded, 120
    // dp otherwise. The value is converted to pixels for the guideline.
    private fun updateLoadViewTopMargin() {
        val guideline = when {
            viewModel.selectedOption != null && isExpanded -> AppUtils.dpToPx(loadingView, 395f)
            viewModel.selectedOption != null -> AppUtils.dpToPx(loadingView, 205f)
            flightSearchAppBar.bottom == flightSearchAppBar.height ->
                AppUtils.dpToPx(loadingView, 220f)
            else -> AppUtils.dpToPx(loadingView, 120f)
        }.toInt()
        loadingViewTopGuideline.setGuidelineBegin(guideline)
    }
}
