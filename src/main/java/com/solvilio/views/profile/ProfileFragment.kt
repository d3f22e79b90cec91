/*
 * Shows the signed-in member's profile summary (name, tier badge, balances, and status rows for
 * vouchers, member info, travel documents and payment cards), or a signed-out layout when there is
 * no session. Changes in the shared authentication view model drive updateForSignInState. When
 * signed in, it draws the cached profile and calls refreshData. refreshData resets each row to a
 * placeholder and starts six independent Rx loads on the IO scheduler, each handing its result to
 * a show method on the main thread; an UnauthorizedException from any of them signs the user out.
 * All loads live in one CompositeDisposable that onPause clears, and onResume re-attaches
 * listeners and, when signed in, loads again. The companion functions and
 * QualifyingSpendTooltipListener give callbacks and helpers a way to reach the fragment's private
 * rendering methods.
 */
package com.solvilio.views.profile

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import app.common.services.SessionManager
import app.common.service.ProfileService
import app.core.text.CurrencyFormatter
import app.core.text.DateFormatter
import app.core.utils.TooltipDialog
import com.solvilio.views.BaseFragment
import app.core.ui.ClickErrorHandler
import com.solvilio.views.NavInfo
import app.core.ui.profile.MeCombiner
import app.core.ui.profile.MemberInfoCollapseHandler
import app.core.ui.profile.MemberInfoExpandHandler
import app.core.ui.profile.TravelDocsCollapseHandler
import app.core.ui.profile.TravelDocsExpandHandler
import com.solvilio.views.navigateSafely

import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.profile.AccountDetails
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.model.profile.PaymentCard
import com.solvilio.model.profile.PaymentCardList
import com.solvilio.model.profile.Profile
import com.solvilio.model.profile.ProfileMe
import com.solvilio.model.profile.RewardsAccount
import com.solvilio.model.profile.RewardsAccountDetails
import com.solvilio.model.profile.TravelBank
import com.solvilio.model.profile.TravelDocuments
import com.solvilio.views.ProfileMenuItemView
import com.solvilio.views.StatusBarColor
import com.solvilio.views.authentication.AuthenticationViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_profile.*

