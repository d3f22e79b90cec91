/*
 * Shows the signed-in member's vouchers as three category groups (Seat, Lounge, Companion), each
 * with a count and its earliest expiry, plus a rewards link that depends on the member's tier.
 * onResume calls loadVouchers and updateRewardsLink. Swipe-to-refresh and the retry button go
 * through fetchVouchers, which checks connectivity and then forces a reload. While a load runs,
 * the groups show a shimmering placeholder and ignore taps. The loading flag stops overlapping
 * requests; onPause and the sign-out observer reset it, and onPause also clears the pending
 * subscription held in compositeDisposable.
 */
package com.solvilio.views.profile

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.TransitionManager

import com.facebook.shimmer.Shimmer
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.views.SecureWindow
import com.solvilio.views.authentication.AuthenticationViewModel

import app.core.AppNavDirections
import androidx.annotation.VisibleForTesting
import app.common.services.SessionManager
import app.common.service.ProfileService
import app.core.util.formatDisplayDate
import app.core.util.parseISODate
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import app.core.ui.profile.VoucherLinkSpan
import app.core.ui.profile.ProfileVoucherDirections
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.network.Network
import core.common.base.utils.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_profile_vouchers.*

class ProfileVoucherFragment : BaseFragment() {
    // Scoped to the navGraph back-stack entry, so other destinations in that graph share this
    // instance; only its signOutEvent is used here.
    private val authenticationViewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)
    // Holds the voucher request so onPause can dispose it before its callbacks touch views that
    // may be gone.
    private val compositeDisposable = CompositeDisposable()
    // Re-entry guard for loadVouchers. It is reset on success, on any error other than
    // UnauthorizedException, in onPause and in the sign-out observer. After an
    // UnauthorizedException it stays true until one of the last two runs.
    private var loading = false

    // Makes the screen-load analytics event fire only on the first successful load of this
    // fragment instance, not on every resume or refresh.
    @Suppress("ProtectedInFinal")
    @VisibleForTesting
    protected var screenTracked = false

    override val navInfo: NavInfo = NavInfo(secureWindow = SecureWindow.SECURE_WHEN_SIGNED_IN)

    companion object {
        // Same three category keys that loadVouchers looks up in the grouped results and that the
        // click handlers pass to navigation.
        val voucherCategories: List<String> = listOf("Seat", "Lounge", "Companion")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_vouchers, container, false)
    }

    override fun onPause() {
        // Without resetting loading, a request disposed here would leave the flag set, and every
        // later loadVouchers call would return at once.
        compositeDisposable.clear()
        loading = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Brings back the refresh layout that the error path hides with GONE.
        swipeToRefreshLayout.visibility = View.VISIBLE
        loadVouchers()
        updateRewardsLink()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A signed-out user is popped off the back stack, or the activity is finished when there
        // is nothing to pop; setup below still runs afterward.
        if (!SessionManager.getInstance().isSignedIn()) {
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }

        AppUtils.initFragment(this, savedInstanceState)

        swipeToRefreshLayout.apply {
            setColorSchemeResources(R.color.accent)

            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Clears the system refresh spinner straight away, because loading progress is
                    // shown by the shimmer instead.
                    swipeToRefreshLayout.isRefreshing = false
                    fetchVouchers()
                }
            })
        }

        retryButton.setOnClickListener {
            fetchVouchers()
        }

        seatVoucherGroup.setOnClickListener {
            // The shimmer is started in loadVouchers and stopped by resetShimmer only in the
            // completion action, so taps are ignored while a load is in flight.
            if (profileVoucherShimmer.isShimmerStarted) return@setOnClickListener

            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:limitedmembervouchers:seat")
            findNavController().apply { AppUtils.navigateSafely(this, ProfileVoucherDirections.toVoucherCategory("Seat")) }
        }

        loungeVoucherGroup.setOnClickListener {
            if (profileVoucherShimmer.isShimmerStarted) return@setOnClickListener

            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:limitedmembervouchers:lounge")
            findNavController().apply { AppUtils.navigateSafely(this, ProfileVoucherDirections.toVoucherCategory("Lounge")) }
        }

        companionVoucherGroup.setOnClickListener {
            if (profileVoucherShimmer.isShimmerStarted) return@setOnClickListener

            AnalyticsTracker.trackLink(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:limitedmembervouchers:companion")
            findNavController().apply { AppUtils.navigateSafely(this, ProfileVoucherDirections.toVoucherCategory("Companion")) }
        }

        // A null content returns early. Otherwise loading is reset first, so the reload is not
        // blocked by a flag left set (for example after the unauthorized path), then the screen
        // either pops or reloads.
        authenticationViewModel.signOutEvent.observe(viewLifecycleOwner, Observer {
            val isAuthenticated = it.content ?: return@Observer
            loading = false

            if (!isAuthenticated) {
                findNavController().popBackStack()
            } else {
                loadVouchers()
                updateRewardsLink()
            }
        })
    }

    // Swaps the silver loading shimmer for a non-auto-starting alpha shimmer at base alpha 1.0 and
    // stops it, so the content is drawn fully opaque.
    private fun resetShimmer() {
        val shimmer = Shimmer.AlphaHighlightBuilder()
                .setAutoStart(false)
                .setBaseAlpha(1.0f)
                .build()
        profileVoucherShimmer.setShimmer(shimmer)
        profileVoucherShimmer.stopShimmer()
    }

    private fun fetchVouchers() {
        // When offline, only a toast is shown. No reload starts, and the retry panel keeps its
        // current state.
        if (Network.getInstance().isConnected()) {
            retryLoadingVouchers.visibility = View.GONE
            swipeToRefreshLayout.visibility = View.VISIBLE
            loadVouchers(true)
        } else {
            Toast.makeText(requireActivity(), R.string.profile_offline, Toast.LENGTH_LONG).show()
        }
    }

    // Tiers are checked in order: platinum, gold, silver, then the rest. A profile matching more
    // than one tier takes the first branch, and a null profile falls to the last. Each branch
    // reads a different configured URL key.
    fun updateRewardsLink() {
        val profile = SessionManager.getInstance().currentProfile()
        when {
            profile?.isPlatinum() == true -> setupRewardsLink(
                    solvilioGoldAndPlatRewardsLink,
                    R.drawable.ic_platinum_banner_icon,
                    R.string.profile_voucher_platinum_banner,
                    R.string.profile_rewards_title_platinum,
                    ConfigurationManager.getInstance().getConfiguredUrl("cmsPlatBenefits"),
                    true
            )

            profile?.isGold() == true -> setupRewardsLink(
                    solvilioGoldAndPlatRewardsLink,
                    R.drawable.ic_gold_banner_icon,
                    R.string.profile_voucher_gold_banner,
                    R.string.profile_rewards_title_gold,
                    ConfigurationManager.getInstance().getConfiguredUrl("cmsGoldBenefits"),
                    true
            )

            // Silver and the default branch use the same view and text and differ only in the URL
            // key. Their zero icon and banner ids are never read, because isPlatOrGold is false.
            profile?.isSilver() == true -> setupRewardsLink(
                    solvilioRewardsLink,
                    0,
                    0,
                    R.string.profile_voucher_how_to_earn_link_wj_rewards_text,
                    ConfigurationManager.getInstance().getConfiguredUrl("cmsSilverBenefits"),
                    false
            )

            else -> setupRewardsLink(
                    solvilioRewardsLink,
                    0,
                    0,
                    R.string.profile_voucher_how_to_earn_link_wj_rewards_text,
                    ConfigurationManager.getInstance().getConfiguredUrl("cmsRewardBenefits"),
                    false
            )
        }
    }

    // A null or empty group gives a count of 0 and a view that cannot be clicked. Otherwise the
    // group is sorted ascending by expiryDate and the first voucher's date fills the plural
    // string, whose form is picked by the size (for example, 3 vouchers select the form for 3).
    fun bindVoucherGroup(group: List<MemberVoucher>?, voucherGroupView: ProfileVoucherGroupView) {
        val size = group?.size ?: 0

        voucherGroupView.voucherCount = size

        if (size > 0) {
            // compareValues puts a null expiryDate before any non-null one, so such a voucher
            // would be chosen, and orEmpty turns its date into an empty string before parsing.
            val expiry = group
                    ?.sortedWith(ExpiryDateComparator())
                    ?.firstOrNull()
                    ?.expiryDate
                    .orEmpty()

            voucherGroupView.expiry = resources.getQuantityString(R.plurals.profile_voucher_earliest_expiry,
                    size,
                    formatDisplayDate(parseISODate(expiry))
            )

            voucherGroupView.isClickable = true
        } else {
            voucherGroupView.isClickable = false
        }
    }

    // Toggles the placeholder look on all three groups at once; loadVouchers calls this with true
    // on start and with false on completion.
    fun setGroupsHighlighted(highlighted: Boolean) {
        setGroupHighlight(companionVoucherGroup, highlighted)
        setGroupHighlight(loungeVoucherGroup, highlighted)
        setGroupHighlight(seatVoucherGroup, highlighted)
    }

    fun loadVouchers(forceRefresh: Boolean = false) {
        if (loading) return
        loading = true

        setGroupsHighlighted(true)
        // Animates the layout changes caused by the highlight toggle. The cast needs the inflated
        // root to be a ViewGroup.
        TransitionManager.beginDelayedTransition(view as ViewGroup)

        // Base and highlight are both silver, so the effect is a soft pulse: a 1500 ms sweep,
        // repeated after 100 ms, with highlight alpha 0.5.
        val shimmer: Shimmer = Shimmer.ColorHighlightBuilder()
                .setBaseColor(ContextCompat.getColor(requireContext(), R.color.silver))
                .setHighlightColor(ContextCompat.getColor(requireContext(), R.color.silver))
                .setAutoStart(false)
                .setDuration(1500)
                .setHighlightAlpha(0.5f)
                .setRepeatDelay(100)
                .setIntensity(0.45f)
                .build()
        profileVoucherShimmer.setShimmer(shimmer)
        profileVoucherShimmer.startShimmer()
        swipeToRefreshLayout.isRefreshing = false

        // The request runs on the io scheduler and its results are delivered on the main thread,
        // because every callback updates views.
        val disposable = ProfileService.getInstance()
                .getMemberVouchers(forceRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { vouchers: List<MemberVoucher> ->
                    retryLoadingVouchers.visibility = View.GONE

                    // Vouchers whose category is not one of the three keys are never shown, but
                    // they still count toward totalVouchers in the analytics event.
                    val groupedVouchers = vouchers.groupBy { it.category }

                    bindVoucherGroup(groupedVouchers["Seat"], seatVoucherGroup)
                    bindVoucherGroup(groupedVouchers["Lounge"], loungeVoucherGroup)
                    bindVoucherGroup(groupedVouchers["Companion"], companionVoucherGroup)

                    if (!screenTracked) {
                        AnalyticsTracker.trackScreen(
                                AnalyticsSite.SCREENLOAD,
                                "profile:limitedmembervouchers",
                                mapOf("totalVouchers" to vouchers.size.toString())
                        )
                        screenTracked = true
                    }
                    loading = false
                }, Consumer { throwable ->
                    if (throwable is UnauthorizedException) {
                        findNavController().navigate(
                                AppNavDirections.toSignIn(showSignInFragment = true)
                        )
                    } else {
                        loading = false
                        // Connectivity is checked when the error arrives, to choose between the
                        // service-unavailable and no-network messages.
                        val networkActive = Network.getInstance().isConnected()
                        swipeToRefreshLayout.visibility = View.GONE
                        if (networkActive) {
                            retryErrorMessage.setText(R.string.service_unavailable)
                        } else {
                            retryErrorMessage.setText(R.string.no_network)
                        }
                        retryLoadingVouchers.visibility = View.VISIBLE
                    }
                    // Runs for every error, the unauthorized case included.
                    AppUtils.logError("Unable to fetch member vouchers", throwable)
                }, Action {
                    // The completion action runs only after the stream completes, not after an
                    // error. The error path instead hides the refresh layout and shows the retry
                    // panel.
                    resetShimmer()
                    setGroupsHighlighted(false)
                    swipeToRefreshLayout.isRefreshing = false
                }
                )
        compositeDisposable.add(disposable)
    }

    // The highlighted state is the placeholder: the ripple background is removed, white fills are
    // put behind the name and expiry text, and the count is set to 1 until bindVoucherGroup writes
    // the real count. The normal state restores the ripple background and clears both text
    // backgrounds.
    fun setGroupHighlight(voucherGroupView: ProfileVoucherGroupView, highlighted: Boolean) {
        if (highlighted) {
            voucherGroupView.background = null

            voucherGroupView.findViewById<TextView>(R.id.voucherName)
                    .background = ContextCompat.getDrawable(requireActivity(), R.color.white)

            voucherGroupView.findViewById<TextView>(R.id.voucherExpiry)
                    .background = ContextCompat.getDrawable(requireActivity(), R.color.white)

            voucherGroupView.voucherCount = 1
        } else {
            voucherGroupView.background = ContextCompat.getDrawable(requireActivity(), R.drawable.rect_ripple)

            voucherGroupView.findViewById<TextView>(R.id.voucherName)
                    .background = null

            voucherGroupView.findViewById<TextView>(R.id.voucherExpiry)
                    .background = null
        }
    }

    // The tier banner and the information text are shown as alternatives. Both link views are
    // hidden first, then only the given textView is shown, so exactly one link is visible.
    fun setupRewardsLink(
        textView: TextView,
        @DrawableRes iconResource: Int,
        @StringRes bannerTextResource: Int,
        @StringRes internalTextResource: Int,
        link: String,
        isPlatOrGold: Boolean
    ) {
        if (isPlatOrGold) {
            profileBannerIcon.visibility = View.VISIBLE
            profileBanner.visibility = View.VISIBLE
            profileBannerIcon.setImageResource(iconResource)
            profileBanner.setText(bannerTextResource)
            informationText.visibility = View.GONE
        } else {
            profileBannerIcon.visibility = View.GONE
            profileBanner.visibility = View.GONE
            informationText.visibility = View.VISIBLE
        }

        solvilioGoldAndPlatRewardsLink.visibility = View.GONE
        solvilioRewardsLink.visibility = View.GONE
        textView.visibility = View.VISIBLE

        val linkSpan = getString(internalTextResource) to link
        val linkSpanPairs = listOf(linkSpan)

        // The text is upper-cased, but the span end below uses the length of the original string.
        val text = linkSpanPairs.first().first.toUpperCase()
        val span = SpannableString(text)

        // Set ClickSpans over each link.

        linkSpanPairs.forEach { linkSpanPair ->
            val linkStartIndex = 0
            val linkEndIndex = linkSpanPair.first.length

            // The span covers the whole text, from 0 to the string length; VoucherLinkSpan
            // receives the pair, this fragment and the span itself.
            span.setSpan(
                    VoucherLinkSpan(linkSpanPair, this, span),
                    linkStartIndex,
                    linkEndIndex,
                    0
            )
        }

        // LinkMovementMethod lets the clickable span in the text respond to touches.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(span, TextView.BufferType.SPANNABLE)
    }

    // Orders vouchers by expiryDate using compareValues, with null values first; bindVoucherGroup
    // uses it to find the earliest expiry.
    private class ExpiryDateComparator : Comparator<MemberVoucher> {
        override fun compare(a: MemberVoucher, b: MemberVoucher): Int {
            return compareValues(a.expiryDate, b.expiryDate)
        }
    }
}
