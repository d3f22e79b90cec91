/*
 * Shows the flight booking flow as a tabbed, non-swiping pager whose search state lives in a
 * BookingViewModel scoped to the navigation graph, so it outlives this fragment. On first creation
 * the navigation arguments can reset the search and seed a trip. The pager page and the tab labels
 * are then synced to the view model's selected page. A sticky event or a deep-link intent handled
 * in onResume can later replace the trip; deep links either open a coupon web page or build a
 * round trip. Intent fields are cleared after handling so a later resume does not repeat the work.
 */
package com.solvilio.views.nbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import com.google.android.material.tabs.TabLayout
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.CompanionVoucherSelectedEvent
import com.solvilio.event.NavigateToBookingWithTripEvent
import com.solvilio.views.StatusBarColor
import com.solvilio.views.pager.NoSwipeViewPager
import core.common.base.utils.AppUtils
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import app.core.ui.booking.BookingPagerAdapter
import app.core.ui.booking.NativeBookArgs
import app.core.ui.booking.NativeBookCallbacks
import app.core.ui.booking.OpenUrlEvent
import app.core.ui.booking.PageChangeListener
import app.core.ui.booking.PageSelectObserver
import app.core.ui.booking.viewmodel.BookingViewModel
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NativeBookFragment : BaseFragment() {
    /**
     * navGraphViewModels shares one instance with every destination in R.id.navGraph, so state
     * survives rotation and recreation of this fragment.
     */
    val viewModel: BookingViewModel by navGraphViewModels(R.id.navGraph)
    val bookingFragments = mutableMapOf<Int, NativeBookingFragment>()
    private val navArgs: NativeBookArgs by navArgs()
    /**
     * Overrides nothing, so every call goes to whatever defaults NativeBookCallbacks declares.
     */
    val callbacks = object : NativeBookCallbacks {}

    override val navInfo: NavInfo = NavInfo(
            R.id.book_menu,
            statusBarColor = StatusBarColor.WHITE
    )

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_native_book, container, false)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The view model outlives the fragment, so it is told explicitly that this screen is gone.
        viewModel.isActive = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guarded by the view model's flag so recreating the view, for example after rotation,
        // does not reset the search or overwrite the trip with the navigation arguments again.
        if (!viewModel.isInitialized) {
            if (navArgs.shouldResetSearch) {
                viewModel.resetSearch()
            }
            navArgs.trip?.let { viewModel.setTrip(it) }
            viewModel.isActive = true
        }

        // Restores saved fields before the pager is built; it pairs with saveState in
        // onSaveInstanceState.
        AppUtils.restoreState(this, savedInstanceState)
        val viewPager = requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).apply {
            isSmoothScrollingEnabled = false
        }

        viewPager.offscreenPageLimit = 2
        // With this behaviour only the visible page reaches RESUMED; the up to two neighbours on
        // each side kept alive by the limit above stay STARTED.
        viewPager.adapter = BookingPagerAdapter(this, childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // Set before observing so the pager opens on the stored page; a null value falls back to
        // the first page.
        viewPager.currentItem = viewModel.selectedPage.value ?: 0
        viewModel.selectedPage.observe(viewLifecycleOwner, PageSelectObserver(this))

        viewPager.addOnPageChangeListener(PageChangeListener(this))

        val tabLayout = requireView().findViewById<TabLayout>(R.id.bookingTabLayout)
        tabLayout.setupWithViewPager(viewPager)

        // Gives each tab its position and the total, so the second of three tabs is read with 2
        // and 3; the text may be null.
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            tab?.contentDescription = tabLayout.context.getString(R.string.accessibility_tab_indicator, tab?.text, i + 1, tabLayout.tabCount)
        }

        AnalyticsTracker.trackScreen(AnalyticsSite.SCREENLOAD, "book", null)
        AnalyticsTracker.trackScreen(AnalyticsSite.NB_SCREENLOAD, "flightsearch",mapOf("&&event" to "nativebookingflightsearch"))
    }

    /**
     * Being sticky, a trip event posted before this subscriber was registered is still delivered
     * to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNavToBookingWithRecentSearch(event: NavigateToBookingWithTripEvent) {
        val bookingType = event.trip.bookingType
        // A trip without a booking type is ignored, but the event is still removed below.
        bookingType?.let {
            viewModel.setTrip(event.trip)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).apply {
                // The page index is the enum ordinal, so BookingType order must match the pager's
                // page order.
                currentItem = it.ordinal
            }
        }
        EventBusWrapper.eventBus.removeStickyEvent(event)
    }

    override fun onPause() {
        hideProgressDialog()
        // Drops any pending voucher selection so it is not redelivered the next time a subscriber
        // registers.
        EventBusWrapper.eventBus.getStickyEvent(CompanionVoucherSelectedEvent::class.java)?.let {
            EventBusWrapper.eventBus.removeStickyEvent(it)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        checkLocationSettings()
        val uri = activity?.intent?.data
        val intent = requireActivity().intent

        // Runs only when the launching intent has both an action and data; both are cleared later
        // so each link is handled once.
        if (intent.action != null && uri != null) {
            if (uri.getQueryParameter("errorCode") != null) {
                val value = uri.getQueryParameter("discount")
                // An 8-character discount code opens the limited coupon page with the link's query parameters
                if (value?.length == 8) {
                    val configuredUrl = ConfigurationManager.getInstance().getConfiguredUrl("limitedCouponBookingUrl")
                    // Returns null for a URL that is not valid http or https; the builder is then
                    // null and the raw configured URL is opened without the link's parameters.
                    val httpUrl = configuredUrl.toHttpUrlOrNull()

                    val httpUrlBuilder = httpUrl?.newBuilder()
                    // queryParameterNames is a set, so each name is copied once, with its first
                    // value.
                    uri.queryParameterNames.forEach {
                        httpUrlBuilder?.addQueryParameter(it, uri.getQueryParameter(it))
                    }

                    EventBusWrapper.eventBus.post(OpenUrlEvent(requireActivity(), httpUrlBuilder?.build()?.toString() ?: configuredUrl))

                    // Reset the intent action so we don't re-process the uri if we come through onResume
                    requireActivity().intent.action = null
                }
            }

            val pathSegments = uri.pathSegments

            // Checked even after the coupon branch, against the same link.
            if (pathSegments?.contains("mobile-low-fares") == true || pathSegments?.contains("lowfaresandmore") == true) {
                val trip = BookingTrip()
                val originCode = uri.getQueryParameter("origin")
                val destinationCode = uri.getQueryParameter("destination")
                // The campaign parameter name depends on which path matched.
                val campaignId = uri.getQueryParameter(if (pathSegments?.contains("mobile-low-fares") == true) "i_cid" else "j_cid")

                trip.firstSegment.originCity = originCode
                trip.firstSegment.destinationCity = destinationCode
                trip.bookingType = BookingType.ROUND_TRIP
                trip.couponCode = uri.getQueryParameter("discount")
                // The campaign context is attached only when all three values are present.
                if (campaignId != null && originCode != null && destinationCode != null) {
                    trip.campaignContext = CampaignContext(campaignId, originCode, destinationCode)
                }

                viewModel.setTrip(trip)

                // Reset the intent action so we don't re-process the uri if we come through onResume
                requireActivity().intent.action = null
            }

            // Reset the intent data so we don't re-process the uri
            activity?.intent?.data = null
        }
        // Runs on every resume, whether or not a link was handled.
        setToolBarTitle(getString(R.string.book_flight_text))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppUtils.saveState(this, outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
