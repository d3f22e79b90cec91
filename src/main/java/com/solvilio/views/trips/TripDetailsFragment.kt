/*
 * Shows one trip's details screen. onViewCreated builds a view model from an https app link,
 * another app link, the navigation arguments or an activity extra. On each resume the fragment
 * looks up the cached trip and posts either a refresh or a load event over the event bus. Results
 * arrive as main-thread bus events, and TripLoadedEvent passes the trip to displayTripFor, which
 * rebuilds rootView and sets the warning, ancillary, manage and notification cards. For https
 * links, shownState moves from NOT_SHOWN through sign-in to SHOWN, then a loading dialog is shown
 * and the check-in scan follows. The refreshing flag, lastUpdated, disposables and bus
 * registration are shared across these paths and tied to onResume and onPause.
 */
package com.solvilio.views.trips

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.squareup.picasso.Picasso
import com.solvilio.Application
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.analytics.SignInContext
import com.solvilio.api.ApiClient
import com.solvilio.api.PlusgradeApi
import com.solvilio.data.FailureResult
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.HideKeyboardEvent
import com.solvilio.event.InitializationFinishedEvent
import com.solvilio.event.RefreshSuccessEvent
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.event.profile.ProfileTripsRemovedEvent
import com.solvilio.event.trips.FindAndSaveTripFailureEvent
import com.solvilio.event.trips.LoadTripEvent
import com.solvilio.event.trips.RefreshTripEvent
import com.solvilio.event.trips.RefreshTripForCheckinEvent
import com.solvilio.event.trips.SaveTripEvent
import com.solvilio.event.trips.TripLoadedEvent
import com.solvilio.event.trips.TripNotFoundEvent
import com.solvilio.event.trips.TripRefreshedFailureEvent
import com.solvilio.event.trips.TripsRefreshedEvent
import com.solvilio.model.trip.EligibilityResponseItem
import com.solvilio.model.trip.Guest
import com.solvilio.model.trip.Trip
import com.solvilio.service.checkin.CheckinService
import com.solvilio.views.authentication.AuthenticationViewModel
import com.solvilio.views.models.TripDetailViewModel

import app.core.NavGraphDirections
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import core.app.services.ImageTransformer
import core.app.services.PushNotifications
import app.common.services.SessionManager
import app.main.services.TripsService
import app.core.service.AccessibilityHelper
import com.solvilio.views.BaseFragment
import app.core.ui.ClickErrorHandler
import core.app.ui.InflightMenuClickHandler
import com.solvilio.views.NavInfo
import com.solvilio.views.ToolbarInfo
import core.app.ui.WarningBannerHelper
import com.solvilio.views.checkin.CheckInViewModel
import app.common.ui.messages.ErrorDialogs
import core.app.ui.trips.AdvisoryClickHandler
import core.app.ui.trips.CalendarRationaleCancelListener
import core.app.ui.trips.CalendarRationaleListener
import core.app.ui.trips.DynPackageClickListener
import core.app.ui.trips.EnsLearnMoreListener
import core.app.ui.trips.InflightMenuClickListener
import core.app.ui.trips.NotificationsClickListener
import core.app.ui.trips.OpenSettingsListener
import core.app.ui.trips.PayFareHelper
import core.app.ui.trips.RemoveTripConfirmListener
import core.app.ui.trips.RentACarClickListener
import core.app.ui.trips.TravelInsuranceClickListener
import core.app.ui.trips.TripImageLoader
import core.app.ui.trips.WviClickListener
import core.app.ui.widget.AddToCalendarDialog
import core.app.ui.widget.RenameEditText
import core.app.util.DateFormatter
import core.app.util.DurationFormatter
import core.app.util.ScrollTracker
import core.app.util.TripFormatter
import core.app.util.UrlValidator
import core.common.base.utils.AppUtils
import common.app.ui.widget.ClearableEditText
import app.core.util.Logger

import graphics.image.effects.transform.ThumbnailTransformation

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.TimeZone
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_trip_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

import retrofit2.HttpException

/**
 * The bus handlers below run only while the fragment is registered, which is from onResume until
 * onPause. Most handlers touch views through synthetic accessors, so they rely on the view
 * existing during that window.
 */
