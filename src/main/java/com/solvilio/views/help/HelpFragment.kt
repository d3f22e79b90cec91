/*
 * Shows the help screen: a sectioned list of help items, a search bar that leads to a separate
 * search screen, and an app version line. onViewCreated wires the search entry points and rebuilds
 * the list each time the authentication state emits. onResume rebuilds the list again and
 * refreshes the version text. refreshHelpItems makes a new adapter on every call and submits the
 * whole list, with one optional entry driven by remote configuration. The scroll offset is held in
 * a view model scoped to the navigation graph, saved in onPause and restored once the new view is
 * laid out.
 */
package com.solvilio.views.help

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.views.authentication.AuthenticationViewModel
import app.common.AppVersion
import app.core.analytics.AnalyticsTracker
import app.common.device.DeviceUuid
import com.solvilio.data.network.Network
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import app.common.ui.messages.ErrorDialogs
import app.common.ui.help.BookVacationsAction
import app.common.ui.help.BaggageInquiriesAction
import app.common.ui.help.ChatAction
import app.common.ui.help.CheckInAction
import app.common.ui.help.CountryCurrencyAction
import app.common.ui.help.EmergencyHelpAction
import app.common.ui.help.FacebookAction
import app.common.ui.help.FlightAction
import app.common.ui.help.FlightStatusAction
import app.common.ui.help.HelpDirections
import app.common.ui.help.HelpItem
import app.common.ui.help.HelpItemAdapter
import app.common.ui.help.HelpViewModel
import app.common.ui.help.LegalAction
import app.common.ui.help.ManageBookingAction
import app.common.ui.help.NotificationAction
import app.common.ui.help.PrivacyPolicyAction
import app.common.ui.help.ShareFeedbackAction
import app.common.ui.help.TermsOfUseAction
import app.common.ui.help.TravelInfoAction
import app.common.ui.help.TwitterAction
import app.common.ui.help.VacationsAction

class HelpFragment : BaseFragment() {

