/*
 * Shows the signed-in member's rewards profile: the qualifying-spend ring for the next tier, the
 * next award milestones, current and next tier benefits, and a partners link. The two
 * ProfileService streams are fetched together and zipped. The loading skeleton is shown while they
 * load, then onRewardsLoaded fills each section, or the error handler picks the auth screen, an
 * offline message or a service-unavailable message. The section backgrounds alternate through one
 * shared toggle, useWhiteBackground. It is reset on each load and flipped by every
 * alternateBackground call, so the order of those calls sets each section's color.
 */
package com.solvilio.views.profile

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.solvilio.Keep
import app.core.NavGraphDirections
import app.core.analytics.AnalyticsTracker
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import app.common.service.ProfileService
import app.core.util.Logger
import app.core.utils.TooltipDialog
import app.core.util.formatDisplayDate
import com.solvilio.util.formatNBookDateRange
import com.solvilio.util.getAppLocale
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import app.core.views.ProgressBarAnimation
import app.core.views.profile.CurrentTierLearnMoreListener
import app.support.android.extensions.formatEarnRate
import com.solvilio.views.navigateSafely
import com.solvilio.StateKeeper.restoreState
import com.solvilio.StateKeeper.saveState

import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.LiveDataEvent
import com.solvilio.model.profile.BaseTier
import com.solvilio.model.profile.NextTier
import com.solvilio.model.profile.RewardsAccount
import com.solvilio.model.profile.RewardsAccountDetails
import com.solvilio.views.SecureWindow
import com.solvilio.views.authentication.AuthenticationViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.math.RoundingMode
import java.text.NumberFormat

import kotlinx.android.synthetic.main.fragment_profile_rewards.*

import org.joda.time.DateTime

/**
 * Each onResume, pull-to-refresh, retry or successful sign-in reloads both rewards streams into
 * one shared subscription set, and only the latest load stays subscribed.
 */
class ProfileRewardsFragment : BaseFragment() {
    /**
     * Holds the one active rewards load; loadRewards and onPause clear it so an earlier request
     * can no longer touch the views.
     */
    private val disposables = CompositeDisposable()

    /**
     * Hides the bottom navigation bar and keeps the window secure for as long as this screen
     * shows.
     */
    override val navInfo: NavInfo = NavInfo(showBottomNavBar = false, secureWindow = SecureWindow.ALWAYS_SECURE)

    /**
     * Set after the first qualifying-spend analytics event, so later reloads on this instance do
     * not send it again.
     */
    @Keep
    private var qualifyingSpendTracked = false
    /**
     * Toggle read and flipped by alternateBackground; onRewardsLoaded resets it to true before
     * laying out the sections.
     */
    private var useWhiteBackground = true

    /**
     * Grouping formatter in the app locale, used for all amounts; onViewCreated sets its rounding
     * mode to HALF_UP.
     */
    private val currencyFormatter = NumberFormat.getNumberInstance(getAppLocale())