class ProfileFragment : BaseFragment() {
    override val navInfo = NavInfo(R.id.profile_menu)
    // Scoped to the navGraph back-stack entry, so every fragment in that graph that asks for it
    // shares this instance and its sign-in state. Its signOut is where every unauthorized failure
    // in this screen ends up.
    private val authViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)

    // Last state passed to showErrorState. It starts as NONE and is read only by the retry button
    // to pick its analytics label.
    private var errorState = ErrorStates.NONE

    // Holds every load started by refreshData. onPause calls clear rather than dispose, which
    // cancels the loads but leaves the container usable, so the next onResume can add new ones to
    // it.
    private val disposables = CompositeDisposable()

    // With refresh true it first asks ProfileService to reload and passes true to each getter;
    // updateForSignInState passes false. The six loads run independently, so sections fill in
    // whatever order their responses arrive, and a failure in one leaves the others as they are.
    private fun refreshData(refresh: Boolean) {
        // if we don't have the network then indicate there isn't a network
        if (!Network.getInstance().isConnected()) {
            // Offline is detected before any request is made, so no loader placeholders are drawn
            // and the whole menu is replaced by the offline message.
            showErrorState(ErrorStates.NETWORK)
            return
        }
        if (refresh) {
            // Reached only through refreshData(true), which the swipe and retry listeners use.
            ProfileService.getInstance()
                .reloadData()
        }
        // Undoes an earlier showErrorState, which hid the menu and showed the error container.
        memberInfoMenuContainer.visibility = View.VISIBLE
        profileErrorMessageContainer.visibility = View.GONE
        // Each show call with null puts its row into a blank or dash placeholder, so values from a
        // previous load are not shown while new ones are fetched.
        profileSolvilioDollars.text =
            CurrencyFormatter.formatSolviLioDollars(null)
        showRewardsDetails(null)
        showTravelBank(null)
        showAccountDetails(null)
        showTravelDocuments(null)
        showPaymentCards(null)
        // Loader icons and disabled clicks must come after the null calls above, which would
        // otherwise clear the icons and re-enable payment clicks. The voucher and payment rows
        // become clickable again only when their data arrives.
        profileMenuMemberVouchers.setIcon(R.drawable.ic_profile_loader)
        profileMenuMemberVouchers.isClickable =
            false
        profileMenuMemberInfo.setIcon(R.drawable.ic_profile_loader)
        profileMenuMemberInfo.hideExpandButton()
        profileMenuTravelDocs.setIcon(R.drawable.ic_profile_loader)
        profileMenuTravelDocs.hideExpandButton()
        profileMenuPaymentInfo.setIcon(R.drawable.ic_profile_loader)
        profileMenuPaymentInfo.isClickable =
            false
        // Two-stage chain: getProfileMe emits first, then ProfileCombiner zips account details and
        // rewards account into one ProfileViewModel. This stream's completion is what stops the
        // pull-to-refresh spinner in the normal case.
        disposables.add(ProfileService.getInstance()
            .getProfileMe(refresh)
            .flatMap(ProfileCombiner(refresh))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { profileViewModel ->
                    memberInfoMenuContainer.visibility =
                        View.VISIBLE
                    profileErrorMessageContainer.visibility =
                        View.GONE
                    // Name and tier badge come from the profile stored in the session, not from
                    // profileViewModel.
                    showProfile(
                        SessionManager.getInstance()
                            .getProfile()
                    )
                    showRewardsAccount(profileViewModel.rewardsAccount)
                    showAccountDetails(profileViewModel.accountDetails)
                },
                { error ->
                    if (error is UnauthorizedException) {
                        // An expired or rejected session signs the user out instead of showing an
                        // error message.
                        authViewModel.signOut()
                    } else {
                        // if we don't have the network then indicate there isn't a network
                        if (!Network.getInstance().isConnected()) {
                            // Connectivity is checked again when the failure arrives. A connection
                            // lost mid-request shows the offline message, and any other failure
                            // shows the service-unavailable message.
                            showErrorStateFor(
                                this@ProfileFragment,
                                ErrorStates.NETWORK
                            )
                        } else {
                            showErrorStateFor(
                                this@ProfileFragment,
                                ErrorStates.SERVICE
                            )
                        }
                    }
                },
                {
                    // The spinner is stopped on completion rather than in onNext.
                    swipe_to_refresh.isRefreshing =
                        false
                }))
        // For this load and the travel bank load, only UnauthorizedException is handled. Other
        // failures leave the em-dash placeholders set above.
        disposables.add(ProfileService.getInstance()
            .getRewardsAccountDetails(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { details ->
                    showRewardsDetailsFor(
                        this@ProfileFragment,
                        details
                    )
                }, { error ->
                    if (error is UnauthorizedException) {
                        authViewModel.signOut()
                    }
                }))
        disposables.add(ProfileService.getInstance()
            .getMemberVouchersList(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ vouchersData ->
                showVouchersFor(
                    this@ProfileFragment,
                    vouchersData
                )
            }, { error ->
                if (error is UnauthorizedException) {
                    authViewModel.signOut()
                } else {
                    // Replaces the loader with an error message for this row only; the row stays
                    // unclickable.
                    profileMenuMemberVouchers.setIcon(0)
                    profileMenuMemberVouchers.setBody(R.string.profile_voucher_service_error_message)
                }
            }))
        disposables.add(ProfileService.getInstance()
            .getTravelBank(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ travelBank ->
                showTravelBankFor(
                    this@ProfileFragment,
                    travelBank
                )
            }, { error ->
                if (error is UnauthorizedException) {
                    authViewModel.signOut()
                }
            }))
        disposables.add(ProfileService.getInstance()
            .getTravelDocuments(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ travelDocuments ->
                showTravelDocumentsFor(
                    this@ProfileFragment,
                    travelDocuments
                )
            }, { error ->
                if (error is UnauthorizedException) {
                    authViewModel.signOut()
                } else {
                    // Unlike vouchers and payments, travel-document failures go through
                    // showTravelDocsError, which also collapses the row and hides its expand
                    // button.
                    showTravelDocsError(this@ProfileFragment)
                }
            }))
        disposables.add(ProfileService.getInstance()
            .getPaymentCardList(refresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paymentCardList ->
                showPaymentCardsFor(
                    this@ProfileFragment,
                    paymentCardList
                )
            }, { error ->
                if (error is UnauthorizedException) {
                    authViewModel.signOut()
                } else {
                    profileMenuPaymentInfo.setIcon(0)
                    profileMenuPaymentInfo.setBody(R.string.profile_member_menu_payment_service_error_message)
                }
            }))
    }

    // Switches between the signed-in profile and the signed-out layout. It runs from onResume and
    // from every auth-state change, so it must tolerate repeats; each signed-in run rebuilds the
    // rows from placeholders.
    private fun updateForSignInState() {
        if (authViewModel.isAuthenticated()) {
            resetActivityToolbar()
            setupStatusBarColor(StatusBarColor.DEFAULT)
            swipe_to_refresh.visibility =
                View.VISIBLE
            // Started here; stopped by the profile load's completion, by showErrorState, or by a
            // signed-out swipe.
            swipe_to_refresh.isRefreshing =
                true
            val profile =
                SessionManager.getInstance()
                    .getProfile()
            // The cached profile is drawn at once so the name and tier show before the network
            // responds. With no cached profile, these views keep their previous content.
            if (profile != null) {
                showProfile(profile)
            }
            // An empty RewardsAccount redraws balance and valid-until from its default values
            // until the loaded account replaces them.
            showRewardsAccount(RewardsAccount())
            refreshData(false)
        } else {
            // Signed out: the profile's swipe container is hidden and nothing is loaded.
            hideActivityToolbar()
            setupStatusBarColor(StatusBarColor.PACIFIC_BLUE)
            swipe_to_refresh.visibility =
                View.GONE
        }
    }

    // Asks for confirmation first. Only the positive button calls signOut; the negative button has
    // no listener, so it just closes the dialog.
    fun showSignOutDialog() {
        AlertDialog.Builder(requireActivity())
            .setMessage(R.string.profile_sign_out_message)
            .setPositiveButton(
                R.string.profile_sign_out_yes_cta
            ) { dialog, which -> authViewModel.signOut() }
            .setNegativeButton(R.string.profile_sign_out_no_cta, null)
            .show()
    }

    // Reached from the qualifying-spend tooltip link through launchRewardsTerms. The terms URL is
    // read from ConfigurationManager at click time and handed to the browser through the event
    // bus, not opened here.
    private fun openRewardsTerms() {
        AnalyticsTracker.trackAction(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "profile:rewards:qualifying-flight-spend"
        )
        val activity = requireActivity()
        EventBusWrapper.post(
            LaunchBrowserEvent(
                activity,
                ConfigurationManager.get("cmsWjRewardsTerms")
            )
        )
    }

    // Results go only to the embedded sign-in fragment. If that fragment is not attached, the
    // result is dropped; super is not called.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        childFragmentManager.findFragmentById(R.id.signInEmbeddedFragment)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onPause() {
        // Cancelling here keeps load callbacks from touching views after the fragment leaves the
        // foreground; onResume starts fresh loads.
        disposables.clear()
        disableNetworkListener()
        super.onPause()
    }

    // Listeners are set again on every resume. Each setter replaces the previous listener, so they
    // do not stack.
    override fun onResume() {
        super.onResume()
        enableNetworkListener()
        updateForSignInState()
        // A signed-out swipe only cancels the spinner; no load starts.
        swipe_to_refresh.setOnRefreshListener {
            if (authViewModel.isAuthenticated()) {
                refreshData(true)
            } else {
                swipe_to_refresh.isRefreshing =
                    false
            }
        }
        profileSolvilioDollarsTooltip.setOnClickListener {
            AnalyticsTracker.trackAction(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "profile:card:tooltip:wsd"
            )
            // A title-and-message dialog whose single OK button only dismisses it.
            android.app.AlertDialog.Builder(context)
                .setTitle(R.string.profile_member_info_solvilio_dollars)
                .setMessage(R.string.profile_solvilio_dollars_tooltip).setPositiveButton(
                    R.string.OK, null
                ).show()
        }
        // Qualifying spend gets a tooltip with a link, built by QualifyingSpendTooltipListener
        // instead of a plain dialog.
        profileQualifyingSpendTooltip.setOnClickListener(
            QualifyingSpendTooltipListener(this)
        )
        profileTravelBankTooltip.setOnClickListener {
            AnalyticsTracker.trackAction(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "profile:card:tooltip:travelbank"
            )
            android.app.AlertDialog.Builder(context)
                .setTitle(R.string.profile_member_info_travel_bank)
                .setMessage(R.string.profile_travel_bank_tooltip).setPositiveButton(
                    R.string.OK, null
                ).show()
        }
        profileErrorRetryButton.setOnClickListener {
            // The label reflects the last error shown: NETWORK gives the networkOffline label,
            // while SERVICE or NONE give serviceUnavailable.
            val anyLabel: String = if (errorState === ErrorStates.NETWORK) {
                "profile:offline:retry:networkOffline"
            } else {
                "profile:offline:retry:serviceUnavailable"
            }
            AnalyticsTracker.trackAction(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, anyLabel)
            swipe_to_refresh.isRefreshing =
                true
            // Retry always forces a service reload, even when the original failure was only a lost
            // connection.
            refreshData(true)
        }
        signOutButton.setOnClickListener { v: View? ->
            showSignOutDialog()
        }
    }

    // Row titles, expansion and navigation are set once per view. Anything that depends on sign-in
    // or loaded data is handled in onResume and updateForSignInState.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so the observer is dropped with the view. Each change
        // records a screen-load event and redraws. If a state is already held, LiveData delivers
        // it when the view starts, so this can run alongside the onResume call.
        authViewModel.getAuthenticationState().observe(viewLifecycleOwner, Observer {
            if (authViewModel.isAuthenticated()) {
                AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "profile", null)
            } else {
                AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "profile:signin", null)
            }
            updateForSignInState()
        })

        // The rewards row has fixed content and a permanent complete icon; no load updates it.
        profileMenuSolvilioRewards.setItemContent(
            R.string.profile_member_menu_rewards,
            R.string.profile_member_menu_rewards_subtitle,
            R.drawable.ic_status_complete
        )

        profileMenuMemberVouchers.setTitle(R.string.profile_member_menu_vouchers)
        // Filled later by showVouchersFor or by the voucher error handler.
        profileMenuMemberVouchers.setBody(0)

        profileMenuMemberInfo.setItemContent(
            R.string.profile_member_menu_member_info,
            0,
            0
        )
        // Ties this row's expand and collapse to profileMenuMemberInfoContainer, with a separate
        // handler for each direction; travel docs below work the same way.
        profileMenuMemberInfo.enableExpansion(
            profileMenuMemberInfoContainer, MemberInfoExpandHandler(
                this
            ), MemberInfoCollapseHandler(
                this
            )
        )

        profileMemberInfoMenuPersonalItem.setTitle(R.string.profile_member_menu_personal_info)

        profileMemberInfoMenuEmailItem.setTitle(R.string.profile_member_menu_change_email)

        profileMemberInfoMenuPasswordItem.setTitle(R.string.profile_member_menu_change_password)

        profileMenuTravelDocs.setItemContent(
            R.string.profile_member_menu_travel_docs,
            0,
            0
        )
        profileMenuTravelDocs.enableExpansion(
            profileMenuTravelDocsContainer, TravelDocsExpandHandler(
                this
            ), TravelDocsCollapseHandler(
                this
            )
        )

        profileMenuTravelDocsPassportItem.setTitle(R.string.profile_member_menu_travel_docs_passport)

        profileMenuTravelDocsNexusItem.setTitle(R.string.profile_member_menu_travel_docs_nexus)

        profileMenuTravelDocsTravelerNumberItem.setTitle(R.string.profile_member_menu_travel_docs_traveler_number)

        profileMenuTravelDocsPRCardItem.setTitle(R.string.profile_member_menu_travel_docs_pr_card)

        profileMenuTravelDocsCountryOfResidenceItem.setTitle(R.string.profile_member_menu_travel_docs_country_of_residence)

        profileMenuTravelDocsRedressNumberItem.setTitle(R.string.profile_member_menu_travel_docs_redress_number)

        profileMenuPaymentInfo.setTitle(R.string.profile_member_menu_payment_info)

        // Each menu item gets a throttled click that logs its analytics tag and then navigates to
        // its destination id.
        bindNavigationClick(
            profileMenuSolvilioRewards,
            "profile:rewards",
            R.id.navToProfileRewards
        )
        bindNavigationClick(
            profileMenuMemberVouchers,
            "profile:limitedmembervouchers:memberProfile",
            R.id.navigate_profile_to_voucher_list
        )
        bindNavigationClick(
            profileMemberInfoMenuPersonalItem,
            "profile:memberinfo:personalinfo",
            R.id.navToPersonalInfo
        )
        bindNavigationClick(
            profileMemberInfoMenuEmailItem,
            "profile:memberinfo:changeemail",
            R.id.navToChangeEmail
        )
        bindNavigationClick(
            profileMemberInfoMenuPasswordItem,
            "profile:memberinfo:changepassword",
            R.id.navToChangePassword
        )
        bindNavigationClick(
            profileMenuTravelDocsPassportItem,
            "profile:traveldocs:passport",
            R.id.navToPassports
        )
        bindNavigationClick(
            profileMenuTravelDocsNexusItem,
            "profile:traveldocs:nexus",
            R.id.navToNexus
        )
        bindNavigationClick(
            profileMenuTravelDocsTravelerNumberItem,
            "profile:traveldocs:knowntraveler",
            R.id.navToKnownTravellerNumber
        )
        bindNavigationClick(
            profileMenuTravelDocsPRCardItem,
            "profile:traveldocs:prcard",
            R.id.navToPrCard
        )
        bindNavigationClick(
            profileMenuTravelDocsCountryOfResidenceItem,
            "profile:traveldocs:countryresidence",
            R.id.navToCountryOfResidence
        )
        bindNavigationClick(
            profileMenuTravelDocsRedressNumberItem,
            "profile:traveldocs:redress",
            R.id.navToRedress
        )

        bindNavigationClick(
            profileMenuPaymentInfo,
            "profile:paymentinfo",
            R.id.navToPaymentCard
        )
    }

    /**
     * Show an error message when the service is unavailable or the user does not
     * have access to the network.
     *
     * @param state the error state to show.
     */
    private fun showErrorState(state: ErrorStates) {
        // Replaces the whole menu with one message. The stored state is what the retry button
        // later reports.
        memberInfoMenuContainer.visibility = View.GONE
        profileErrorMessageContainer.visibility =
            View.VISIBLE

        errorState = state

        // Passing NONE still hides the menu and shows an empty error container; only refreshData
        // restores the menu.
        when (state) {
            ErrorStates.NETWORK -> {
                AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "profile:summary:networkOffline", null)
                profileErrorMessage.setText(R.string.profile_offline_message)
            }
            ErrorStates.SERVICE -> {
                AnalyticsTracker.trackState(AnalyticsSite.SCREENLOAD, "profile:summary:serviceUnavailable", null)
                profileErrorMessage.setText(R.string.profile_no_service_message)
            }
            ErrorStates.NONE -> profileErrorMessage.text =
                ""
        }

        swipe_to_refresh.isRefreshing = false
    }

    // Picks one status for the payment row, tested in order: null, no cards, any expired, any
    // expiring soon, otherwise complete. The first match returns. For example, a list with one
    // expired card and one expiring card shows the error, not the alert. Every path sets clickable
    // true, which is why refreshData disables it again after its null call.
    private fun showPaymentCards(paymentCardList: PaymentCardList?) {
        profileMenuPaymentInfo.isClickable = true
        if (paymentCardList == null) {
            profileMenuPaymentInfo.setIcon(0)
            profileMenuPaymentInfo.setBody(" ")
            return
        }
        if (!paymentCardList.hasPayments()) {
            profileMenuPaymentInfo.setIcon(R.drawable.ic_status_empty)
            profileMenuPaymentInfo.setBody(R.string.profile_member_menu_payment_empty_message)
            return
        }
        // A null inner list counts as no match in both card checks because the result is compared
        // with == true.
        if (paymentCardList.paymentCardList
                ?.any { card: PaymentCard -> card.isExpired } == true
        ) {
            profileMenuPaymentInfo.setIcon(R.drawable.ic_status_error)
            profileMenuPaymentInfo.setBody(
                getString(R.string.profile_member_menu_payment_error_message)
            )
            return
        }
        // Any card in the list, not just the first, can trigger the alert.
        if (paymentCardList.paymentCardList?.any { card: PaymentCard -> card.isExpiringSoon(2) } == true) {
            profileMenuPaymentInfo.setIcon(R.drawable.ic_status_alert)
            // last four digits of the first card's masked number
            val maskedCardNumber = paymentCardList.paymentCardList?.get(0)?.maskedCardNumber
            // Example: "XXXX XXXX XXXX 4821" has length 19, so substring(15) gives "4821". The
            // digits always come from the first card, even when another card triggered the alert.
            val lastFour =
                maskedCardNumber?.substring(maskedCardNumber.length - 4)
            profileMenuPaymentInfo.setBody(
                getString(R.string.profile_member_menu_payment_alert_message, lastFour)
            )
            return
        }
        profileMenuPaymentInfo.setIcon(R.drawable.ic_status_complete)
        // last four digits of the first card's masked number
        val maskedCardNumber = paymentCardList.paymentCardList?.get(0)?.maskedCardNumber
        val lastFour =
            maskedCardNumber?.substring(maskedCardNumber.length - 4)
        profileMenuPaymentInfo.setBody(
            getString(R.string.profile_member_menu_payment_complete_message, lastFour)
        )
    }

    // A null profile leaves the header unchanged. Tiers are tested from highest to lowest, so a
    // profile reporting several tiers shows the highest one. Anything not platinum, gold or silver
    // gets teal.
    private fun showProfile(profile: Profile?) {
        if (profile != null) {
            // A missing first or last name becomes an empty string rather than the text null.
            profileGuestName.text = getString(
                R.string.profile_member_info_full_name,
                profile.firstName ?: "",
                profile.lastName ?: ""
            )
            profileSolvilioId.text = profile.solvilioId
            profileSolvilioId.clearFocus()
            var tierColor: Int
            if (profile.isPlatinum()) {
                profileBonhomme.setImageResource(R.drawable.ic_platinum_bonhomme)
                // The drawable id is also stored as a tag under the view's own id, since an
                // ImageView cannot report which resource it shows.
                profileBonhomme.setTag(
                    R.id.profileBonhomme,
                    R.drawable.ic_platinum_bonhomme
                )
                profileGuestTier.setText(R.string.profile_rewards_tier_platinum)
                tierColor = ContextCompat.getColor(
                    requireActivity(),
                    R.color.platinum_lighter
                )
            } else if (profile.isGold()) {
                profileBonhomme.setImageResource(R.drawable.ic_gold_bonhomme)
                profileBonhomme.setTag(
                    R.id.profileBonhomme,
                    R.drawable.ic_gold_bonhomme
                )
                profileGuestTier.setText(R.string.profile_rewards_tier_gold)
                tierColor = ContextCompat.getColor(
                    requireActivity(),
                    R.color.gold_lighter
                )
            } else if (profile.isSilver()) {
                profileBonhomme.setImageResource(R.drawable.ic_silver_bonhomme)
                profileBonhomme.setTag(
                    R.id.profileBonhomme,
                    R.drawable.ic_silver_bonhomme
                )
                profileGuestTier.setText(R.string.profile_rewards_tier_silver)
                tierColor = ContextCompat.getColor(
                    requireActivity(),
                    R.color.silver_lighter
                )
            } else {
                profileBonhomme.setImageResource(R.drawable.ic_teal_bonhomme)
                profileBonhomme.setTag(
                    R.id.profileBonhomme,
                    R.drawable.ic_teal_bonhomme
                )
                profileGuestTier.setText(R.string.profile_rewards_tier_teal)
                tierColor =
                    ContextCompat.getColor(requireActivity(), R.color.teal_lighter)
            }
            // The tier colour tints the existing background drawable with SRC_ATOP, which keeps
            // the drawable's shape and replaces its colour. Reassigning it makes the view draw the
            // tinted drawable.
            val background =
                profileGuestTier.background
            background.setColorFilter(tierColor, PorterDuff.Mode.SRC_ATOP)
            profileGuestTier.background = background
        }
    }

    // Valid-until is written only for silver, gold or platinum profiles found in the session. For
    // other tiers, or with no stored profile, that field keeps its current text. A null
    // tierEndDate shows a hyphen.
    private fun showRewardsAccount(rewardsAccount: RewardsAccount) {
        val profile =
            SessionManager.getInstance()
                .getProfile()

        if (profile != null && (profile.isPlatinum() || profile.isGold() || profile.isSilver())) {
            profileGuestValidUntil.text =
                if (rewardsAccount.tierEndDate == null) {
                    "-"
                } else {
                    getString(
                        R.string.profile_member_info_valid_until, DateFormatter.formatProfileDate(
                            rewardsAccount.tierEndDate
                        )
                    )
                }
        }
        val amount =
            rewardsAccount.wsdBalance
        // The balance is written for every tier, including when no profile is stored.
        profileSolvilioDollars.text =
            CurrencyFormatter.formatSolviLioDollars(amount)
    }

    // Shows an em dash when the details, the current anniversary or its spend is missing.
    // Otherwise the spend is converted to Float for formatting.
    private fun showRewardsDetails(rewardsAccountDetails: RewardsAccountDetails?) {
        profileQualifyingSpend.text =
            if (rewardsAccountDetails?.currentAnniversary?.currentQualifyingSpend == null) {
                "\u2014"
            } else {
                CurrencyFormatter.formatCurrency(
                    rewardsAccountDetails.currentAnniversary?.currentQualifyingSpend?.toFloat()
                )
            }
    }

    private fun showTravelBank(travelBank: TravelBank?) {
        // Null shows the same em dash as qualifying spend. Otherwise the balance is formatted in
        // the account's own currency.
        profileTravelBank.text =
            if (travelBank == null) "—" else {
                CurrencyFormatter.formatCurrency(
                    travelBank.accountBalance.toFloat(),
                    travelBank.accountCurrency,
                    2
                )
            }
    }

    // Rebuilds the travel-documents row on each call. The row and three child icons are cleared
    // first, because the method runs once with null as a placeholder and again with data. Later
    // writes overwrite earlier ones, so the row ends at the most severe state found: empty, then
    // partial or complete, then expiring (alert), then expired (error).
    private fun showTravelDocuments(travelDocuments: TravelDocuments?) {
        profileMenuTravelDocs.setIcon(0)
        profileMenuTravelDocs.setBody(" ")
        profileMenuTravelDocsPassportItem.setIcon(0)
        profileMenuTravelDocsNexusItem.setIcon(0)
        profileMenuTravelDocsPRCardItem.setIcon(0)
        if (travelDocuments != null) {
            // The expand button appears only once documents are loaded; showTravelDocsError hides
            // it again on failure.
            profileMenuTravelDocs.showExpandButton()
            profileMenuTravelDocs.setIcon(R.drawable.ic_status_empty)
            profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_empty_message)

            // has travel documents but no passport
            if (travelDocuments.hasTravelDocuments() && travelDocuments.passportList.isEmpty()) {
                profileMenuTravelDocs.setIcon(R.drawable.ic_status_partialcomplete)
                profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_partial_message)
            }

            // has at least one passport
            if (travelDocuments.passportList.isNotEmpty()) {
                profileMenuTravelDocs.setIcon(R.drawable.ic_status_complete)
                profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_complete_message)
            }
            // All three document types are checked with the same argument, 6.
            val alertedPassportExpiry = travelDocuments.isAnyPassportExpiringSoon(6)
            val alertedNexusExpiry = travelDocuments.isNexusExpiringSoon(6)
            val alertedProofOfResidenceExpiry =
                travelDocuments.isPermanentResidenceCardExpiringSoon(6)
            // Each expiring type sets its child icon and a type-specific body. When two or more
            // are expiring, the multiple-alert message replaces the body. Example: passport and PR
            // card expiring sets the passport body, then the PR card body, then the multiple
            // message, and both child icons turn to alert.
            if (alertedPassportExpiry || alertedNexusExpiry || alertedProofOfResidenceExpiry) {
                profileMenuTravelDocs.setIcon(R.drawable.ic_status_alert)
                if (alertedPassportExpiry) {
                    profileMenuTravelDocsPassportItem.setIcon(R.drawable.ic_status_alert)
                    profileMenuTravelDocs.setBody(R.string.profile_passport_expiring_soon)
                }
                if (alertedNexusExpiry) {
                    profileMenuTravelDocsNexusItem.setIcon(R.drawable.ic_status_alert)
                    profileMenuTravelDocs.setBody(R.string.profile_nexus_expiring_soon)
                }
                if (alertedProofOfResidenceExpiry) {
                    profileMenuTravelDocsPRCardItem.setIcon(R.drawable.ic_status_alert)
                    profileMenuTravelDocs.setBody(R.string.profile_pr_card_expiring_soon)
                }
                // True when at least two of the three flags are set.
                if (alertedPassportExpiry && (alertedNexusExpiry || alertedProofOfResidenceExpiry) || alertedNexusExpiry && alertedProofOfResidenceExpiry) {
                    profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_multiple_alert_message)
                }
            }
            // Expired checks run last, so an expired document overrides any expiring-soon icon and
            // body on the parent row. One child can show an error icon while another still shows
            // an alert.
            val passportExpiry = travelDocuments.isAnyPassportExpired
            val nexusExpiry = travelDocuments.isNexusExpired
            val proofOfResidenceExpiry = travelDocuments.isPermanentResidenceCardExpired
            if (passportExpiry || nexusExpiry || proofOfResidenceExpiry) {
                profileMenuTravelDocs.setIcon(R.drawable.ic_status_error)
                if (passportExpiry) {
                    profileMenuTravelDocsPassportItem.setIcon(R.drawable.ic_status_error)
                    profileMenuTravelDocs.setBody(R.string.profile_passport_expired)
                }
                if (nexusExpiry) {
                    profileMenuTravelDocsNexusItem.setIcon(R.drawable.ic_status_error)
                    profileMenuTravelDocs.setBody(R.string.profile_nexus_expired)
                }
                if (proofOfResidenceExpiry) {
                    profileMenuTravelDocsPRCardItem.setIcon(R.drawable.ic_status_error)
                    profileMenuTravelDocs.setBody(R.string.profile_pr_card_expired)
                }
                // Same at-least-two rule as for the expiring alerts.
                if (passportExpiry && (nexusExpiry || proofOfResidenceExpiry) || nexusExpiry && proofOfResidenceExpiry) {
                    profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_multiple_error_message)
                }
            }
        }
    }

    // The expand button is shown even while details are null, as a loading placeholder. Complete
    // or partial is decided by ProfileService.isProfileComplete.
    private fun showAccountDetails(accountDetails: AccountDetails?) {
        // Null details leave the icon as refreshData set it, the loader. Only loaded details set
        // the complete or partial icon.
        profileMenuMemberInfo.showExpandButton()
        profileMenuMemberInfo.setBody(" ")
        if (accountDetails != null) {
            val profileComplete =
                ProfileService.getInstance().isProfileComplete(accountDetails)
            if (profileComplete) {
                profileMenuMemberInfo.setIcon(R.drawable.ic_status_complete)
                profileMenuMemberInfo.setBody(R.string.profile_member_menu_complete_message)
            } else {
                profileMenuMemberInfo.setIcon(R.drawable.ic_status_partialcomplete)
                profileMenuMemberInfo.setBody(R.string.profile_member_menu_partial_message)
            }
        }
    }

    // Timeline: a tap at 0 ms navigates, one at 400 ms is dropped, and one at 1100 ms navigates
    // again, because throttleFirst passes the first event and then ignores others for the window.
    // Stream errors go to ClickErrorHandler.
    private fun bindNavigationClick(view: ProfileMenuItemView, tag: String, @IdRes destinationId: Int) {
        // repeated taps within a second are ignored
        RxView.clicks(view)
            .throttleFirst(1000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any> {
                AnalyticsTracker.trackAction(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, tag)
                findNavController().navigateSafely(destinationId)
            }, ClickErrorHandler)
    }

    // Holds the fragment so it can read strings and open the rewards terms when the tooltip link
    // is tapped.
    private class QualifyingSpendTooltipListener constructor(private val fragment: ProfileFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            AnalyticsTracker.trackAction(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "profile:rewards:qualifying-spend"
            )
            // Pairs the link text with a lambda that calls launchRewardsTerms, which is how the
            // tooltip reaches the private openRewardsTerms.
            val links = listOf(
                Pair<String, () -> Unit>(
                    fragment.getString(R.string.profile_rewards_qualifying_flight_spend_tooltip_body_link),
                    { ProfileFragment.launchRewardsTerms(fragment) }
                )
            )
            val activity = fragment.requireActivity()
            val header: Int? = R.string.profile_rewards_qualifying_flight_spend
            val body: Int? = R.string.profile_rewards_qualifying_flight_spend_tooltip_body
            TooltipDialog.show(activity, header, body, links)
        }
    }

    // NONE is the initial state. NETWORK and SERVICE select the offline and service-unavailable
    // messages in showErrorState.
    enum class ErrorStates {
        NONE, NETWORK, SERVICE
    }

    // Result of ProfileCombiner's zip; refreshData reads only accountDetails and rewardsAccount
    // from it.
    data class ProfileViewModel(
        val solviLioId: String?,
        val accountDetails: AccountDetails,
        val rewardsAccount: RewardsAccount
    )

    // Lets callbacks and nested classes call the fragment's private show methods by passing the
    // fragment explicitly.
    companion object {
        fun launchRewardsTerms(fragment: ProfileFragment) {
            fragment.openRewardsTerms()
        }

        fun showPaymentCardsFor(
            fragment: ProfileFragment,
            paymentCardList: PaymentCardList
        ) {
            fragment.showPaymentCards(paymentCardList)
        }

        fun showRewardsDetailsFor(
            fragment: ProfileFragment,
            rewardsAccountDetails: RewardsAccountDetails?
        ) {
            fragment.showRewardsDetails(rewardsAccountDetails)
        }

        fun showTravelBankFor(
            fragment: ProfileFragment,
            travelBank: TravelBank
        ) {
            fragment.showTravelBank(travelBank)
        }

        fun showTravelDocumentsFor(
            fragment: ProfileFragment,
            travelDocuments: TravelDocuments
        ) {
            fragment.showTravelDocuments(travelDocuments)
        }

        fun showErrorStateFor(
            fragment: ProfileFragment,
            state: ErrorStates
        ) {
            fragment.showErrorState(state)
        }

        /**
         * Scrolls memberInfoScrollingContainer so its top lands at the bottom edge of the given
         * view, as far as the scroll range allows. Example: a view at y 300 with height 120
         * scrolls to 420. The y value is relative to the view's parent. Nothing happens when the
         * container is absent.
         */
        fun scrollToView(
            fragment: ProfileFragment,
            view: View
        ) {
            val scrollView =
                fragment.memberInfoScrollingContainer
            scrollView?.smoothScrollTo(0, view.y.toInt() + view.height)
        }

        /**
         * Empty lists show the none message. Otherwise the row shows an alert with the count of
         * expiring vouchers when any exist, or a complete icon with the total count. Example: 5
         * vouchers with 2 expiring gives the expiring plural with quantity 2.
         */
        fun showVouchersFor(
            fragment: ProfileFragment,
            vouchersData: List<MemberVoucher>
        ) {
            // Clickable is restored only here, so a failed voucher load leaves the row disabled.
            fragment.profileMenuMemberVouchers.isClickable = true
            val expiringVouchers =
                vouchersData.count { voucher: MemberVoucher -> voucher.isExpiringSoon() }
            if (vouchersData.isEmpty()) {
                fragment.profileMenuMemberVouchers.setIcon(R.drawable.ic_status_empty)
                fragment.profileMenuMemberVouchers.setBody(fragment.getString(R.string.profile_voucher_none))
            } else if (expiringVouchers > 0) {
                fragment.profileMenuMemberVouchers.setIcon(
                    R.drawable.ic_status_alert
                )
                fragment.profileMenuMemberVouchers.setBody(
                    fragment.resources.getQuantityString(
                        R.plurals.profile_voucher_expiring_soon,
                        expiringVouchers, expiringVouchers
                    )
                )
            } else {
                fragment.profileMenuMemberVouchers.setIcon(R.drawable.ic_status_complete)
                fragment.profileMenuMemberVouchers.setBody(
                    fragment.resources.getQuantityString(
                        R.plurals.profile_voucher_available, vouchersData.size,
                        vouchersData.size
                    )
                )
            }
        }

        fun showTravelDocsError(
            fragment: ProfileFragment
        ) {
            // Collapses first so no child items stay open under the error message.
            fragment.profileMenuTravelDocs.collapse()
            fragment.profileMenuTravelDocs.setIcon(0)
            fragment.profileMenuTravelDocs.setBody(R.string.profile_member_menu_travel_doc_service_error_message)
            fragment.profileMenuTravelDocs.hideExpandButton()
        }
    }

    // Second stage of the profile load: for each ProfileMe it fetches account details and the
    // rewards account. Each is subscribed on the IO scheduler so the two requests can run at the
    // same time.
    private class ProfileCombiner constructor(private val refresh: Boolean) :
        Function<ProfileMe, Observable<ProfileViewModel>> {
        override fun apply(me: ProfileMe): Observable<ProfileViewModel> {
            // zip waits for one item from each source before MeCombiner builds the
            // ProfileViewModel. If either source errors, the combined stream errors and
            // refreshData's error handler runs.
            return Observable.zip(
                SessionManager.getInstance().getAccountDetails(refresh)
                    .subscribeOn(Schedulers.io()),
                SessionManager.getInstance().getRewardsAccount(refresh)
                    .subscribeOn(Schedulers.io()),
                MeCombiner(me)
            )
        }
    }
}
