/*
 * Shows a signed-in member's vouchers for one category as rows grouped by voucher name, each of
 * which can be collapsed or expanded. onResume registers with the event bus and calls
 * loadVouchers. loadVouchers adds placeholder rows under a shimmer, fetches vouchers off the main
 * thread, then filters, sorts and groups them into the shared groups list. The adapter and view
 * holder read that list. Pause unregisters, drops the fetch and resets the loading flag so the
 * next resume loads again. Taps on a row toggle it or post browser and companion events, and the
 * companion event comes back to this fragment.
 */
package com.solvilio.views.profile

import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.solvilio.views.restoreState
import com.solvilio.service.checkin.logError
import com.solvilio.views.navigateSafely
import com.solvilio.views.saveState
import com.solvilio.Keep
import app.core.NavGraphDirections
import app.core.analytics.AnalyticsTracker
import app.common.service.ProfileService
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import app.main.views.profile.ProfileVoucherDetailedFragmentArgs
import app.main.views.profile.ProfileVoucherDetailedFragmentDirections
import com.facebook.shimmer.Shimmer
import com.solvilio.R
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.analytics.CustomLink
import com.solvilio.data.config.ConfigurationManager
import com.solvilio.event.CompanionVoucherSelectedEvent
import com.solvilio.event.navigation.LaunchBrowserEvent
import com.solvilio.exceptions.UnauthorizedException
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.views.SecureWindow
import com.solvilio.views.authentication.AuthenticationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_profile_vouchers_detailed.*
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class ProfileVoucherDetailedFragment : BaseFragment() {
    /**
     * Holds the voucher fetch subscription. Clearing it in onPause stops results from reaching
     * views after the fragment leaves the foreground.
     */
    private val disposables = CompositeDisposable()
    /**
     * Blocks overlapping fetches. It is reset on success, on non-authorization errors, on pause
     * and on a sign-out event. After an UnauthorizedException it stays set until onPause.
     */
    private var loading = false
    /**
     * Scoped to the navGraph graph, so this is the same AuthenticationViewModel instance that
     * other destinations in that graph see.
     */
    private val authViewModel by navGraphViewModels<AuthenticationViewModel>(R.id.navGraph)

    /**
     * One row: vouchers sharing a name, plus whether the row is collapsed. Only the collapsed flag
     * is written when the object is serialized.
     */
    class Collapsible(
        var collapsed: Boolean,
        groupedVouchers: List<MemberVoucher>
    ): Serializable {
        // Not serialized; empty after the state is restored
        @Transient
        private val vouchers: List<MemberVoucher>? = groupedVouchers

        // Java deserialization skips the constructor, so the transient field comes back null
        // despite its initializer. This getter turns that into an empty list, which
        // onBindViewHolder then renders as a placeholder.
        val groupedVouchers: List<MemberVoucher>
            get() = vouchers ?: emptyList()
    }

    /**
     * Index in this list equals adapter position. The list is replaced as a whole; only a group's
     * collapsed flag is changed in place.
     */
    @field:Keep
    private var groups: List<Collapsible> = emptyList()

    override val navInfo = NavInfo(secureWindow = SecureWindow.SECURE_WHEN_SIGNED_IN)

    private val navArgs: ProfileVoucherDetailedFragmentArgs by navArgs()

    /**
     * Must be one of ProfileVoucherFragment.voucherCategories, otherwise onViewCreated leaves the
     * screen.
     */
    private val screenCategory: String
        get() = navArgs.category

    /**
     * The action button posts CompanionVoucherSelectedEvent as sticky, and this subscription is
     * sticky too. So an event posted before registration is delivered as soon as onResume
     * registers.
     */
    @Subscribe(sticky = true)
    @Suppress("UNUSED")
    fun companionVoucherSelected(event: CompanionVoucherSelectedEvent) {
        findNavController().navigateSafely(ProfileVoucherDetailedFragmentDirections
            .actionCompanion(true, null))
    }

    /**
     * Runs when the fetch completes. It swaps to an alpha shimmer with base alpha 1.0 so the rows
     * show at full opacity, then stops it. The view holder's click guards check isShimmerStarted,
     * so stopping it makes rows tappable again.
     */
    private fun refreshAdapter() {
        profileVoucherDetailedShimmer.setShimmer(
            Shimmer.AlphaHighlightBuilder()
                .setAutoStart(false)
                .setBaseAlpha(1.0f)
                .build()
        )
        profileVoucherDetailedShimmer.stopShimmer()

        profileVoucherRecyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Shared by pull-to-refresh and the retry button. It shows the list again, since the error
     * path hides it, and forces a refreshed fetch. When offline it only shows a toast.
     */
    private fun refreshIfOnline() {
        if (Network.getInstance().isOnline) {
            swipeToRefreshLayout.visibility = View.VISIBLE
            loadVouchers(true)
        } else {
            Toast.makeText(requireActivity(), R.string.profile_offline, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_vouchers_detailed, container, false)
    }

    /**
     * Clearing the disposables drops an in-flight fetch before its callbacks can reset loading.
     * Resetting it here keeps the loadVouchers call in onResume from returning early.
     */
    override fun onPause() {
        super.onPause()
        EventBusWrapper.bus.unregister(this)
        disposables.clear()
        loading = false
    }

    /**
     * Registers before loading, so a pending sticky companion event is handled on return to this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        EventBusWrapper.bus.register(this)
        loadVouchers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        saveState(outState)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Not signed in or an unknown category leaves the screen. If there is nothing to pop, the
        // activity is finished instead. The return skips all view setup.
        if (!ProfileService.getInstance().isSignedIn || !ProfileVoucherFragment.voucherCategories.contains(screenCategory)) {
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
            return
        }

        // Runs before the adapter is attached. Restored groups keep their collapsed flags but have
        // empty voucher lists.
        restoreState(savedInstanceState)

        // Categories that pass the check above but are not listed here get the generic vouchers
        // title.
        val titleRes = when (screenCategory) {
            "Seat" -> R.string.profile_voucher_info_screen_title_seat
            "Lounge" -> R.string.profile_voucher_info_screen_title_lounge
            "Companion" -> R.string.profile_voucher_info_screen_title_companion
            else -> R.string.profile_member_menu_vouchers
        }
        findNavController().currentDestination?.label = getString(titleRes)

        val links = listOf(
            getString(R.string.profile_voucher_how_to_earn_link_wj_rewards_text) to
                    ConfigurationManager.getInstance()
                        .getConfiguredUrl("cmsRewardBenefits")
        )
        // The spannable uses the view's current text in upper case. Each span runs from index 0
        // for the length of the link string. For example, a 12-character link text makes only the
        // first 12 characters clickable.
        val spannable = SpannableString(solvilioRewardsLink.text.toString().toUpperCase())
        for ((linkText, url) in links) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    EventBusWrapper.bus.post(LaunchBrowserEvent(requireActivity(), url))
                }
            }, 0, linkText.length, 0)
        }
        // ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        solvilioRewardsLink.movementMethod = LinkMovementMethod.getInstance()
        solvilioRewardsLink.setText(spannable, TextView.BufferType.SPANNABLE)

        swipeToRefreshLayout.setColorSchemeResources(R.color.accent)
        // The spinner is cleared at once because the shimmer shows the loading state instead.
        swipeToRefreshLayout.setOnRefreshListener {
            swipeToRefreshLayout.isRefreshing = false
            refreshIfOnline()
        }

        retryButton.setOnClickListener {
            retryLoadingVouchersDetailed.visibility = View.GONE
            refreshIfOnline()
        }

        // Turning off change animations keeps notifyItemChanged from cross-fading a toggled row.
        // This lets the view holder's TransitionSet animate the resize instead.
        profileVoucherRecyclerView.itemAnimator?.let {
            if (it is SimpleItemAnimator) {
                it.supportsChangeAnimations = false
                it.moveDuration = 200L
            }
        }

        // When the event carries a value, loading is reset. A failed sign-out pops the screen; a
        // successful one reloads.
        authViewModel.getSignOutEvent().observe(viewLifecycleOwner, Observer {
            it.content?.let { successful ->
                loading = false
                if (!successful) findNavController()
                    .popBackStack()
                else loadVouchers()
            }
        })

        profileVoucherRecyclerView.layoutManager =
            LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        profileVoucherRecyclerView.adapter = VoucherAdapter()
    }

    /**
     * isPullToRefresh is passed to ProfileService.getVouchers. Calls made while a fetch is in
     * flight do nothing.
     */
    private fun loadVouchers(isPullToRefresh: Boolean = false) {
        if (loading) return 
        loading = true
        
        // Placeholder groups shown under the shimmer while loading
        val numToAdd = 2 - groups.size
        // Pads the list to at least two rows so the shimmer has shapes to cover. Empty groups gets
        // 2 placeholders, one group gets 1, and three or more get none. Each placeholder voucher
        // carries only the category.
        if (numToAdd > 0) groups += List(numToAdd) {
            val voucher = MemberVoucher()
            voucher.category = screenCategory
            Collapsible(true, listOf(voucher))
        }

        profileVoucherRecyclerView.adapter?.notifyDataSetChanged()

        // Animates the visibility changes made by this load, such as the error panel being hidden
        // later.
        TransitionManager.beginDelayedTransition(view as ViewGroup)
        // Base and highlight use the same silver, so the shimmer shows as a pulse of alpha and
        // intensity rather than a colour sweep.
        profileVoucherDetailedShimmer.setShimmer(Shimmer.ColorHighlightBuilder()
            .setBaseColor(ContextCompat.getColor(requireContext(), R.color.silver))
            .setHighlightColor(ContextCompat.getColor(requireContext(), R.color.silver))
            .setAutoStart(false)
            .setDuration(1500)
            .setHighlightAlpha(0.5f)
            .setRepeatDelay(100)
            .setIntensity(0.45f)
            .build())
        profileVoucherDetailedShimmer.startShimmer()
        swipeToRefreshLayout.isRefreshing = false
        
        disposables += ProfileService.getInstance().getVouchers(isPullToRefresh)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                retryLoadingVouchersDetailed.visibility = View.GONE
                // Sorting by name, then expiryDate, together with groupBy keeping first-seen key
                // order, yields groups in name order. Within each group the vouchers are in expiry
                // order, so the first one has the earliest date that sorts first.
                val fullList = it.filter { it.category == screenCategory }
                    .sortedWith(compareBy<MemberVoucher>({ it.name }, { it.expiryDate }))
                // Inside mapIndexed, groups is still the old list, so the new group at index i
                // takes the collapsed flag of the old entry at i. For example, if row 1 was
                // expanded, the new row 1 is expanded even when its name differs. Placeholders
                // pass on collapsed = true.
                groups = fullList.groupBy { it.name }.values
                    .mapIndexed { index: Int, list: List<MemberVoucher> ->
                        groups
                            .elementAtOrNull(index)?.run {
                                Collapsible(collapsed, list)
                            } ?: Collapsible(true, list)
                    }
                if (groups.isEmpty()) noVouchersMessage.visibility = View.VISIBLE
                else noVouchersMessage.visibility = View.GONE
                profileVoucherRecyclerView.adapter?.notifyDataSetChanged()
            // Reset only after groups and the views are updated, so a new load cannot start in
            // between.
            loading = false
            }, {
                // returnAfterSignIn asks to come back here after sign-in. loading is not reset on
                // this path.
                if (it is UnauthorizedException) {
                    findNavController().navigate(NavGraphDirections.actionSignIn(returnAfterSignIn = true))
                } else {
                    loading = false

                    val isOnline = Network.getInstance().isOnline

                    // Hides the list and the empty message and shows the retry panel. Its text
                    // depends on connectivity at the moment of the error.
                    swipeToRefreshLayout.visibility = View.GONE
                    noVouchersMessage.visibility = View.GONE

                    if(isOnline){
                        retryErrorMessage.setText(R.string.service_unavailable)
                    }else {
                        retryErrorMessage.setText(R.string.no_network)
                    }
                    retryLoadingVouchersDetailed.visibility = View.VISIBLE
                }
                // Runs for every error, including the unauthorized case.
                logError("Unable to fetch member vouchers", it)
            }, {
                // RxJava calls this only when the stream completes without error, after the last
                // list has been delivered.
                refreshAdapter()
                swipeToRefreshLayout.isRefreshing = false
            })
    }

    /**
     * Listeners are set once per holder and look up groups by adapterPosition at click time, so
     * they follow rebinding.
     */
    inner class VoucherViewHolder(itemView: View, val activity: Activity) : RecyclerView.ViewHolder(itemView) {
        val voucherName: TextView = itemView.findViewById(R.id.voucherName)
        val voucherExpiry: TextView = itemView.findViewById(R.id.voucherExpiry)
        val voucherCount: TextView = itemView.findViewById(R.id.voucherDetailedCount)
        val voucherDescription: TextView = itemView.findViewById(R.id.voucherDescription)
        val actionButton: TextView = itemView.findViewById<Button>(R.id.voucherAction)
        val expiryQuantity: TextView = itemView.findViewById(R.id.expiryQuantity)

        val expandButton: ImageView = itemView.findViewById(R.id.itemMemberVoucherExpandButton)
        val container: ConstraintLayout = itemView.findViewById(R.id.itemContainer)

        init {
            container.setOnClickListener {
                // Ignores taps while rows may still be placeholders.
                if (profileVoucherDetailedShimmer.isShimmerStarted) return@setOnClickListener 
                val collapsible = groups[adapterPosition]
                collapsible.collapsed = !collapsible.collapsed 

                // The Fade excludes the action button and ChangeBounds animates the row resizing.
                // The transition is started before notifyItemChanged so that the rebind's changes
                // are captured.
                val transition = TransitionSet()
                    .setOrdering(TransitionSet.ORDERING_TOGETHER)
                    .setDuration(200)
                    .addTransition(Fade().excludeTarget(actionButton, true))
                    .addTransition(ChangeBounds())

                TransitionManager.beginDelayedTransition(
                    container,
                    transition
                )

                profileVoucherRecyclerView.adapter?.notifyItemChanged(
                    adapterPosition
                )
            }

            actionButton.setOnClickListener {
                if (profileVoucherDetailedShimmer.isShimmerStarted) return@setOnClickListener 
                // The first voucher of the group decides the action, matching the voucher that
                // onBindViewHolder shows.
                val voucher = groups[adapterPosition].groupedVouchers.first()
                when {
                    // Handled by companionVoucherSelected in this fragment while it is registered.
                    voucher.isCompanion -> EventBusWrapper.bus.postSticky(CompanionVoucherSelectedEvent(voucher))
                    voucher.learnMoreUrl != null -> {
                        when {
                            // Only lounge and prs vouchers are tracked; other learn-more links
                            // open without an analytics call.
                            voucher.isLounge -> AnalyticsTracker.trackCustomAction(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:lounge-vouchers-learnmore")
                            voucher.isPrs -> AnalyticsTracker.trackCustomAction(AnalyticsSite.CUSTOMLINK, CustomLink.DEFAULT_LINK_TRACK, "profile:advanceseatselection-learnmore")
                        }
                        EventBusWrapper.bus.post(LaunchBrowserEvent(requireActivity(), voucher.learnMoreUrl))
                    }
                }
            }
        }
    }

    inner class VoucherAdapter : RecyclerView.Adapter<VoucherViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VoucherViewHolder =
            VoucherViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_member_voucher,
                    parent,
                    false
                ),
                requireActivity()
            )

        override fun getItemCount(): Int = groups.size

        /**
         * Binds the group's first voucher. If the group is empty, as after restoring state, it
         * binds a blank voucher with only the category set.
         */
        override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
            (groups[position].groupedVouchers.firstOrNull()
                ?: MemberVoucher().also { it.category = screenCategory }).apply {
                with(holder) {
                    voucherName.apply {
                        text = name
                        // Visibility is changed only for Companion; other categories keep whatever
                        // the layout or a recycled row left.
                        if (screenCategory == "Companion") visibility = View.VISIBLE
                    }
                    // Inside its own initializer the local description is not yet in scope, so
                    // $description reads the voucher's description. The two trailing spaces on
                    // each line go into the text along with the line breaks.
                    var description = """
                        ${getString(R.string.profile_voucher_number)} $accountNumber  
                        ${getString(R.string.profile_voucher_description)} $description
                    """

                    val validOnString = validOnDisplay?.run {
                        """
                        Valid $this
                    """
                    }

                    // Appends the valid-on text on a new line only when validOnDisplay is
                    // non-null.
                    description = validOnString?.run {
                        "$description  \n$this"
                    } ?: description

                    // trimIndent removes the shared leading indentation and the blank first and
                    // last lines of the raw strings.
                    voucherDescription.text = description.trimIndent()
                    
                    if (isCompanion
                    ) {
                        actionButton.visibility = View.VISIBLE
                        actionButton.text = getString(R.string.profile_voucher_action_manage)
                    } else if (learnMoreUrl != null) {
                        actionButton.visibility = View.VISIBLE
                        actionButton.text = getString(R.string.profile_voucher_action_learn_more)
                    } else {
                        actionButton.visibility = View.GONE
                    }

                    // Shows the first voucher's quantity, while voucherCount below shows the group
                    // total.
                    expiryQuantity.text = quantity.toString()

                    // Collapsed rows show the first voucher's expiry and the summed quantity; for
                    // example, vouchers with quantities 2 and 3 show 5. Expanded rows hide the
                    // count, clear the expiry and turn the arrow 180 degrees.
                    with(groups[position]) {
                        if (collapsed) {
                            voucherExpiry.text = voucherCount.context.getString(
                                R.string.profile_voucher_details_expiry,
                                expiryDate ?: ""
                            )
                            voucherCount.text =
                                    groupedVouchers.sumOf { it.quantity }.toString()
                            voucherCount.visibility = View.VISIBLE
                            expandButton.rotation = 0f
                        } else {
                            voucherCount.visibility = View.GONE
                            voucherExpiry.text = ""
                            expandButton.rotation = 180f
                        }
                    }
                    
                    // Only the last row gets a 64-pixel bottom margin. Other rows are reset to 0
                    // because holders are recycled between positions. The cast requires the
                    // container's parent to be a LinearLayout.
                    if(itemCount == position + 1){
                        val params = container.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(0,0,0,64)
                        container.layoutParams = params
                    } else {
                        val params = container.layoutParams as LinearLayout.LayoutParams
                        params.bottomMargin = 0
                        container.layoutParams = params
                    }
                }
            }
        }
    }
}