    /**
     * Both view models are scoped to the navGraph back stack entry rather than to this fragment,
     * so they outlive the fragment's view; that is what lets the saved scroll position survive
     * leaving and returning to this screen.
     */
    private val helpViewModel: HelpViewModel by navGraphViewModels(R.id.navGraph)
    private val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)

    /**
     * The navigation icon stays visible on this toolbar, and the help entry is the item marked as
     * selected in the bottom navigation.
     */
    override val toolbarInfo = ToolbarInfo(R.id.helpToolBar, hideNavigationIcon = false)
    override val navInfo = NavInfo(selectedBottomNavItem = R.id.help_menu)

    /**
     * Assigned only in refreshHelpItems and replaced with a new instance on every call, so any
     * earlier adapter and its list are dropped.
     */
    private lateinit var helpItemAdapter: HelpItemAdapter

    /**
     * Runs the action only when Network reports a connection; otherwise it shows the network error
     * dialog on the host activity, and the action is dropped rather than queued.
     */
    fun runIfNetworkAvailable(action: () -> Unit) {
        if (Network.getInstance().isConnected()) {
            action()
        } else {
            ErrorDialogs.showNetworkError(activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val helpScrollView = view.findViewById<NestedScrollView>(R.id.helpItemsScrollView)
        // Restores the position that onPause saved from the scroll view's scrollY, once the list
        // has been filled and laid out.
        helpScrollView.post { helpScrollView.scrollTo(0, helpViewModel.scrollPosition) }

        val searchBar: SearchView = requireView().findViewById(R.id.helpSearchBar)

        // Shared by the search bar focus listener and the toolbar click, so both routes record the
        // same analytics link and open the same destination. The search bar is passed as a shared
        // element named "searchBar" for the transition.
        val toSearchScreen = {
            val extras = FragmentNavigatorExtras(searchBar to "searchBar")
            AnalyticsTracker.track(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "help:searchbar")
            val destination = HelpDirections.openSearch()

            try {
                // A second navigation request after the first has already left this screen throws
                // IllegalArgumentException, because the action is no longer found from the current
                // destination; it is logged and ignored so a double tap cannot crash the app.
                findNavController().navigate(destination, extras)
            } catch (exception: IllegalArgumentException) {
                Log.e("ERROR", "Multiple Navigation Event Error")
            }
        }

        // The search bar never takes text input here: gaining focus is only a trigger to move to
        // the search screen.
        searchBar.setOnQueryTextFocusChangeListener { searchView, hasFocus ->
            if (searchView.hasFocus()) {
                // Clearing focus first fires this listener again with the view unfocused; the
                // hasFocus check then fails, so that second call does not navigate.
                searchBar.clearFocus()
                toSearchScreen()
            }
        }

        requireView().findViewById<Toolbar>(R.id.helpToolBar).setOnClickListener(ActionClickListener { toSearchScreen() })

        // LiveData delivers the current value as soon as the view lifecycle starts, so the list is
        // built here as well as in onResume, and again whenever the user signs in or out.
        authViewModel.authenticationState.observe(viewLifecycleOwner, {
            refreshHelpItems()
        })
    }

    override fun onPause() {
        // Runs before super.onPause, while requireView still returns the view, so scrollY can be
        // read and stored.
        val scrollView = requireView().findViewById<NestedScrollView>(R.id.helpItemsScrollView)
        helpViewModel.saveScrollPosition(scrollView.scrollY)
        // Paired with enableNetworkListener in onResume, so the listener is active only while this
        // screen is resumed.
        disableNetworkListener()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        enableNetworkListener()
        checkLocationSettings()
        refreshHelpItems()
        // The text takes the form "<version> UUID:<uuid>", or just "<version>" when no device UUID
        // is available, and is then placed into the settings_app_version format string.
        val deviceUuidText = StringBuilder(AppVersion.get().displayVersion())
        if (DeviceUuid.isAvailable()) {
            deviceUuidText
                .append(" UUID:")
                .append(DeviceUuid.get())
        }
        requireView().findViewById<TextView>(R.id.helpAppVersion).text =
            String.format(resources.getString(R.string.settings_app_version), deviceUuidText.toString())
    }

    /**
     * Builds the help item list and hands it to a new adapter on the help list.
     */
    fun refreshHelpItems() {
        helpItemAdapter = HelpItemAdapter()
        // The adapter is attached before the list is submitted, so submitList fills a list that is
        // already shown and the item animator runs.
        requireView().findViewById<RecyclerView>(R.id.helpItemsRecyclerView).apply {
            itemAnimator = DefaultItemAnimator()
            adapter = helpItemAdapter
        }
        // The online service section comes first. Section sizes are 5, 6 or 7, 4 and 6 items,
        // headers included, so the full list has 21 items, or 22 when the emergency entry is
        // present.
        var items =
            listOf(
                HelpItem.Header(headerText = R.string.help_online_service_header),
                HelpItem.Item(
                    leadingView = R.drawable.ic_help_share_your_feedback,
                    headerText = R.string.help_share_feedback_sub_header,
                    action = ShareFeedbackAction(this)
                ),
                HelpItem.Item(
                    leadingView = R.drawable.ic_help_messenger,
                    headerText = R.string.help_chat_sub_header,
                    action = ChatAction(this)
                ),
                HelpItem.Item(
                    leadingView = R.drawable.ic_help_facebook,
                    headerText = R.string.help_facebook_sub_header,
                    action = FacebookAction(this)
                ),
                HelpItem.Item(
                    leadingView = R.drawable.ic_help_twitter,
                    headerText = R.string.help_twitter_sub_header,
                    action = TwitterAction(this)
                )
            )

        val travelItems = mutableListOf(
            HelpItem.Header(headerText = R.string.help_travel_header),
            HelpItem.Item(
                headerText = R.string.help_flight_status_sub_header,
                action = FlightStatusAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_check_in_sub_header,
                action = CheckInAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_manage_booking_sub_header,
                action = ManageBookingAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_travel_info_sub_header,
                action = TravelInfoAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_book_vacations_sub_header,
                action = BookVacationsAction(this)
            )
        )

        // The emergency entry is added only when the configuration object exists and both its
        // localized title and URL are non-empty.
        val emergencyHelpInfo = ConfigurationManager.getInstance().emergencyHelpMenu
        if (emergencyHelpInfo != null &&
            emergencyHelpInfo.localizedTitle.isNotEmpty() &&
            emergencyHelpInfo.localizedUrl.isNotEmpty()
        ) {
            // Index 1 puts the entry just below the travel header and above flight status. Its
            // label is the configured title text itself rather than a string resource.
            travelItems.add(
                1,
                HelpItem.Item(
                    headerTextLiteral = emergencyHelpInfo.localizedTitle,
                    action = EmergencyHelpAction(this)
                )
            )
        }
        // Each concatenation builds a new list, so the sections keep the order in which they are
        // appended here.
        items = items + travelItems

        val contactUsItems = mutableListOf<HelpItem>(HelpItem.Header(headerText = R.string.help_contact_us_header))

        var contactUsInfo = listOf(
            HelpItem.Item(
                headerText = R.string.help_flight_sub_header,
                action = FlightAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_vacations_sub_header,
                action = VacationsAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_baggage_inquiries_sub_header,
                action = BaggageInquiriesAction(this)
            )
        )
        contactUsItems.addAll(contactUsInfo)
        items = items + contactUsItems

        val settings = listOf(
            HelpItem.Header(headerText = R.string.help_setting_header),
            HelpItem.Item(
                headerText = R.string.help_notification_sub_header,
                action = NotificationAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.country_and_currency,
                action = CountryCurrencyAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_legal_sub_header,
                action = LegalAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_terms_of_use_sub_header,
                action = TermsOfUseAction(this)
            ),
            HelpItem.Item(
                headerText = R.string.help_privacy_policy_sub_header,
                action = PrivacyPolicyAction(this)
            )
        )
        items = items + settings
        // The list is submitted to the new adapter, which starts empty, so every item is shown as
        // new rather than compared against an earlier list.
        helpItemAdapter.submitList(items)
    }
}