class TripDetailsFragment : BaseFragment() {
    /**
     * Stays null until onViewCreated resolves it. While it is still null, loadTripData pops the
     * back stack and handleCheckinState navigates home. displayTripFor writes the latest trip into
     * it, so the menu, rename and copy actions all read the trip from here.
     */
    @Keep
    private var viewModel: TripDetailViewModel? = null
    /**
     * Holds the check-in observer, the eligibility call and the subscriptions started by
     * LinkClickListener. onPause only clears it, so loadTripData can add to it again after the
     * next resume. onDestroy disposes it, after which any later add is disposed immediately.
     */
    private val disposables = CompositeDisposable()
    /**
     * loadTripData attaches this on every call. Its callback toggles the top upgrade banner
     * against the position of the in-page button.
     */
    private val scrollListener = ScrollTracker()
    /**
     * Built lazily by displayTripFor on the deep-link path and then reused. It is non-cancelable,
     * so it is only closed by onPause, by handleCheckinState when there is no view model, or by
     * the non-deep-link branch of displayTripFor.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Request code for the share chooser. A result carrying it sets keyboardHidePending. The
     * calendar permission request also uses 1, but permission results arrive through
     * onRequestPermissionsResult and not through onActivityResult.
     */
    private var calendarRequestCode = 1
    /**
     * Set after returning from the share chooser. The next loadTripData consumes it by posting a
     * keyboard-hide event once.
     */
    private var keyboardHidePending = false
    /**
     * Wall-clock milliseconds of the last click on any manage link button. It is shared by all
     * LinkClickListener instances, so the one-second guard applies across buttons.
     */
    private var pendingTimestamp = 0L
    val navArgs by navArgs<TripDetailsFragmentArgs>()
    private val checkinViewModel: CheckInViewModel by navGraphViewModels(R.id.navGraph)
    private val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)

    /**
     * Set by refreshWithWarning when the check-in view model emits a PNR. The next TripLoadedEvent
     * that arrives while no refresh is in flight shows the warning dialog once and clears the
     * flag. UrlConsumer and the change button clear it before leaving the screen.
     */
    @Keep
    var shouldShowRefreshWarning: Boolean = false
        private set

    /**
     * Tracks the sign-in gate for check-in deep links only. displayTripFor and the TripLoadedEvent
     * and FindAndSaveTripFailureEvent handlers act on the deep-link path only once it reaches
     * SHOWN.
     */
    private var shownState = ShownState.NOT_SHOWN
    /**
     * Assigned only when a response is eligible or modifiable, so a response that is neither
     * leaves it unset or holding the previous value. Every reader checks isInitialized first.
     */
    private lateinit var plusgradeEligibility: PlusgradeApi.Eligibility

    /**
     * Guards against posting a second RefreshTripEvent while one is pending. The refresh handlers
     * and onPause clear it, so a refresh whose result is missed while paused does not block later
     * refreshes.
     */
    @Keep
    var refreshing = false

    /**
     * Time of the last automatic refresh or completed refresh. loadTripData uses it to refresh
     * upcoming trips at most once per five minutes.
     */
    @Keep
    var lastUpdated: DateTime? = null

    /**
     * True only for the https check-in link. It switches displayTripFor into loading-dialog mode
     * and is cleared when the flow hands off to the check-in scan.
     */
    private var fromDeepLink = false

    private val tripDetailsViewModel by navGraphViewModels<TripDetailsViewModel>(R.id.trips_navigation)

    private val tripsViewModel by navGraphViewModels<TripsViewModel>(R.id.trips_navigation)

    override val toolbarInfo: ToolbarInfo = ToolbarInfo(showUpButton = true, backgroundColorRes = R.color.white)

    override val navInfo: NavInfo = NavInfo(showBottomNavBar = false)

    /**
     * NOT_SHOWN means the gate has not been checked yet. SHOWING means the sign-in screen was
     * opened, and handleCheckinState does nothing in that state. SHOWN means the user was signed
     * in or the auth view model's sign-out event forced the gate open.
     */
    private enum class ShownState {
        NOT_SHOWN,
        SHOWING,
        SHOWN
    }

    /**
     * Uses a generic past or upcoming title when any leg is unconfirmed. Otherwise it uses the
     * multi-city label or the destination city. With no trip, it clears both the stored toolbar
     * title and the shown title.
     */
    private fun updateToolbarTitle() {
        val trip = viewModel?.trip
        if (trip != null) {
            val title = if (trip.hasUnconfirmedLegs()) {
                if (trip.isPast) {
                    resources.getString(R.string.trip_detail_title_past)
                } else {
                    resources.getString(R.string.trip_detail_title_upcoming)
                }
            } else {
                if (trip.isMultiCity) resources.getString(R.string.trips_multiple_cities) else trip.destinationCity
            }
            setToolBarTitle(title)
            return
        }
        toolbarInfo.clearTitle()
        setToolBarTitle("")
    }

    /**
     * Opens a name prompt prefilled with the current name, limited to 25 characters, with a
     * tap-to-clear icon. Save trims the text and writes it onto the trip object held by the view
     * model. It then posts SaveTripEvent and redraws only the name label, not the whole trip.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showRenameTripDialog() {
        val renameEditText = RenameEditText(requireActivity())
        renameEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(25))
        renameEditText.inputType = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        val trip = viewModel?.trip
        if (trip?.name != null) {
            renameEditText.setText(trip.name)
        }

        // setCompoundDrawables draws a drawable within its existing bounds, so the bounds are set
        // to the intrinsic size first. Without this the clear icon would have empty bounds and
        // would not appear.
        val closeImage = resources.getDrawable(R.drawable.ic_cancel)
        closeImage.setBounds(0, 0, closeImage.intrinsicWidth, closeImage.intrinsicHeight)
        renameEditText.setCompoundDrawables(null, null, closeImage, null)
        // The listener uses the same drawable's intrinsic width to find the tap zone at the right
        // edge.
        renameEditText.setOnTouchListener(ClearTextTouchListener(renameEditText, closeImage))

        val dialog = AlertDialog.Builder(requireActivity())
                .setMessage(R.string.trip_detail_update_name_prompt)
                .setView(renameEditText)
                .setPositiveButton(resources.getText(R.string.trip_detail_save)) { _, _ ->
                    AnalyticsTracker.trackAction("tripdetail:rename")
                    val tripName = renameEditText.text.toString()
                    // When no trip is loaded, trip is null, so nothing is renamed and
                    // SaveTripEvent is posted with null.
                    trip?.name = tripName.trim()
                    EventBusWrapper.bus.post(SaveTripEvent(trip))
                    refreshTripNameView()
                }.setNegativeButton(resources.getText(R.string.Cancel)) { _, _ ->
                    Handler().postDelayed({ EventBusWrapper.bus.post(HideKeyboardEvent(requireActivity())) }, 200L)
                }.create()

        renameEditText.setAlertDialog(dialog)
        val window = dialog.window
        // Asks the window to show the soft keyboard as soon as the dialog appears, so the user can
        // type straight away.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }

    /**
     * Public accessor for the same field. The pay-fare button and the notifications card read the
     * trip through it.
     */
    fun getViewModel(): TripDetailViewModel? {
        return viewModel
    }

    /**
     * Gates the check-in deep link on sign-in. In NOT_SHOWN, a signed-out user is sent to a
     * non-cancelable sign-in screen and the state becomes SHOWING, so repeated resumes do nothing
     * until the sign-out observer sets SHOWN. A signed-in user moves straight to SHOWN. In SHOWN,
     * a missing view model leads home. Otherwise displayTripFor(null, 0) shows the loading dialog
     * and a check-in refresh is posted for the PNR and last name.
     */
    private fun handleCheckinState() {
        if (shownState == ShownState.NOT_SHOWN) {
            if (!SessionManager.getInstance().isLoggedIn) {
                shownState = ShownState.SHOWING
                AppUtils.navigateSafely(
                    findNavController(),
                    NavGraphDirections.signInCheckin(
                        loadingTextId = R.string.app_link_signin_checkin_title,
                        loadingDetailTextId = R.string.app_link_signin_checkin_body,
                        primaryButtonText = R.string.app_link_signin_checkin_signin_button_text,
                        secondaryButtonText = R.string.app_link_signin_checkin_skip_button_text,
                        isCancelable = false,
                        signInContext = SignInContext.DEEP_LINK
                    )
                )
                return
            }
            shownState = ShownState.SHOWN
        }
        if (shownState == ShownState.SHOWN) {
            if (viewModel == null) {
                loadingDialog?.dismiss()
                AppUtils.navigateSafely(findNavController(), NavGraphDirections.home())
            } else {
                // fromDeepLink is still true here, so this call only creates or shows the loading
                // dialog and does not touch the trip views.
                displayTripFor(null, 0)
                EventBusWrapper.bus.post(
                    RefreshTripForCheckinEvent(
                        viewModel?.pnr,
                        viewModel?.lastname,
                        false
                    )
                )
            }
        }
    }

    /**
     * Returns true only when remote configuration has an advisory banner with both a non-empty
     * localized title and a non-empty URL. The subtitle is not checked.
     */
    private fun hasAdvisoryBanner(): Boolean {
        val config = ConfigurationManager.getInstance().tripDetailAdvisoryBanner
        return config != null && config.localizedTitle.isNotEmpty() && config.localizedUrl.isNotEmpty()
    }

    /**
     * Past trips are never refreshed: the spinner stops, the title is redrawn and the user is sent
     * to the trips list. For other trips, with network available, a RefreshTripEvent is posted
     * unless one is already pending. Without network, the spinner stops and a no-network message
     * is shown.
     */
    private fun refreshTrip() {
        val trip = viewModel?.trip
        if (trip != null && trip.isPast) {
            swipeRefresh.isRefreshing = false
            updateToolbarTitle()
            AppUtils.navigateSafely(findNavController(), NavGraphDirections.tripsList())
            return
        }

        if (isNetworkAvailable()) {
            if (!refreshing) {
                viewModel?.isJustAdded = false
                refreshing = true
                // Posts true for a user-started refresh. loadTripData posts false for its
                // automatic five-minute refresh.
                EventBusWrapper.bus.post(RefreshTripEvent(viewModel?.pnr, true))
            }
        } else {
            swipeRefresh.isRefreshing = false
            ErrorDialogs.showMessage(requireActivity(), R.string.no_network, Toast.LENGTH_LONG)
        }
    }

    /**
     * Starts the spinner and arms the post-refresh warning before refreshing. If refreshTrip
     * returns early for a past trip, the flag stays armed until a later TripLoadedEvent arrives
     * with no refresh pending.
     */
    private fun refreshWithWarning() {
        swipeRefresh.isRefreshing = true
        shouldShowRefreshWarning = true
        refreshTrip()
    }

    /**
     * Requests read and write calendar access with code 1, which onRequestPermissionsResult
     * checks. It then records that a first request was made, which onOptionsItemSelected needs in
     * order to tell a permanent denial from a first visit.
     */
    fun requestCalendarPermissions() {
        val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        requestPermissions(permissions, 1)
        markFirstCalendarPermissionRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the share chooser uses this code. Returning from it sets a flag so the next
        // loadTripData, which runs on resume, hides the keyboard.
        if (requestCode == calendarRequestCode) {
            keyboardHidePending = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_trip_details, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_trip_details, container, false)
    }

    /**
     * Disposes the container for good. onPause only clears it.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * When a deep link arrives before app startup completes, onResume shows the splash instead of
     * loading. This handler resumes that flow. Only handleCheckinState runs here, and loadTripData
     * waits for the next resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: InitializationFinishedEvent) {
        hideSplash()
        if (fromDeepLink) {
            handleCheckinState()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // When write access is missing there are three outcomes. On the first attempt a
            // one-time rationale dialog appears, and its OK listener leads to the request. After
            // the rationale and a first request, if the system would no longer show its own
            // rationale, a snackbar offers the settings screen. Otherwise the permission is
            // requested directly. With access already granted, the add-to-calendar dialog opens
            // for the current trip.
            R.id.action_add_to_calender -> {
                AnalyticsTracker.trackLink(
                    AnalyticsSite.CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "nav:trips:calendarsync"
                )
                val apiVersion = Build.VERSION.SDK_INT
                val hasCalendarPermissions = ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_CALENDAR
                ) ==
                    PackageManager.PERMISSION_GRANTED

                // This is false both before the first request and after a permanent denial. The
                // persisted CALENDAR_PERMISSION_SHOWN and FIRST_CALENDAR_PERMISSION_REQUEST_MADE
                // flags are what separate those two cases below.
                val showCalendarRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.WRITE_CALENDAR
                )

                if (!hasCalendarPermissions) {
                    if (!AppUtils.getBoolean("CALENDAR_PERMISSION_SHOWN")) {
                        // SHOW MESSAGE EXPLAINING PERMISSIONS!!!
                        AlertDialog.Builder(requireActivity())
                            .setMessage(R.string.runtime_permission_calendar_rationale)
                            .setPositiveButton(R.string.OK, CalendarRationaleListener(this))
                            .setNegativeButton(R.string.Cancel, CalendarRationaleCancelListener).create().show()
                        // Marked as soon as the dialog is shown, so the rationale appears only
                        // once even if the user cancels it.
                        markCalendarPermissionShown()
                    } else if (!showCalendarRationale &&
                        AppUtils.getBoolean("CALENDAR_PERMISSION_SHOWN") &&
                        AppUtils.getBoolean("FIRST_CALENDAR_PERMISSION_REQUEST_MADE")
                    ) {
                        AnalyticsTracker.trackLink(
                            AnalyticsSite.CUSTOMLINK,
                            CustomLink.DEFAULT_LINK_TRACK,
                            "calendaraccess:snackbar:message"
                        )
                        // SHOW SNACKBAR WITH LINK TO SETTINGS
                        val snackbar = Snackbar.make(rootView, R.string.runtime_permission_denied_message, Snackbar.LENGTH_LONG)
                            .setAction(R.string.Settings, OpenSettingsListener(this))
                            .setActionTextColor(resources.getColorStateList(R.color.selector_white_gray))
                        // Finds the message view by scanning the children of the snackbar's first
                        // child and taking the first TextView that is not a Button, because the
                        // action view is a Button. It is made multi-line so the longer message is
                        // not cut off. If the layout differs, messageText is null and the snackbar
                        // is shown unchanged.
                        val contentViewGroup = snackbar.view as ViewGroup
                        val firstChild = contentViewGroup.getChildAt(0)

                        val messageText: TextView? = if (firstChild !is ViewGroup) null
                        else {
                            (0 until firstChild.childCount).map { firstChild.getChildAt(it) }
                                .filter { it is TextView && it !is Button }
                                .map { it as TextView }
                                .firstOrNull()
                        }
                        messageText?.setSingleLine(false)
                        snackbar.show()
                    } else {
                        val permissions = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        requestPermissions(permissions, 1)
                        markFirstCalendarPermissionRequest()
                    }
                } else {
                    val addToCalendarFragment = AddToCalendarDialog(viewModel?.trip)
                    addToCalendarFragment.show(childFragmentManager, "AddToCalendarDialog")
                }
            }
            // Appends every origin-destination to one buffer through TripFormatter and copies the
            // result. With no trip loaded, nothing is copied and the item is still consumed.
            R.id.action_copy_flight_details -> {
                if (viewModel != null) {
                    val trip = viewModel?.trip
                    if (trip != null) {
                        val allFlights = StringBuffer()
                        for (od in trip.originDestinations) {
                            TripFormatter.appendFlightDetails(od, allFlights, resources)
                        }
                        copyToClipboard(allFlights.toString(), R.string.trip_details_copied)
                    }
                }
                return true
            }
            R.id.action_copy_pnr -> {
                if (viewModel != null) {
                    val trip = viewModel?.trip
                    if (trip != null) {
                        copyToClipboard(trip.pnr, R.string.trip_pnr_copied)
                    }
                }

                return true
            }
            // Only shows the confirmation dialog. The removal itself runs in
            // RemoveTripConfirmListener. The branch falls through to the shared return true.
            R.id.action_delete -> {
                AnalyticsTracker.trackAction("tripdetail:delete")
                AlertDialog.Builder(requireActivity()).setMessage(getString(R.string.trip_detail_remove_warning))
                    .setPositiveButton(getString(R.string.remove), RemoveTripConfirmListener(this))
                    .setNegativeButton(getString(R.string.Cancel), null).show()
            }
            R.id.action_edit -> {
                showRenameTripDialog()
                return true
            }
            // Builds a mailto chooser whose body lists every segment. Expects a loaded trip. For a
            // return trip, a departing heading comes before the first segment of the first
            // origin-destination and a returning heading before the first segment of the second.
            R.id.action_share -> {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
                intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.share_trip_subject))
                val trip = viewModel?.trip!!
                val isReturnTrip = trip.isReturnTrip
                var email = resources.getString(R.string.share_trip_email_header)

                var originDestinationIndex = 0
                for (originDestination in trip.originDestinations) {
                    for (segment in originDestination.flightSegments) {
                        // Uses identity comparison with the first element of flightSegments, so
                        // the heading is added exactly once per origin-destination, before its
                        // first segment.
                        if (isReturnTrip && originDestinationIndex == 0 && segment === originDestination.flightSegments.get(0)) {
                            email += resources.getString(R.string.share_trip_email_departing)
                        }

                        if (isReturnTrip && originDestinationIndex == 1 && segment === originDestination.flightSegments.get(0)) {
                            email += resources.getString(R.string.share_trip_email_returning)
                        }

                        // Airport names fall back to their codes when the airport object is null.
                        // The operating carrier names of the legs are de-duplicated in order and
                        // joined with commas, and legs without a name use a fixed fallback.
                        email += String.format(
                            resources.getString(R.string.share_trip_email_segment),
                            segment.originAirportCode,
                            segment.destinationAirportCode,
                            segment.flightNumberWithMarketingAirlineCode,
                            if (segment.originAirport == null)
                                segment.originAirportCode
                            else
                                segment.originAirport?.name,
                            AppUtils.formatDateTime(segment.departureDateTime),
                            if (segment.destinationAirport == null)
                                segment.destinationAirportCode
                            else
                                segment.destinationAirport?.name,
                            AppUtils.formatDateTime(segment.arrivalDateTime),
                            DurationFormatter.formatDuration(segment.durationMinutes),
                            "" + segment.numberOfStops,
                            segment.legs
                                .map { it.operatingAirlineName ?: "Example Air" }
                                .distinct()
                                .joinToString(", ")
                        )
                    }

                    // A rule line goes between origin-destinations but not after the last one. For
                    // example, three origin-destinations give two separators.
                    if (originDestinationIndex != trip.originDestinations.size - 1) {
                        email += "\n_________________________________________________\n"
                    }

                    originDestinationIndex++
                }
                intent.putExtra(Intent.EXTRA_TEXT, email)
                // Launched with calendarRequestCode so that returning from the chooser flags the
                // keyboard for hiding.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share_trip)), calendarRequestCode)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Clears refreshing so a refresh whose result arrives while unregistered cannot block the next
     * one. It also drops subscriptions, closes the loading dialog and asks the view model to reset
     * its ensNotification. Unregistering here pairs with the register call in onResume.
     */
    override fun onPause() {
        refreshing = false
        disposables.clear()
        loadingDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        viewModel?.resetEnsNotification()
        EventBusWrapper.bus.unregister(this)
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Calendar and share are offered only for trips that are not past and have every leg
        // confirmed. Delete is hidden for profile trips, meaning trips where profileGuest is set.
        // With no trip loaded, the items keep their menu-resource defaults.
        viewModel?.trip?.let {
            if (!it.isPast && !it.hasUnconfirmedLegs()) {
                menu.findItem(R.id.action_add_to_calender).isVisible = true
                menu.findItem(R.id.action_share).isVisible = true
            } else {
                menu.findItem(R.id.action_add_to_calender).isVisible = false
                menu.findItem(R.id.action_share).isVisible = false
            }
            menu.findItem(R.id.action_delete).isVisible = it.profileGuest == null
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Calendar permission was granted
            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "calendarpermission:allow")
            val addToCalendarFragment = AddToCalendarDialog(viewModel?.trip)
            addToCalendarFragment.show(childFragmentManager, "AddToCalendarDialog")
        }
    }

    /**
     * Registers on the bus before loading, so the load and refresh results posted from
     * loadTripData reach this fragment. A deep link waits for Application.initialized, otherwise
     * the splash is shown and InitializationFinishedEvent continues the flow.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.trackScreen("trips:detail")
        EventBusWrapper.bus.register(this)
        if (fromDeepLink) {
            if (Application.initialized) {
                handleCheckinState()
                // handleCheckinState runs first, so the deep-link loading dialog or sign-in screen
                // is set up before the cached trip lookup.
                loadTripData()
            } else {
                showSplash()
            }
        } else {
            loadTripData()
        }
    }

    /**
     * Loads the cached trip, starts the automatic refresh if needed, attaches the scroll tracker
     * and subscribes to the check-in stream. With no view model, it leaves the screen at once.
     */
    private fun loadTripData() {
        if (viewModel == null) {
            findNavController().popBackStack()
            return
        }

        val trip = TripsService.getInstance().getTrip(viewModel?.pnr)
        if (trip == null) {
            // On the deep-link path, a trip missing from the cache is left to the check-in refresh
            // posted by handleCheckinState. Otherwise TripNotFoundEvent is posted, and this
            // fragment's own handler answers it by popping the back stack.
            if (!fromDeepLink) {
                EventBusWrapper.bus.post(TripNotFoundEvent())
            }
        } else {
            // Refreshes upcoming trips when lastUpdated is unset or more than five minutes old.
            // plusMinutes never returns null, so the comparison reduces to isBefore. For example,
            // with lastUpdated at 10:00, a resume at 10:04 only posts LoadTripEvent, while one at
            // 10:06 refreshes. lastUpdated is stamped before the result comes back, so failed
            // refreshes are throttled too.
            if (!trip.isPast && (lastUpdated == null || lastUpdated!!.plusMinutes(5)?.isBefore(DateTime.now()) != false)) {
                lastUpdated = DateTime.now()
                // Posting to the view's queue defers both the spinner and the event until the
                // swipe layout has been attached and laid out.
                swipeRefresh.post {
                    swipeRefresh?.isRefreshing = true
                    EventBusWrapper.bus.post(RefreshTripEvent(trip.pnr, false))
                }
            } else {
                EventBusWrapper.bus.post(LoadTripEvent(trip.pnr))
            }
        }

        // Posted through a Handler so the hide runs after the current resume pass. The flag is
        // cleared right away, so it fires once.
        if (keyboardHidePending) {
            Handler().post({
                EventBusWrapper.bus.post(HideKeyboardEvent(requireActivity()))
            })
            keyboardHidePending = false
        }

        // Runs on every scroll, but only when eligibility is eligible, not when it is only
        // modifiable. The top banner is hidden while the in-page button has any visible part
        // inside the scroll view's rect, and shown once it scrolls fully out.
        scrollListener.attach(tripsDetailScrollView) { scrollView, _, _, _, _ ->
            if (::plusgradeEligibility.isInitialized && plusgradeEligibility.isEligible) {
                val scrollBounds = Rect()
                scrollView.getHitRect(scrollBounds)

                plusgradeButton?.let {
                    if (it.getLocalVisibleRect(scrollBounds)) {
                        plusgradeTopBannerView.visibility = View.GONE
                    } else {
                        plusgradeTopBannerView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Both the next and error callbacks redraw the trip found above, which may be null, at the
        // current scroll position and rebuild the menu. On the deep-link path that redraw only
        // shows the loading dialog.
        disposables.add(
            CheckinService.getInstance().observeNext24HourCheckins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    displayTripFor(trip, tripsDetailScrollView.scrollY)
                    activity?.invalidateOptionsMenu()
                }, {
                    displayTripFor(trip, tripsDetailScrollView.scrollY)
                    activity?.invalidateOptionsMenu()
                })
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        AppUtils.saveState(this, outState)
    }

    /**
     * Resolves the view model, wires static listeners and banners, and observes the shared view
     * models. Trip content is drawn later, from loadTripData and the bus handlers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        AppUtils.restoreState(this, savedInstanceState)

        // The bottom upgrade banner stays hidden until an eligibility response shows it.
        plusgradeBannerView.visibility = View.GONE
        // The in-page button and the top banner share this listener, which checks the network
        // before opening the offer.
        val onPlusgradeButtonClickedListener = View.OnClickListener {
            if (Network.getInstance().isAvailable) {
                openPlusgradeOffer()
            } else {
                ErrorDialogs.showNoNetworkError(requireActivity())
            }
        }
        plusgradeButton.setOnClickListener(onPlusgradeButtonClickedListener)
        plusgradeTopBannerView.setOnClickListener(onPlusgradeButtonClickedListener)

        // Precedence runs as follows: an https link with resCode and lastName first, then any
        // other link with pnr and lastname, then the nav-arg PNR and last name, then the nav-arg
        // view model, then the activity extra. Each later source fills in only when viewModel is
        // still null.
        run viewModelSetup@{
            // Trip opened from an app link
            activity?.intent?.data?.let { applinkData ->
                if ("https" == applinkData.scheme) {
                    fromDeepLink = true
                    shownState = ShownState.NOT_SHOWN

                    val pnr = applinkData.getQueryParameter("resCode")
                    val lastname = applinkData.getQueryParameter("lastName")

                    if (pnr != null && lastname != null) {
                        viewModel = TripDetailViewModel(pnr, null, lastname, false)
                    } else {
                        findNavController().popBackStack()
                        return@viewModelSetup
                    }
                    AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "applink:checkin")
                } else {
                    val pnr = applinkData.getQueryParameter("pnr")
                    val lastname = applinkData.getQueryParameter("lastname")

                    if (pnr != null && lastname != null) {
                        viewModel = TripDetailViewModel(pnr, null, lastname, false)
                    }
                }
            }

            // Both tripPnr and lastname must be present to build a fresh model. Otherwise
            // navArgs.viewModel is used, which may itself be null and then falls through to the
            // extra.
            viewModel = viewModel ?: if (navArgs.tripPnr != null && navArgs.lastname != null) {
                TripDetailViewModel(navArgs.tripPnr, null, navArgs.lastname, false)
            } else navArgs.viewModel

            // extras may be null here, so the lambda parameter is nullable and both uses go
            // through safe calls.
            activity?.intent?.extras.let {
                viewModel = viewModel ?: it?.getSerializable("TRIP_DETAILS_VIEW_MODEL_EXTRA") as? TripDetailViewModel

                it?.getString("TRIP_DETAILS_NOTIFICATION_TAG_EXTRA")?.let { tag ->
                    AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, tag)
                    // The tag is removed after tracking so a later view creation from the same
                    // activity intent does not report it again.
                    it.remove("TRIP_DETAILS_NOTIFICATION_TAG_EXTRA")
                }
            }
        }

        // Shown whenever the view is created while the view model carries an ensNotification. The
        // message string itself is the dialog text.
        viewModel?.ensNotification?.apply {
            AlertDialog.Builder(requireContext())
                .setMessage(this)
                .setPositiveButton(
                    getString(R.string.ens_time_change_learn_more),
                    EnsLearnMoreListener(this@TripDetailsFragment)
                )
                .setNegativeButton(R.string.ens_time_change_ok, null)
                .show()
        }

        swipeRefresh.setColorSchemeResources(R.color.accent)
        swipeRefresh.setOnRefreshListener {
            AnalyticsTracker.trackAction("tripdetail:refresh")
            refreshTrip()
        }

        // Each PNR event with content starts a refresh that shows the refresh warning once the
        // trip reloads.
        checkinViewModel.getPnr().observe(viewLifecycleOwner, Observer {
            it.getContent()?.let {
                refreshWithWarning()
            }
        })

        // The auth view model's sign-out event forces the gate to SHOWN. handleCheckinState then
        // either goes home or shows the loading dialog and posts the check-in refresh.
        authViewModel.getSignOutEvent().observe(viewLifecycleOwner, Observer {
            it.getContent()?.let {
                shownState = ShownState.SHOWN
                handleCheckinState()
            }
        })

        // Reads the trip at click time. A missing payment URL is reported as a network service
        // failure, otherwise the user navigates to the pay-fare page.
        payFareButton.setOnClickListener {
            val navController = findNavController()
            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "tripdetails:holdthefare:payfullfarecta")
            getViewModel()?.trip?.let {
                val htfUrl = TripsService.getInstance().getHoldTheFarePaymentUrl(it)
                if (htfUrl == null) {
                    ErrorDialogs.showFailure(requireActivity(), FailureResult(FailureResult.FailureType.NETWORK_SERVICE_FAILURE))
                } else {
                    AppUtils.navigateSafely(navController, PayFareHelper.getPayHoldTheFareAction(htfUrl, getString(R.string.inspire_fare_on_hold)))
                }
            }
        }

        // The title and subtitle come from the same configuration that hasAdvisoryBanner checked.
        // Clicks are throttled to the first one per second before reaching AdvisoryClickHandler.
        if (hasAdvisoryBanner()) {
            val config = ConfigurationManager.getInstance().tripDetailAdvisoryBanner
            advisoryTitle.apply {
                text = config.localizedTitle
            }
            advisorySubtitle.apply {
                text = config.localizedSubtitle
            }

            RxView.clicks(tripAdvisoryBanner)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdvisoryClickHandler(this, config), ClickErrorHandler)

            tripAdvisoryBanner.contentDescription = config.localizedTitle
            AppUtils.setupAccessibility(tripAdvisoryBanner)
            tripAdvisoryBanner.visibility = View.VISIBLE
        } else {
            tripAdvisoryBanner.visibility = View.GONE
        }

        // Makes the terms phrase inside the hold-the-fare text clickable. If the phrase is not
        // found, indexOf returns -1 and the span starts at 0. For example, with a 20-character
        // phrase it then covers characters 0 to 19 of the full text.
        val url = ConfigurationManager.getInstance().urlConfig.getLocalizedUrl("holdFareTerms")
        val terms = getString(R.string.trip_detail_hold_the_fare_terms_substring)
        val spannable = SpannableString(getString(R.string.trip_detail_hold_the_fare_terms))
        val startTextIndex = spannable.indexOf(terms).let { if (it < 0) 0 else it }
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val activity = activity
                AnalyticsTracker.trackLink(
                    AnalyticsSite.CUSTOMLINK,
                    CustomLink.DEFAULT_LINK_TRACK,
                    "tripdetails:holdthefare:termsandconditionscta"
                )
                // The browser event is posted only when the configured URL exists, using the
                // parent fragment's activity. The tap is tracked either way.
                if (url != null) {
                    EventBusWrapper.bus.post(LaunchBrowserEvent(parentFragment!!.activity as Activity, url))
                }
            }
        }, startTextIndex, startTextIndex + terms.length, 0)
        fareOnHoldTermsTextView.movementMethod = LinkMovementMethod.getInstance()
        fareOnHoldTermsTextView.text = spannable
    }

    /**
     * Persisted through AppUtils, so the calendar flow remembers across launches that a request
     * was already made.
     */
    private fun markFirstCalendarPermissionRequest() {
        AppUtils.putBoolean("FIRST_CALENDAR_PERMISSION_REQUEST_MADE")
    }

    /**
     * Persisted as well. The rationale dialog therefore appears only on the first calendar attempt
     * ever.
     */
    private fun markCalendarPermissionShown() {
        AppUtils.putBoolean("CALENDAR_PERMISSION_SHOWN")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProfileTripsRemovedEvent) {
        viewModel?.trip?.let {
            if (it.profileGuest != null) {
                findNavController().popBackStack()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TripNotFoundEvent) {
        findNavController().popBackStack()
    }

    /**
     * Stops the spinner and unblocks refreshing. HTTP 410 gets its own message, and other failures
     * use the generic dialog. An event without a failure result is treated as success and posts
     * RefreshSuccessEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TripRefreshedFailureEvent) {
        swipeRefresh.isRefreshing = false
        refreshing = false
        val failureResult = event.failureResult
        if (failureResult != null) {
            if (failureResult.isHTTP410()) {
                ErrorDialogs.showMessage(requireActivity(), R.string.trip_detail_refresh_error_message_410, Toast.LENGTH_LONG)
            } else {
                ErrorDialogs.showFailure(requireActivity(), event.failureResult)
            }
            return
        }
        EventBusWrapper.bus.post(RefreshSuccessEvent())
    }

    /**
     * Redraws the trip at the current scroll position, reloads upgrade eligibility and rebuilds
     * the menu. The refresh warning appears only when no refresh is pending, so a load that lands
     * mid-refresh keeps the warning for the next load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TripLoadedEvent) {
        if (shouldShowRefreshWarning && !refreshing) {
            shouldShowRefreshWarning = false

            AlertDialog.Builder(requireActivity())
                .setMessage(R.string.trip_detail_refresh_warning_message)
                .setPositiveButton(R.string.trip_detail_refresh_warning_ok_button, null)
                .setCancelable(true)
                .show()
        }

        swipeRefresh.isRefreshing = false
        displayTripFor(event.trip, tripsDetailScrollView.scrollY)
        loadPlusgradeEligibility(event.trip)
        activity?.invalidateOptionsMenu()
        // Hands the deep-link flow to the check-in scan with the link's encoded query. Clearing
        // the intent data stops onViewCreated from reading the same link again, and fromDeepLink
        // is reset so later loads draw normally.
        if (fromDeepLink && shownState == ShownState.SHOWN) {
            fromDeepLink = false
            AppUtils.navigateSafely(findNavController(), NavGraphDirections.checkinScan(requireActivity().intent.data?.encodedQuery))
            requireActivity().intent.data = null

            // Check if network is available, would show error dialogue if it isn't
            if (!Network.getInstance().isAvailable) {
                ErrorDialogs.showNoNetworkError(requireActivity())
            }
        }
    }

    /**
     * A failed find-and-save still ends the deep-link flow in the check-in scan, the same way a
     * successful load does, so the loading dialog does not remain the only content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: FindAndSaveTripFailureEvent) {
        if (fromDeepLink && shownState == ShownState.SHOWN) {
            fromDeepLink = false
            AppUtils.navigateSafely(findNavController(), NavGraphDirections.checkinScan(requireActivity().intent.data?.encodedQuery))
            requireActivity().intent.data = null

            if (!Network.getInstance().isAvailable) {
                ErrorDialogs.showNoNetworkError(requireActivity())
            }
        }
    }

    /**
     * Clears refreshing on every path. Only events that ask to notify the user show errors or
     * trigger the eligibility reload. LoadTripEvent is always posted afterwards and lastUpdated is
     * stamped, so a resume within five minutes loads from cache instead of refreshing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TripsRefreshedEvent) {
        swipeRefresh.isRefreshing = false
        if (event.shouldNotifyUser()) {
            if (event.failureResult != null) {
                refreshing = false
                WarningBannerHelper.showAppropriateRefreshError(
                    event.failureResult,
                    requireActivity(),
                    ConfigurationManager.getInstance()
                )
                setToolBarTitle("")
                if (event.failureResult.isNetworkUnavailable()) {
                    ErrorDialogs.showFailure(requireActivity(), event.failureResult)
                } else {
                    ErrorDialogs.showFailure(requireActivity(), event.failureResult)
                }
            } else {
                refreshing = false
                setToolBarTitle("")
                viewModel?.trip?.let {
                    loadPlusgradeEligibility(it)
                }
                EventBusWrapper.bus.post(RefreshSuccessEvent())
            }
        } else {
            refreshing = false
        }
        EventBusWrapper.bus.post(LoadTripEvent(viewModel?.pnr))
        lastUpdated = DateTime.now()
    }

    /**
     * Skips the call when the feature is disabled, the trip is past, the device is offline or the
     * fare is on hold. The first guest's last name is used, so trips with no guests must not reach
     * this point. Destructuring takes the first, third and fourth components of the config.
     */
    private fun loadPlusgradeEligibility(trip: Trip) {
        val plusgradeConfig = ConfigurationManager.getInstance().plusgradeConfig
        val (isPlusgradeEnabled, _, subContextCode, contextCode) = plusgradeConfig

        if (!isPlusgradeEnabled || trip.isPast || !Network.getInstance().isAvailable || trip.isHoldTheFare) {
            return
        }

        // The language flag follows UrlValidator: "fr" when France is enabled, otherwise "en".
        val language = if (UrlValidator.getInstance().isFranceEnabled) "fr" else "en"
        val flightDetails = PlusgradeApi.FlightDetails(
            trip.guests[0].lastName,
            trip.pnr,
            subContextCode,
            language,
            "true"
        )

        val plusgradeApi = ApiClient.getInstance().plusgradeApi
        disposables.add(plusgradeApi.isEligible(flightDetails, contextCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ eligibility ->
                if (!eligibility.isEligible && !eligibility.isModifiable) {
                    AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "tripdetails:plusgrade:not-eligible", null)
                    plusgradeBannerView.visibility = View.GONE
                    plusgradeTopBannerView.visibility = View.GONE
                    return@subscribe
                }

                plusgradeEligibility = eligibility
                if (eligibility.isEligible) {
                    AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "tripdetails:plusgrade:eligible", null)
                    plusgradeTopBannerBodyTextView.setText(R.string.plusgrade_top_banner_body)
                    plusgradeBannerTitleTextView.setText(R.string.plusgrade_banner_title)
                    plusgradeBannerBodyTextView.visibility = View.VISIBLE
                    plusgradeBannerBodyTextView.setText(R.string.plusgrade_banner_body)
                    plusgradeButton.setText(R.string.plusgrade_banner_cta)
                } else if (eligibility.isModifiable) {
                    AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "tripdetails:plusgrade:modify", null)
                    plusgradeTopBannerBodyTextView.setText(R.string.plusgrade_modify_top_banner_body)
                    plusgradeBannerTitleTextView.setText(R.string.plusgrade_modify_banner_title)
                    plusgradeBannerBodyTextView.visibility = View.GONE
                    plusgradeButton.setText(R.string.plusgrade_modify_banner_cta)
                    plusgradeTopBannerView.visibility = View.GONE
                }

                // Reached only for eligible or modifiable responses. Both show the bottom banner
                // with the texts set above.
                plusgradeBannerView.visibility = View.VISIBLE
            }, EligibilityErrorConsumer))
    }

    /**
     * Uses offerUrl when eligible, otherwise modifyUrl when modifiable. Nothing happens before a
     * response has arrived or when the chosen URL is null.
     */
    private fun openPlusgradeOffer() {
        if (::plusgradeEligibility.isInitialized) {
            var link: String? = null
            if (plusgradeEligibility.isEligible) {
                link = plusgradeEligibility.offerUrl
                AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "trips:detail:plusgrade:eligible")
            } else if (plusgradeEligibility.isModifiable) {
                link = plusgradeEligibility.modifyUrl
                AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "trips:detail:plusgrade:modify")
            }
            if (link != null) {
                EventBusWrapper.bus.post(LaunchBrowserEvent(requireActivity(), link))
            }
        }
    }

    /**
     * Works in two modes. On the deep-link path, it only shows the loading dialog, and only once
     * the gate is SHOWN. Otherwise it stores the trip, rebuilds rootView from scratch and restores
     * scrollY. Passing null clears the trip and leaves only the static views.
     */
    private fun displayTripFor(trip: Trip?, scrollY: Int) {
        if (fromDeepLink) {
            if (shownState == ShownState.SHOWN) {
                if (loadingDialog == null) {
                    loadingDialog = AlertDialog.Builder(requireActivity())
                            .setCancelable(false)
                            .setView(R.layout.dialog_load_trip)
                            .create()
                }

                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                }
            }
        } else {
            // Dismisses whenever a dialog has been built, whether or not it is currently showing.
            loadingDialog?.isShowing?.let {
                loadingDialog?.dismiss()
            }

            viewModel?.trip = trip
            updateToolbarTitle()
            val profileGuest = trip?.profileGuest
            if (profileGuest != null) {
                profileTripInfo.visibility = View.VISIBLE
                bookedWithSolviLioIdTV.text = String.format(
                    resources.getString(R.string.trip_detail_booked_with_solvilio_id),
                    "" + profileGuest.solvilioId
                )
            } else {
                profileTripInfo.visibility = View.GONE
            }

            // Every card below is added with addView, so clearing first keeps repeated redraws
            // from stacking duplicate cards.
            rootView.removeAllViews()

            // Renaming is blocked while the pull-to-refresh spinner is active.
            tripNameTextView.setOnClickListener {
                val oldScrollY = tripsDetailScrollView.scrollY
                if (swipeRefresh.isRefreshing) {
                    return@setOnClickListener
                }
                showRenameTripDialog()
            }

            if (trip != null) {
                val currentActivity = activity
                if (currentActivity is AppCompatActivity) {
                    TripFormatter.addTripHeader(trip, rootView, currentActivity)
                }

                // Inflates one block per origin-destination. Titles use city names and fall back
                // to airport codes when the airport object is missing.
                for (od in trip.originDestinations) {
                    val odView = layoutInflater.inflate(R.layout.details_trip_od_content, null) as LinearLayout

                    val odTitle = odView.findViewById<TextView>(R.id.tv_origin_destination_title)
                    val origin = (if (od.originAirport == null) od.originAirportCode else od.originAirport.city)
                    val destination = (if (od.destinationAirport == null) od.destinationAirportCode else od.destinationAirport.city)

                    val odText = getString(R.string.trip_origin_destination_title, origin, destination)
                    odTitle.text = odText

                    val segmentsContainer = odView.findViewById<LinearLayout>(R.id.segments_container)
                    // The same segment-level warning is shown in every origin-destination block
                    // when the trip is upcoming and has an unconfirmed WK status.
                    if (trip.hasUnconfirmedWKStatus() && trip.isUpcoming) {
                        val unconfirmedWarningLayout = odView.findViewById<View>(R.id.ll_unconfirmed_segment_warning)
                        unconfirmedWarningLayout.visibility = View.VISIBLE
                        val unconfirmedWarningTV = odView.findViewById<TextView>(R.id.tv_unconfirmed_segment_warning)
                        WarningBannerHelper.updateWarningBanner(
                            unconfirmedWarningTV,
                            R.string.trip_detail_segment_unconfirmed_warning,
                            true,
                            ConfigurationManager.getInstance(),
                            requireActivity()
                        )
                    } else {
                        val unconfirmedWarningLayout = odView.findViewById<View>(R.id.ll_unconfirmed_segment_warning)
                        unconfirmedWarningLayout.visibility = View.GONE
                    }
                    val segmentActivity = activity
                    // Segment rows are added only when the host is an AppCompatActivity. Otherwise
                    // the block shows just its title and warning.
                    if (segmentActivity is AppCompatActivity) {
                        for (segment in od.segments) {
                            TripFormatter.addSegmentView(
                                segment,
                                od,
                                trip,
                                segmentsContainer,
                                segmentActivity,
                                AccessibilityHelper.getInstance(),
                                true,
                                null
                            )
                        }
                    }
                    rootView.addView(odView)
                }

                // show warning if any segment is still not confirmed
                val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // The trip-level banner uses the same condition as the per-block warning but
                // passes false instead of true to updateWarningBanner.
                if (trip.hasUnconfirmedWKStatus() && trip.isUpcoming) {
                    ll_unconfirmed_trip_warning.visibility = View.VISIBLE
                    WarningBannerHelper.updateWarningBanner(
                        tv_unconfirmed_trip_warning,
                        R.string.trip_detail_unconfirmed_warning,
                        false,
                        ConfigurationManager.getInstance(),
                        requireActivity()
                    )
                } else {
                    ll_unconfirmed_trip_warning.visibility = View.GONE
                }

                // show warning if the trip was booked through GDS
                if (trip.isGDS) {
                    ll_gds_trip_warning.visibility = View.VISIBLE
                }
                // The configured number is shown without its "tel:" prefix and coloured where it
                // appears in the message. The click listener receives both the cleaned number and
                // the raw number.
                if (trip.isDynamicPackageBooking) {
                    val dynPackageWarningContainer = tripDetailDynPackageWarningText
                    val phoneNumber = ConfigurationManager.getInstance().getGeneralConfigurationProperty("DynamicPackagingPhoneNumber")
                    val cleanedString = phoneNumber.replace("tel:", "")
                    val message = getString(R.string.trip_detail_dyn_package_warning, cleanedString)
                    val start = message.indexOf(cleanedString)
                    val end = start + cleanedString.length
                    val sb = SpannableString(message)
                    sb.setSpan(ForegroundColorSpan(resources.getColor(R.color.accent)), start, end, 0)
                    dynPackageWarningContainer.movementMethod = LinkMovementMethod.getInstance()
                    dynPackageWarningContainer.text = sb
                    dynPackageWarningContainer.setOnClickListener(DynPackageClickListener(this, cleanedString, phoneNumber))
                    dyn_package_warning_container.visibility = View.VISIBLE
                }

                // show warning message if trip was booked thru WVI
                if (trip.isSolviLioVacation) {
                    ll_wvi_trip_warning.visibility = View.VISIBLE
                    val wviWarningFormat = resources.getText(R.string.trip_detail_wvi_warning).toString()
                    val wviWarningMessage = String.format(wviWarningFormat, trip.bookingNumber)
                    val wvi = resources.getText(R.string.solvilio_vacations).toString()
                    val completeWviMessage = "$wviWarningMessage $wvi."
                    val wviWarningTVLink = tv_wvi_trip_warning
                    val linkStartIndex = completeWviMessage.length - wvi.length - 1
                    val linkLength = completeWviMessage.length - 1

                    val sb = SpannableString(completeWviMessage)
                    sb.setSpan(ForegroundColorSpan(resources.getColor(R.color.dark_green)), linkStartIndex, linkLength, 0)
                    wviWarningTVLink.movementMethod = LinkMovementMethod.getInstance()
                    wviWarningTVLink.text = sb
                    wviWarningTVLink.setOnClickListener(WviClickListener(this))
                }

                pnrTextView.text = trip.pnr

                run {
                    lastSyncTextView.text = DateFormatter.formatLastUpdate(trip.lastUpdateTime, TimeZone.getDefault())
                }
                run {
                    refreshTripNameView()
                }

                // Requests a 115 by 115 transformed thumbnail URL. Picasso shows a placeholder,
                // fits the image to the view and reports back through TripImageLoader.
                val imageUrl = ImageTransformer.getInstance().transformTripThumbnail(trip, 115, 115, true)
                Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.image_gen_loading)
                    .fit()
                    .transform(ThumbnailTransformation())
                    .into(
                        tripThumbnail,
                        TripImageLoader(this, trip)
                    )

                // The next-airport label shows only when every leg is confirmed, using the same
                // multi-city rule as the toolbar title.
                val tv = tripsDetailScrollView.findViewById<TextView>(R.id.tv_next_airport_name)
                if (!trip.hasUnconfirmedLegs()) {
                    tv.visibility = View.VISIBLE
                    tv.text = if (trip.isMultiCity) resources.getText(R.string.trips_multiple_cities) else trip.destinationCity
                } else {
                    tv.visibility = View.GONE
                }

                if (trip.isHoldTheFare) {
                    fareOnHoldBannerView.visibility = View.VISIBLE
                } else {
                    fareOnHoldBannerView.visibility = View.GONE
                }

                // The guest block is inflated now but added only after the ancillary and manage
                // cards, so it appears below them.
                val guestView = inflater.inflate(R.layout.trip_guest_information, null)
                val guestsContainerLayout = guestView.findViewById<LinearLayout>(R.id.ll_guests)
                val groupBookingWarning = guestView.findViewById<TextView>(R.id.trip_detail_group_booking_message)
                // The ancillary card appears only for upcoming trips whose fare is not on hold.
                if (trip.isUpcoming && !trip.isHoldTheFare) {
                    val inflaterLocal = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val cardView = inflaterLocal.inflate(R.layout.card_trip_ancillary, null)

                    val travelInsuranceClickListener = TravelInsuranceClickListener(this)
                    val rentACarClickListener = RentACarClickListener(this, trip)
                    val inflightMenuClickListener = InflightMenuClickListener(this)

                    // show inflight menu only when the next flight is operated by the airline
                    val inflightMenuHolder = cardView.findViewById<View>(R.id.inflightMenuContainer)
                    // Both the container and its button get their own throttled click stream, and
                    // each allows at most one click per second into the same listener.
                    if (trip.isNextOriginDestinationSolviLioOperated) {
                        inflightMenuHolder?.visibility = View.VISIBLE

                        inflightMenuHolder?.let {
                            RxView.clicks(it)
                                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(InflightMenuClickHandler(inflightMenuClickListener), ClickErrorHandler)
                        }

                        cardView.findViewById<View>(R.id.inflightMenuButton)?.let {
                            RxView.clicks(it)
                                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(InflightMenuClickHandler(inflightMenuClickListener), ClickErrorHandler)
                        }
                    } else {
                        inflightMenuHolder?.visibility = View.GONE
                    }

                    cardView.findViewById<View>(R.id.ll_travel_insurance).setOnClickListener(travelInsuranceClickListener)
                    cardView.findViewById<View>(R.id.travel_insurance_button).setOnClickListener(travelInsuranceClickListener)

                    cardView.findViewById<View>(R.id.ll_rent_a_car).setOnClickListener(rentACarClickListener)
                    cardView.findViewById<View>(R.id.rent_a_car_button).setOnClickListener(rentACarClickListener)

                    cardView.findViewById<ImageView>(R.id.insurance_image).setColorFilter(resources.getColor(R.color.accent))
                    cardView.findViewById<ImageView>(R.id.car_image).setColorFilter(resources.getColor(R.color.accent))

                    // A trip counts as domestic unless some flight segment has a missing airport
                    // or an origin or destination country other than "CA", compared
                    // case-insensitively. The break leaves only the inner loop, but the flag stays
                    // false once set. A trip with no flight segments stays domestic.
                    var isDomesticTrip = true

                    for (od in trip.originDestinations) {
                        loop@ for (seg in od.segments) {
                            if (seg.isFlight) {
                                if (seg.originAirport == null ||
                                    !seg.originAirport.country.equals("CA", true) ||
                                    seg.destinationAirport == null ||
                                    !seg.destinationAirport.country.equals("CA", true)
                                ) {
                                    isDomesticTrip = false
                                    break@loop
                                }
                            }
                        }
                    }
                    cardView.findViewById<TextView>(R.id.travel_insurance_text).apply {
                        setText(
                            if (isDomesticTrip) R.string.ancillary_travel_insurance_domestic_sub_text
                            else R.string.ancillary_travel_insurance_international_sub_text
                        )
                    }
                    // hide meals
                    cardView.findViewById<LinearLayout>(R.id.ll_meals).visibility = View.GONE
                    rootView.addView(cardView)
                }

                // Add manage trip service card under ancillary card.
                // Card is only added if there is an action available to the guest
                if (trip.isUpcoming && !trip.isSolviLioVacation && !trip.isStandby) {
                    val manageServiceInfo = TripsService.getInstance().manageTripInfo

                    if (manageServiceInfo.hasServices()) {
                        val inflaterLocal = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

                        val cardView = inflaterLocal.inflate(R.layout.card_trip_manage, null)
                        val layout = cardView.findViewById<GridLayout>(R.id.l_manage_trips)

                        // Buttons without a URL are removed before the eligibility step.
                        // findViewById then returns null for them, so the enabling calls below
                        // skip them.
                        setupManageButton(R.id.btn_cancel_trip, manageServiceInfo.cancelUrl, layout)
                        setupManageButton(R.id.btn_manage_seats, manageServiceInfo.manageSeatsUrl, layout)
                        setupManageButton(R.id.btn_manage_guests, manageServiceInfo.manageGuestsUrl, layout)

                        rootView.addView(cardView)

                        // get eligibility information of trip
                        val eligibility = trip.eligibility
                        // Without eligibility data, only the change button is passed, with a null
                        // item, so it keeps its layout default. The other buttons stay as
                        // inflated.
                        if (eligibility == null) {
                            enableChangeButton(trip, R.id.btn_change_trip, null, layout)
                        } else {
                            // display manage options based on eligibility response
                            enableChangeButton(trip, R.id.btn_change_trip, eligibility.CHG, layout)
                            enableEligibleButton(trip, R.id.btn_cancel_trip, R.string.manage_trip_cancel_title, manageServiceInfo.cancelUrl, eligibility.CXL, layout, "tripdetail:manage:cancel")
                            enableEligibleButton(trip, R.id.btn_manage_seats, R.string.manage_trip_seats_title, manageServiceInfo.manageSeatsUrl, eligibility.seat, layout, "tripdetail:manage:seat")
                            enableEligibleButton(trip, R.id.btn_manage_guests, R.string.manage_trip_guests_title, manageServiceInfo.manageGuestsUrl, eligibility.info, layout, "tripdetail:manage:guest")
                        }
                    }
                }

                // Added after the optional cards, so guests always follow them in rootView.
                rootView.addView(guestView)

                // display group booking message when guest is member of a group booking
                // warning appears when trip has more than 9 passengers
                val isGroupBooking = trip.guests.size > 9
                groupBookingWarning.visibility = if (isGroupBooking) View.VISIBLE else View.GONE

                val guestList: List<Guest> = trip.guests

                for (guest in guestList) {
                    val textView = inflater.inflate(R.layout.trip_guest, null) as TextView

                    var title = ""
                    // Title codes are looked up by exact key. An unmapped title leaves an empty
                    // title, so the line starts with a space.
                    titleStringIds[guest.title]?.let {
                        title = resources.getString((it))
                    }
                    var name = guest.fullNameWithoutTitle
                    // Names are masked only for group bookings. For example, a 10-guest trip would
                    // show "Anna Lee" as "A••• L••".
                    if (isGroupBooking) {
                        name = abbreviateName(name)
                    }
                    textView.text = "$title $name"
                    guestsContainerLayout.addView(textView)
                }

                // The refresh-error banner is reset to hidden on each redraw. When the last update
                // failed, the stored HTTP code goes to WarningBannerHelper, which decides what to
                // show.
                ll_trip_refresh_error.visibility = View.GONE
                if (trip.lastUpdateFailed != null) {
                    WarningBannerHelper.showAppropriateRefreshError(
                        FailureResult(trip.updateFailureHTTPCode),
                        requireActivity(),
                        ConfigurationManager.getInstance()
                    )
                }
            }

            tripsDetailScrollView.visibility = View.VISIBLE
            // Posted so the scroll happens after the new children have been laid out. Otherwise
            // the target offset could exceed the old content height.
            tripsDetailScrollView.post { tripsDetailScrollView?.scrollTo(0, scrollY) }

            // informationBox is shown when any of the six info views is visible. An advisory
            // banner forces the box visible with its divider hidden, even when none of them are
            // shown.
            val informationLayout = informationBox
            val isAnyInfoBoxShown = !isViewVisible(profileTripInfo) &&
                !isViewVisible(ll_trip_refresh_error) &&
                !isViewVisible(ll_unconfirmed_trip_warning) &&
                !isViewVisible(ll_gds_trip_warning) &&
                !isViewVisible(dyn_package_warning_container) &&
                !isViewVisible(ll_wvi_trip_warning)
            informationLayout.visibility = if (isAnyInfoBoxShown) View.GONE else View.VISIBLE
            if (hasAdvisoryBanner() && informationBox.visibility == View.GONE) {
                informationBoxDivider.visibility = View.GONE
                informationBox.visibility = View.VISIBLE
            }

            // The notifications card appears only when push notifications are off and the upcoming
            // trip has at least one flight segment whose isSolviLioFlight is true.
            if (!PushNotifications.isEnabled()) {
                val trip = getViewModel()?.trip
                var isWJFlight = false
                if (trip != null && trip.isUpcoming) {
                    for (od in trip.originDestinations) {
                        for (seg in od.segments) {
                            if (seg.isFlight && seg.isSolviLioFlight) {
                                isWJFlight = true
                            }
                        }
                    }
                }
                if (isWJFlight) {
                    val notificationsView = layoutInflater.inflate(R.layout.card_trip_notifications, null) as LinearLayout
                    notificationsView.findViewById<Button>(R.id.app_notifcation_button).setOnClickListener(NotificationsClickListener(this))
                    rootView.addView(notificationsView)
                }
            }
        }
    }

    /**
     * Falls back to the default name when the trip or its name is null or empty.
     */
    private fun refreshTripNameView() {
        val trip = viewModel?.trip
        if (trip?.name.isNullOrEmpty()) {
            tripNameTextView.setText(R.string.trip_detail_default_name)
        } else {
            tripNameTextView.text = trip?.name
        }
    }

    private fun isViewVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    /**
     * Every copy uses the same clip label. The toast confirms with the given string resource.
     */
    private fun copyToClipboard(copyText: String, toastText: Int) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copy Flight", copyText)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(requireActivity(), toastText, Toast.LENGTH_LONG).show()
    }

    /**
     * The change button is enabled only when the CHG item is eligible, the trip is not multi-city
     * and the network is up when the card is drawn. Otherwise it keeps its layout state. A click
     * clears the refresh warning before navigating to the change flow.
     */
    private fun enableChangeButton(trip: Trip, buttonId: Int, item: EligibilityResponseItem?, group: ViewGroup) {
        var eligible = false

        if (item?.eligible == true) {
            if (!trip.isMultiCity) {
                eligible = true
            }
        }

        if (eligible) {
            val button = group.findViewById<Button>(buttonId)
            button?.let {
                if (Network.getInstance().isAvailable) {
                    it.isEnabled = true
                    it.setOnClickListener {
                        refreshTripNameViewHidden(false)
                        AppUtils.navigateSafely(findNavController(), PayFareHelper.changeTrip(trip))
                    }
                }
            }
        }
    }

    /**
     * Despite its name, this only sets shouldShowRefreshWarning.
     */
    @Keep
    private fun refreshTripNameViewHidden(hide: Boolean) {
        shouldShowRefreshWarning = hide
    }

    /**
     * Works like enableChangeButton but without the multi-city rule. An eligible button with
     * network at draw time gets a LinkClickListener that carries the URL, the trip, the analytics
     * tag and the page title.
     */
    private fun enableEligibleButton(trip: Trip, @IdRes buttonId: Int, @StringRes titleId: Int, url: String?, item: EligibilityResponseItem?, group: ViewGroup, tag: String) {
        var eligible = false

        if (item?.eligible == true) {
            eligible = true
        }

        if (eligible) {
            val button = group.findViewById<Button>(buttonId)
            button?.let {
                if (Network.getInstance().isAvailable) {
                    it.isEnabled = true
                    it.setOnClickListener(LinkClickListener(this, url, trip, tag, titleId))
                }
            }
        }
    }

    /**
     * Removes the button when there is no URL. A button with a URL is left disabled or enabled
     * exactly as the layout defines it.
     */
    private fun setupManageButton(@IdRes buttonId: Int, url: String?, layout: ViewGroup) {
        val button = layout.findViewById<Button>(buttonId)
        if (url == null) {
            layout.removeView(button)
        }
    }

    /**
     * The value passed as tripId is the manage URL from enableEligibleButton. A click fetches a
     * final URL for the trip through TripsService. UrlConsumer then tracks it, clears the refresh
     * warning and opens it in the in-app web page under titleId.
     */
    private class LinkClickListener(val fragment: TripDetailsFragment,
                                    private val tripId: String?,
                                    val trip: Trip,
                                    val linkName: String,
                                    private val titleId: Int) : View.OnClickListener {

        private class UrlConsumer(val listener: LinkClickListener) : Consumer<String> {
            override fun accept(url: String) {
                // Track success for the link
                AnalyticsTracker.trackCustomLink(AnalyticsSite.CUSTOMLINK,
                        CustomLink.DEFAULT_LINK_TRACK,
                        listener.linkName)
                listener.fragment.shouldShowRefreshWarning = false

                AppUtils.navigate(listener.fragment.findNavController(),
                        ChangeTripDirections.toWebPage(url, listener.fragment.getString(listener.titleId)))
            }
        }

        /**
         * Fetch errors are logged by message only, and the user sees no dialog.
         */
        private object ErrorLogConsumer : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                Logger.log("exampleair.Trips", t.message)
            }
        }

        override fun onClick(v: View) {
            // The timestamp is updated on every click, including rejected ones, so steady tapping
            // keeps resetting the window. For example, clicks at 0, 800, 1500 and 2600 ms fire at
            // 0 and 2600. The first click always fires because the stored value starts at 0.
            val now = System.currentTimeMillis()
            val diff = now - fragment.pendingTimestamp
            fragment.pendingTimestamp = now
            // Dont allow clicks to "repeat" within 1 second
            if (diff > 1000 && tripId != null) {
                fragment.disposables.add(TripsService.getInstance().fetch(trip, tripId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UrlConsumer(this), ErrorLogConsumer))
            }
        }

    }

    // Clears the text when the trailing (right) drawable is tapped
    private class ClearTextTouchListener(private val editText: ClearableEditText,
                                         private val clearIcon: Drawable) : View.OnTouchListener {

        /**
         * The tap zone starts at the width minus right padding minus icon width. For example, a
         * 600-pixel field with 16 padding and a 48-pixel icon uses x above 536. Both the down and
         * up events in the zone are consumed, and only the up event clears the text.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (editText.compoundDrawables[2] != null) {
                val clearTextStart = editText.width - editText.paddingRight - clearIcon.intrinsicWidth
                if (event.x > clearTextStart) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        editText.setText("")
                    }
                    return true
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Used as the error handler for the eligibility call. On error, the banners keep their
         * previous visibility, which is hidden unless an earlier response showed them.
         */
        private val EligibilityErrorConsumer = Consumer<Throwable> {
            // A 404 only means there is no eligibility data, so it is not logged
            if (it !is HttpException || it.code() != 404) {
                Logger.log("exampleair.App", "error fetching plusgrade eligibility", it)
            }
        }
        /**
         * Maps uppercase title codes to string resources. Lookups are case-sensitive and fill only
         * the guest line's prefix.
         */
        val titleStringIds: MutableMap<String, Int> = LinkedHashMap()

        init {
            titleStringIds["MR"] = R.string.title_mr
            titleStringIds["MISS"] = R.string.title_miss
            titleStringIds["MRS"] = R.string.title_mrs
            titleStringIds["MSTR"] = R.string.title_master
            titleStringIds["MS"] = R.string.title_ms
        }

        // Keeps the first letter of each word and masks the rest with bullets
        private fun abbreviateName(name: String?): String? {
            if (name == null) {
                return null
            }
            val abbreviatedName = StringBuilder(name.length)
            // Splitting on single spaces gives empty words for repeated spaces. Those are skipped
            // below, so extra spaces collapse.
            val parts: List<String> = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
            for (word in parts) {
                if (word.isNotEmpty()) {
                    abbreviatedName.append(word[0])
                    if (word.length > 1) {
                        // Pads an empty string to word length minus one spaces and turns each
                        // space into a bullet. For example, "Anna" gets three bullets.
                        abbreviatedName.append(String.format("%1\$-" + (word.length - 1) + "s", "").replace(" ", "\u2022"))
                    }

                    abbreviatedName.append(" ")
                }
            }

            // Drops the space appended after the last word.
            abbreviatedName.deleteCharAt(abbreviatedName.length - 1)

            return abbreviatedName.toString()
        }
    }
}