    /**
     * Stops the shimmer skeleton and brings back the refreshable content, undoing
     * showProgressDialog.
     */
    override fun hideProgressDialog() {
        rewardsLoadingSkeletonShimmer.stopShimmer()
        rewardsLoadingSkeletonShimmer.visibility = View.GONE
        swipeToRefreshLayout.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_rewards, container, false)
    }

    /**
     * Clearing here drops any request still in flight, so no result lands on a paused screen;
     * onResume starts a fresh load.
     */
    override fun onPause() {
        disposables.clear()

        super.onPause()
    }

    /**
     * Each time the screen returns to the foreground it is either closed or refreshed.
     */
    override fun onResume() {
        super.onResume()

        // A signed-out user is sent back, and no rewards request is made.
        if (!ProfileService.getInstance().isLoggedIn()) {
            findNavController().popBackStack()
            return
        }

        // Passes false; only pull-to-refresh, retry and a successful sign-in pass true to
        // ProfileService.
        loadRewards(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        saveState(this, outState)
    }

    /**
     * Wires the refresh, tooltip, partner and retry controls, builds the two section backgrounds,
     * logs the screen load, and listens for the sign-in result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores state before any listener or load runs, so the restored values are already in
        // place when the data arrives.
        restoreState(this, savedInstanceState)

        swipeToRefreshLayout.setColorSchemeResources(R.color.accent)
        swipeToRefreshLayout.setOnRefreshListener {
            // The swipe spinner is turned off at once because loadRewards shows its own shimmer
            // skeleton and hides this layout while it loads.
            swipeToRefreshLayout.isRefreshing = false

            // Offline refreshes only show a toast and leave the data already on screen in place.
            if (isNetworkAvailable()) {
                loadRewards(true)
            } else {
                Toast.makeText(activity, R.string.profile_offline, Toast.LENGTH_LONG).show()
            }
        }

        // Both drawables must exist before any load finishes, because alternateBackground returns
        // one of these lateinit fields.
        whiteBackground = ColorDrawable(this.resources.getColor(R.color.white))
        offColorBackground = ColorDrawable(this.resources.getColor(R.color.vancouver_mist))
        currencyFormatter.roundingMode = RoundingMode.HALF_UP

        qualifyingFlightSpendInfoTooltip.setOnClickListener(
            QualifyingSpendTooltipListener()
        )

        milestoneTitleTooltip.setOnClickListener {
            TooltipDialog.show(
                requireActivity(),
                R.string.profile_rewards_next_milestones_title,
                R.string.profile_rewards_next_milestones_tooltip_body,
                emptyList()
            )
        }

        partnersButton.setOnClickListener {
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "profile:rewards:partners"
            )
            EventBusWrapper.post(
                LaunchBrowserEvent(
                    requireActivity(),
                    ConfigurationManager.get("cmsRewardsPartners")
                )
            )
        }

        // Retry sends true to ProfileService, the same as pull-to-refresh.
        retryButton.setOnClickListener {
            loadRewards(true)
        }

        AnalyticsTracker.track(AnalyticsSite.SCREENLOAD, "profile:rewards", null)

        // The view model is scoped to the navigation graph, so it is shared with the
        // authentication flow that loadRewards opens on an UnauthorizedException.
        val viewModel: AuthenticationViewModel by navGraphViewModels(R.id.navGraph)
        viewModel.getSignInResult().observe(viewLifecycleOwner, Observer<LiveDataEvent<Boolean>> { event ->
            event.content?.let {
                // A successful sign-in reloads the rewards, and a failed or cancelled one closes
                // this screen.
                if (it) {
                    loadRewards(true)
                } else {
                    findNavController().popBackStack()
                }
            }
        })
    }

    /**
     * Swaps the content for the shimmer skeleton; hideProgressDialog reverses it.
     */
    override fun showProgressDialog() {
        rewardsLoadingSkeletonShimmer.visibility = View.VISIBLE
        rewardsLoadingSkeletonShimmer.startShimmer()
        swipeToRefreshLayout.visibility = View.GONE
    }

    /**
     * Starts a combined fetch of account details and account balance, then sends the paired result
     * to onRewardsLoaded on the main thread.
     */
    private fun loadRewards(pullToRefresh: Boolean) {
        // Reset to zero so each load animates the ring and milestone bar up from empty.
        qualifyingSpendCircle.setProgress(0)
        milestoneProgress.progress = 0
        swipeToRefreshLayout.isRefreshing = false

        showProgressDialog()

        // Cancels any earlier load first, so only this subscription can update the views.
        disposables.clear()
        // zip emits only once both sources have emitted, pairing them in order. An error from
        // either one goes to the error consumer without a result.
        disposables.add(
            Observable.zip(
                ProfileService.getInstance().getRewardsAccountDetails(pullToRefresh),
                ProfileService.getInstance().getRewardsAccount(pullToRefresh),
                BiFunction<RewardsAccountDetails, RewardsAccount, Pair<RewardsAccountDetails, RewardsAccount>> { details, account -> Pair(details, account) }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer<Pair<RewardsAccountDetails, RewardsAccount>> { pair ->
                        this@ProfileRewardsFragment.onRewardsLoaded(pair.first, pair.second)
                    },
                    Consumer<Throwable> { throwable ->
                        swipeToRefreshLayout.isRefreshing = false

                        hideProgressDialog()

                        // An expired or missing session opens authentication, and the sign-in
                        // observer in onViewCreated then reloads or closes the screen.
                        if (throwable is UnauthorizedException) {
                            navigateSafely(findNavController(), NavGraphDirections.actionGlobalAuthentication())
                        } else {

                            // Check if offline or it's a network connection error...
                            if (!Network.getInstance().isConnected()) {
                                // false picks the offline message in showErrorState.
                                this@ProfileRewardsFragment.showErrorState(false)
                            } else {
                                // Online, so the service failed; log the issue
                                Logger.error(
                                    "solvilio.ProfileManagement",
                                    "failed to fetch solvilio reward details",
                                    throwable
                                )
                                // Display proper error message
                                this@ProfileRewardsFragment.showErrorState(true)
                            }
                        }
                    },
                    Action {
                        // On completion the skeleton is hidden, as it is on error, so it never
                        // stays up once the streams end.
                        swipeToRefreshLayout.isRefreshing = false
                        hideProgressDialog()
                    }
                )
        )
    }

    /**
     * Fills each section in a fixed order, which matters because every alternateBackground call
     * flips the shared toggle. With milestones shown, the calls give off-color (discarded), white
     * for current tier, off-color for next tier, white for partners. Without milestones, current
     * tier gets off-color and every later section shifts by one.
     */
    private fun onRewardsLoaded(details: RewardsAccountDetails, account: RewardsAccount) {
        // Without a current tier nothing can be drawn, so the service-unavailable error is shown
        // and the other sections keep their old state.
        if (details.getCurrentTier() == null) {
            showErrorState(true)
            return
        }

        // Reset so the first alternateBackground call returns the off-color drawable.
        useWhiteBackground = true
        profileRewardsContainerGroup.visibility = View.VISIBLE
        profileRewardsErrorContainer.visibility = View.GONE

        // Qualifying spend circle, filled only when there is a next tier
        details.getNextTier()?.let { nextTier ->
            val currentAnniversary = details.getCurrentAnniversary()

            // The ring and label take the color of the next tier, not the current one.
            val tierColor = tierColor(nextTier)

            qualifyingSpendCircle.apply {
                ringColor = tierColor
                // The target percentage is passed to ProgressBarAnimation, which also updates the
                // amount text view over one second.
                val milestonePercent = nextTier.requiredForNextTierPercent
                val milestonePercentAnim = ProgressBarAnimation(qualifyingSpendCircle, milestonePercent).apply {
                    duration = 1000
                    interpolator = DecelerateInterpolator(1.5F)
                    textView = qualifyingSpendCircleAmount
                }
                qualifyingSpendCircle.startAnimation(milestonePercentAnim)
            }

            qualifyingSpendLabel
                .backgroundTintList = ColorStateList.valueOf(tierColor)

            qualifyingSpendAmount.text = getString(
                R.string.profile_rewards_qualifying_spend_amount,
                formatCurrency(currentAnniversary?.getCurrentQualifyingSpend())
            )

            nextQualifyingSpendAmount.text =
                formatCurrency(nextTier.requiredForNextTier)

            // Only the two qualified states switch to the qualified group. The two qualifying
            // states just set the label text.
            when (nextTier.stateType) {
                NextTier.StateType.QUALIFYING ->
                    nextQualifyingFlightSpendLabel.text = getString(
                        R.string.profile_rewards_qualifying_flight_spend_next_qualifying_label,
                        nextTier.tierDisplay
                    )

                NextTier.StateType.REQUALIFYING ->
                    nextQualifyingFlightSpendLabel.text = getString(
                        R.string.profile_rewards_qualifying_flight_spend_next_requalifying_label,
                        nextTier.tierDisplay
                    )

                NextTier.StateType.QUALIFIED -> {
                    nextQualifiedFlightSpendLabel.text = getString(
                        R.string.profile_rewards_qualifying_flight_spend_next_qualified_label,
                        nextTier.tierDisplay
                    )

                    nextQualifyingGroup.visibility = View.GONE
                    nextQualifiedGroup.visibility = View.VISIBLE
                }

                NextTier.StateType.REQUALIFIED -> {
                    nextQualifiedFlightSpendLabel.text = getString(
                        R.string.profile_rewards_qualifying_flight_spend_next_requalified_label,
                        nextTier.tierDisplay
                    )

                    nextQualifyingGroup.visibility = View.GONE
                    nextQualifiedGroup.visibility = View.VISIBLE
                }
            }

            // The anniversary year is shown as a date range, and the accessibility text reads its
            // start and end dates one by one.
            rewardsYearTextView.text = DateTime(currentAnniversary?.getCurrentAnniversaryStartDate()).formatNBookDateRange(
                DateTime(currentAnniversary?.getCurrentAnniversaryEndDate()),
                true
            )

            rewardsYearTextView.contentDescription = getString(
                R.string.profile_rewards_qualifying_spend_year_accessibility,
                formatDisplayDate(currentAnniversary?.getCurrentAnniversaryStartDate()?.let { DateTime(it) }),
                formatDisplayDate(currentAnniversary?.getCurrentAnniversaryEndDate()?.let { DateTime(it) })
            )
        }

        // Next milestones section
        details.getCurrentTier()?.let { currentTier ->
            val awards = details.getNextAwardList()
            // A null award list hides the milestones; an empty one is hidden below.
            milestoneContainer.visibility = if (awards != null) View.VISIBLE else View.GONE

            if (awards != null) {
                if (awards.isNotEmpty()) {
                    val tierColor = tierColor(currentTier)

                    // A leading award with zero spend required is skipped. For example, awards
                    // [zero-spend, A, B, C] show A as next, B as second and C as third, while a
                    // list holding only the zero-spend award hides the section.
                    val firstMilestone = if (awards[0].awardSpendRequired == 0) 1 else 0
                    if (awards.size > firstMilestone) {
                        // Called only to flip the background toggle; the returned drawable is not
                        // used.
                        alternateBackground()

                        val firstAward = awards[firstMilestone]
                        milestoneNextAward.text = firstAward.awardDisplay

                        // Progress step size depends on the amount required for the next award
                        val amountOverNext = 4000
                        // Step size: 2000 when more than 4000 is required for the next award,
                        // otherwise 4000. It becomes the bar's maxProgress.
                        val awardStep = if (firstAward.requiredForNextAward > amountOverNext) {
                            2000
                        } else amountOverNext

                        // Worked example: requiredForNextAward 5000 and awardSpendRequired 1500
                        // give step 2000, remaining 3500, 3500 % 2000 = 1500, and 1500 * 100 /
                        // 2000 = 75 percent. A requirement of zero gives 0 and avoids the
                        // remainder path.
                        val remainingAmount = firstAward.requiredForNextAward - firstAward.awardSpendRequired
                        val percentFull = if (firstAward.requiredForNextAward != 0) remainingAmount % awardStep * 100 / awardStep else 0

                        ProgressBarAnimation(milestoneProgress, percentFull).apply {
                            duration = 1000
                            interpolator = DecelerateInterpolator(1.5F)
                            textView = milestoneRemainingAmount
                            maxProgress = awardStep
                            formatAsAmount = true
                            spendRequired = firstAward.awardSpendRequired
                            formatter = currencyFormatter
                            milestoneProgress.progressTintList = ColorStateList.valueOf(tierColor)

                            // Progress drawable matches the current tier
                            milestoneProgress.progressDrawable = resources.getDrawable(when {
                                currentTier.isPlatinum -> R.drawable.rounded_progress_bar_platinum
                                currentTier.isGold -> R.drawable.rounded_progress_bar_gold
                                currentTier.isSilver -> R.drawable.rounded_progress_bar_silver
                                else -> R.drawable.rounded_progress_bar_teal
                            })

                            milestoneProgress.startAnimation(this)
                        }
                        nextMilestoneAwardIcon.setColorFilter(tierColor)

                        // The second and third milestones come from the entries after the chosen
                        // first one, and each row is hidden when its entry is missing.
                        val subsequentAward1 = awards.getOrNull(firstMilestone+1)
                        if (subsequentAward1 == null) {
                            milestoneSubsequentTitle.visibility = View.GONE
                            secondMilestoneAwardGroup.visibility = View.GONE
                        } else {
                            milestoneSubsequentTitle.visibility = View.VISIBLE
                            secondMilestoneAwardGroup.visibility = View.VISIBLE
                            secondMilestoneAward.text = getString(
                                R.string.profile_rewards_next_milestone_subsequent_award_text,
                                formatCurrency(subsequentAward1.awardSpendRequired),
                                subsequentAward1.awardDisplay
                            )
                        }

                        val subsequentAward2 = awards.getOrNull(firstMilestone+2)
                        if (subsequentAward2 == null) {
                            thirdMilestoneAwardGroup.visibility = View.GONE
                        } else {
                            thirdMilestoneAwardGroup.visibility = View.VISIBLE
                            thirdMilestoneAward.text = getString(
                                R.string.profile_rewards_next_milestone_subsequent_award_text,
                                formatCurrency(subsequentAward2.awardSpendRequired),
                                subsequentAward2.awardDisplay
                            )
                        }

                    } else {
                        milestoneContainer.visibility = View.GONE
                    }
                } else {
                    milestoneContainer.visibility = View.GONE
                }
            }
        }

        // Rewards benefits section (current)
        details.getCurrentTier()?.let { tier ->
            val previousAnniversary = details.getPreviousAnniversary()

            // Current-tier section: title, balance, last year's spend, earn rates and, for
            // non-teal tiers, a benefits list.
            currentTierContainer.background = alternateBackground()

            currentTierTitle.text = getString(
                R.string.profile_rewards_current_tier_overview_title,
                tier.getTierDisplay()
            )

            currentTierSolviLioDollarsValue.text = getString(
                R.string.profile_rewards_solvilio_dollars_amount,
                formatCurrency(account.wsdBalance.toInt())
            )

            // A missing previous anniversary gives null, which formatCurrency shows as a dash. A
            // value whose conversion throws NumberFormatException shows as 0.
            val spentValue = try {
                previousAnniversary?.previousQualifyingSpend?.toInt()
            } catch (e: NumberFormatException) {
                0
            }

            currentTierPreviousYearSpendValue.text = getString(
                R.string.profile_rewards_qualifying_spend_amount,
                formatCurrency(spentValue)
            )

            currentFlightEarnRateValue.text =
                formatEarnRate(tier.getFlightEarnRate())
            currentVacationEarnRateValue.text =
                formatEarnRate(tier.getVacationEarnRate())

            // Teal tiers show no benefits group.
            if (tier.isTeal) {
                currentTierBenefitsGroup.visibility = View.GONE
            } else {
                // The label is the first Header entry's text, or empty when the list or header is
                // missing.
                val benefitType = tier.getCurrentTierBenefitsList()?.let { benefitList ->
                    val headers =
                        benefitList.filter { benefit -> benefit.contentType.equals("Header", true) }
                    headers.getOrNull(0)?.contentDisplay
                } ?: ""
                currentTierBenefitsLabel.text = benefitType

                currentTierBenefitsGroup.visibility = View.VISIBLE
                // Cleared before adding so repeated loads do not stack duplicate benefit rows.
                currentTierBenefitsContainer.removeAllViews()

                tier.getCurrentTierBenefitsList()?.let { benefitList ->
                    val contentList =
                        benefitList.filter { benefit -> benefit.contentType.equals("Text", true) }
                    contentList.forEach { content ->
                        val benefitView = TextView(requireActivity())
                        benefitView.text = getString(
                            R.string.profile_rewards_tier_benefits_item, content.contentDisplay
                        )
                        currentTierBenefitsContainer.addView(benefitView)
                    }
                }

                currentTierContainer.invalidate()
            }

            // Hidden by default each load. It is shown only when the last URL entry has a display
            // URL, and that entry also sets the click target.
            currentTierBenefitsLearnMore.visibility = View.GONE
            tier.getCurrentTierBenefitsList()?.lastOrNull {
                benefit -> benefit.contentType.equals("URL", true)
            }?.apply {
                this.getURLDisplay()?.let { urlDisplay ->
                    currentTierBenefitsLearnMore.setOnClickListener(
                        CurrentTierLearnMoreListener(
                            urlDisplay,
                            this@ProfileRewardsFragment
                        )
                    )
                    currentTierBenefitsLearnMore.visibility = View.VISIBLE
                }
            }
        }

        // Rewards benefits section (next)
        // Nothing to show when the next tier equals the current tier.
        if (details.getCurrentTier() != null && details.getNextTier()?.tier != details.getCurrentTier()?.tier) {
            val nextTier = details.getNextTier()
            nextTierContainer.visibility = View.VISIBLE
            nextTierContainer.background = alternateBackground()

            nextTierTitle.text = getString(
                R.string.profile_rewards_next_tier_overview,
                nextTier?.tierDisplay
            )

            nextFlightEarnRateValue.text =
                formatEarnRate(nextTier?.getFlightEarnRate())
            nextVacationEarnRateValue.text =
                formatEarnRate(nextTier?.getVacationEarnRate())

            val benefitType = nextTier?.getNextTierBenefitsList()?.let { benefits ->
                val headers =
                    benefits.filter { benefit -> benefit.contentType.equals("Header", true) }
                headers.getOrNull(0)?.contentDisplay
            } ?: ""
            nextTierBenefitsLabel.text = benefitType

            // Cleared for the same reason as the current benefits container, so reloads do not
            // duplicate rows.
            nextTierBenefitsContainer.removeAllViews()

            nextTier?.getNextTierBenefitsList()?.let { benefitList ->
                val contentList =
                    benefitList.filter { benefit -> benefit.contentType.equals("Text", true) }
                contentList.forEach { content ->
                    val benefitView = TextView(requireActivity())
                    benefitView.text = getString(
                        R.string.profile_rewards_tier_benefits_item, content.contentDisplay
                    )
                    nextTierBenefitsContainer.addView(benefitView)
                }
            }

            nextTierBenefitsLearnMore.visibility = View.GONE
            nextTier?.getNextTierBenefitsList()?.lastOrNull { benefit ->
                benefit.contentType.equals("URL", true)
            }?.getURLDisplay()?.let { urlDisplay ->
                nextTierBenefitsLearnMore.visibility = View.VISIBLE
                nextTierBenefitsLearnMore.setOnClickListener(CurrentTierLearnMoreListener(urlDisplay, this))
            }
        } else {
            nextTierContainer.visibility = View.GONE
        }

        // The partners section takes the next color after whichever sections flipped the toggle
        // above.
        partnersContainer.background = alternateBackground()

        // Track Qualifying Spend metric data
        if(!qualifyingSpendTracked) {
            // Reads raw positions 0 to 2 of the award list, without the zero-spend skip applied to
            // the display. Missing values map to null.
            val trackingDataMap = mapOf(
                "percentagetoNext" to details.getNextTier()?.requiredForNextTierPercent?.toString(),
                "achievenextMilestone" to details.getNextAwardList()?.getOrNull(0)
                    ?.awardSpendRequired?.toString(),
                "firstMilestone" to details.getNextAwardList()?.getOrNull(0)?.requiredForNextAward?.toString(),
                "secondMilestone" to details.getNextAwardList()?.getOrNull(1)?.requiredForNextAward?.toString(),
                "thirdMilestone" to details.getNextAwardList()?.getOrNull(2)?.requiredForNextAward?.toString()
            )

            AnalyticsTracker.track(
                AnalyticsSite.SCREENLOAD,
                "profile:qualifyingspend",
                trackingDataMap
            )
            qualifyingSpendTracked = true;
        }
    }

    /**
     * Conditions are checked in order, so the first true flag wins and any tier matching none of
     * them gets teal.
     */
    private fun tierColor(tier: BaseTier): Int {
        return resources.getColor(when {
            tier.isPlatinum -> R.color.platinum
            tier.isGold -> R.color.gold
            tier.isSilver -> R.color.silver
            else -> R.color.teal
        })
    }

    /**
     * Null amounts show as a dash. In an English locale, 12345 becomes "12,345".
     */
    private fun formatCurrency(amount: Int?): String =
        amount?.let { currencyFormatter.format(it) } ?: "—"

    /**
     * Flips first, then returns, so after the reset in onRewardsLoaded the first call gives the
     * off-color drawable.
     */
    private fun alternateBackground(): Drawable {
        useWhiteBackground = !useWhiteBackground

        return if (useWhiteBackground) this.whiteBackground else this.offColorBackground
    }

    /**
     * Assigned in onViewCreated; alternateBackground would throw if it ran before that.
     */
    private lateinit var whiteBackground: ColorDrawable
    private lateinit var offColorBackground: ColorDrawable

    /**
     * Logs the link tap, then posts an event to open the configured rewards terms page in a
     * browser.
     */
    private fun openQualifyingSpendTerms() {
        AnalyticsTracker.track(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "profile:rewards:qualifying-flight-spend"
        )
        EventBusWrapper.post(
            LaunchBrowserEvent(
                requireActivity(),
                ConfigurationManager.get("cmsWjRewardsTerms")
            )
        )
    }

    /**
     * An inner class so it can reach the fragment's activity, strings and
     * openQualifyingSpendTerms. The tooltip's link pairs a label with that call.
     */
    private inner class QualifyingSpendTooltipListener : View.OnClickListener {
        override fun onClick(view: View) {
            AnalyticsTracker.track(
                AnalyticsSite.CUSTOMLINK,
                CustomLink.DEFAULT_LINK_TRACK,
                "profile:rewards:qualifying-spend"
            )
            TooltipDialog.show(
                requireActivity(),
                R.string.profile_rewards_qualifying_flight_spend,
                R.string.profile_rewards_qualifying_flight_spend_tooltip_body,
                listOf(
                    Pair(
                        getString(R.string.profile_rewards_qualifying_flight_spend_tooltip_body_link),
                        { openQualifyingSpendTerms() }
                    )
                )
            )
        }
    }

    /**
     * true shows the service-unavailable text and false the offline text. Both hide the main
     * content, next tier and milestones, and show the retry container, whose button reloads with
     * true.
     */
    private fun showErrorState(serviceNetworkUnavailable: Boolean) {
        AnalyticsTracker.track(
            AnalyticsSite.CUSTOMLINK,
            CustomLink.DEFAULT_LINK_TRACK,
            "profile:rewards:error:serviceNetworkUnavailable"
        )
        profileRewardsContainerGroup.visibility = View.GONE
        nextTierContainer.visibility = View.GONE
        milestoneContainer.visibility = View.GONE
        profileRewardsErrorContainer.visibility = View.VISIBLE
        if (serviceNetworkUnavailable) {
            retryErrorMessage.text = getString(R.string.service_unavailable)
        } else {
            retryErrorMessage.text = getString(R.string.profile_offline)
        }
    }

}
