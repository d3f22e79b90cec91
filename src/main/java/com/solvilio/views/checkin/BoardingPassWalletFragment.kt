/*
 * Shows a booking's boarding passes in one tab per flight, with a window that is always secure and
 * forced to full brightness while resumed. onResume picks the source: a pnr navigation argument is
 * checked through a Flutter method channel; a pass URL with a new query sets the pnr from that
 * query and waits, behind a progress dialog, for a BoardingPassDownloadedEvent; any other resume
 * just reloads. loadBoardingPasses writes the fetched list into the shared view model, and the
 * observer set up in onViewCreated passes it to populateTabs. populateTabs rebuilds tabFragments,
 * which the pager adapter reads for its count, titles and pages. currentTab is updated by page
 * changes, the flight selector and a matching navigation flight number.
 */
package com.solvilio.views.checkin

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.adobe.marketing.mobile.MobileCore
import com.solvilio.ApplicationContext
import com.solvilio.Keep
import com.solvilio.StateKeeper
import com.solvilio.analytics.AnalyticsSite
import com.solvilio.data.EventBusWrapper
import com.solvilio.event.BoardingPassDownloadedEvent
import com.solvilio.legacy.R
import com.solvilio.legacy.databinding.FragmentBoardingPassWalletBinding
import com.solvilio.legacy.databinding.IncludeToolbarReimagineBinding
import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.service.checkin.AppWalletService
import com.solvilio.util.getAppLocale
import com.solvilio.views.BaseFragment
import com.solvilio.views.NavInfo
import com.solvilio.views.SecureWindow
import com.solvilio.views.StatusBarColor
import com.solvilio.views.ToolbarInfo
import com.solvilio.views.navGraphViewModels
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * The main boarding pass wallet screen
 */
class BoardingPassWalletFragment : BaseFragment() {

    /**
     * Index of the tab to show. Page changes set it, and so does a flight key whose number matches
     * the navigation argument; resetToFirstTab puts it back to 0.
     */
    @Keep
    private var currentTab: Int = 0
    /**
     * Created in onViewCreated and null until then, so notifyDataSetChanged is skipped before
     * that.
     */
    private var pagerAdapter: BoardingPassPagerAdapter? = null
    /**
     * Shown while the fragment waits for a download started by a new pass URL, and dismissed by
     * the event handler or onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var binding: FragmentBoardingPassWalletBinding

    override val navInfo = NavInfo(statusBarColor = StatusBarColor.WHITE, secureWindow = SecureWindow.ALWAYS_SECURE)
    override val toolbarInfo = ToolbarInfo()

    private val viewModel by navGraphViewModels<BoardingPassViewModel>()
    /**
     * Keyed by tab index 0 to n-1 and rebuilt on every populateTabs call; the adapter's count and
     * pages come from here.
     */
    private val tabFragments = HashMap<Int, FlightBoardingPassFragment>()

    /**
     * The query of the last pass URL that was handled, compared in onResume so that the same URL
     * does not restart the download flow.
     */
    @Keep
    private var lastUrlQueryParams: String? = ""
    /**
     * Booking code used for fetching passes and checking the trip, taken from the pnr argument or
     * the URL's pnr query parameter; when null, loadBoardingPasses posts an empty list.
     */
    @Keep
    private var pnr: String? = ""
    /**
     * Holds what applyScreenBrightness returns in onResume, the system setting scaled to 0 to 1.
     */
    private var screenBrightness = -1f

    private val navArgs by navArgs<BoardingPassWalletFragmentArgs>()

    /**
     * The refetched list reaches populateTabs through the observer, which may move currentTab
     * again to a matching flight.
     */
    fun resetToFirstTab() {
        currentTab = 0
        loadBoardingPasses()
    }
    /**
     * An empty list leaves the pager untouched; otherwise it becomes one tab per flight key.
     */
    fun populateTabs(passes: List<DynamicBoardingPass>) {
        if (passes.isNotEmpty()) {
            val map = passes.groupBy { it.getFlightKey() }
            // No grouped passes: go back to the first tab and check if the trip exists
            if (map.isEmpty()) {
                runWhenCreated()
                pnr?.let { pnr ->
                    checkTrip(
                        rloc = pnr,
                        onTrue = { resetToFirstTab() },
                        onNotTrue = { resetToFirstTab() },
                        onError = { }
                    )
                }
            } else {
                // Groups are ordered by the scheduled departure of the pass with the lowest nameId
                // in each group; for example, groups leaving at 10:00 and 08:00 become tabs 1 and
                // 0. toMap keeps this order, so map position equals tab index.
                val tabValues = map.entries
                    .map { it.toPair() }
                    .sortedBy { it.second.sortedBy { it.nameId }.first().getScheduledDeparture() }
                    .toMap()

                // Cleared first so that indexes from a larger earlier list do not remain.
                tabFragments.clear()
                tabValues.entries.forEachIndexed { index, entry ->
                    val (key, tab) = entry
                    val passFragments = mutableListOf<PassViewFragment>()
                    tab.forEach {
                        val pass = PassViewFragment().apply {
                            setBoardingPass(it)
                        }
                        passFragments.add(pass)
                    }

                    // Each flight fragment gets one PassViewFragment per pass in its group.
                    val fragment = FlightBoardingPassFragment().apply {
                        this.passes = passFragments
                    }

                    tabFragments[index] = fragment

                    // Check if the tab should be auto-selected
                    if (key.flightNumber == navArgs.flightNumber) {
                        // If several keys share the flight number, the last one in departure order
                        // wins.
                        currentTab = index
                    }
                }
                // For 2 or 3 tabs e is visible; with 1 tab, or with more than 3, it is hidden.
                if (tabValues.size == 1 || tabValues.size > 3) {
                    binding.e.visibility = View.GONE
                } else {
                    binding.e.visibility = View.VISIBLE
                }

                if (tabValues.size > 3) {
                    // Labels use the same origin - destination form as the page titles.
                    val tabNames = tabValues.keys.map { "${it.origin} - ${it.destination}" }
                    val adapter = FlightSelectionDropDownAdapter(requireContext(), ArrayList(tabNames))
                    binding.c.adapter = adapter
                    // The tab count fills the format argument of the flight_number string.
                    binding.d.text = resources.getString(R.string.flight_number, tabNames.count())
                    binding.b.visibility = View.VISIBLE
                    // The selection follows currentTab, so the list and the pager start on the
                    // same flight.
                    binding.c.setSelection(currentTab)
                    binding.c.onItemSelectedListener = FlightSpinnerListener(adapter, this)
                } else {
                    binding.b.visibility = View.GONE
                }
                pagerAdapter?.notifyDataSetChanged()
            }
            // The adapter is attached on every call; then e is bound to f and the pager jumps to
            // currentTab.
            binding.f.adapter = pagerAdapter
            binding.e.setupWithViewPager(binding.f)
            binding.f.currentItem = currentTab
        }
    }

    /**
     * Clears isDataEmpty, fetches on the io scheduler and delivers on the main thread. take(1)
     * keeps only the first emission, and an error posts an empty list. The disposable joins the
     * view model's composite, so its lifetime follows the view model rather than this view.
     */
    private fun loadBoardingPasses() {
        val pnr = pnr
        viewModel.isDataEmpty.value = false
        if (pnr != null) {
            val disposable = AppWalletService.getInstance().getBoardingPasses(pnr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe(
                    { viewModel.boardingPasses.value = it },
                    { viewModel.boardingPasses.value = emptyList() }
                )
            viewModel.compositeDisposable.add(disposable)
            return
        }
        // Without a pnr there is nothing to fetch, so the tabs are fed an empty list.
        viewModel.boardingPasses.value = emptyList()
    }

    /**
     * Moves the pager to the chosen position; the page listener then stores it in currentTab.
     */
    private class FlightSpinnerListener(
        private val adapter: FlightSelectionDropDownAdapter,
        private val fragment: BoardingPassWalletFragment
    ) : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
            /* no-op */
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            fragment.binding.f.currentItem = position
        }
    }

    fun setCurrentTab(position: Int) {
        currentTab = position
    }

    /**
     * The pager adapter to manage the boarding pass tabs
     */
    private inner class BoardingPassPagerAdapter(manager: FragmentManager) :
        FragmentStatePagerAdapter(manager) {

        override fun getCount(): Int {
            return tabFragments.size
        }

        /**
         * Titles come from the first pass of the tab. A position above tabFragments.size is mapped
         * to the last index, and a missing tab or pass gives "".
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var boundedPosition = position
            if (position > tabFragments.size) {
                boundedPosition = tabFragments.size - 1
            }
            val tab = tabFragments[boundedPosition]
            return if (tab != null) {
                val boardingPass = (tab.passes.get(0) as? PassViewFragment)?.getBoardingPass()
                return if (boardingPass != null) {
                    return "${boardingPass.origin} - ${boardingPass.destination}"
                } else {
                    ""
                }
            } else {
                ""
            }
        }

        /**
         * Returns the prebuilt fragment for the index; the !! requires that index to exist in
         * tabFragments.
         */
        override fun getItem(position: Int): Fragment {
            var boundedPosition = position
            if (position > tabFragments.size) {
                boundedPosition = tabFragments.size - 1
            }
            return tabFragments[boundedPosition]!!
        }
    }

    /**
     * Only when the lifecycle has reached at least CREATED does it post resetToFirstTab to the UI
     * thread.
     */
    fun runWhenCreated() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            requireActivity().runOnUiThread {
                resetToFirstTab()
            }
        }
    }

    /**
     * Adapts a Flutter MethodChannel.Result to three lambdas: true calls onTrue, false or null
     * calls onNotTrue, an error passes its code to onError and notImplemented passes "Not
     * implemented".
     */
    private class CheckTripCallback(
        val onNotTrue: () -> Unit,
        val onTrue: () -> Unit,
        val onError: (String) -> Unit
    ) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            onError(errorCode)
        }

        override fun notImplemented() {
            onError("Not implemented")
        }

        override fun success(result: Any?) {
            if (result as Boolean? == true) {
                onTrue()
            } else {
                onNotTrue()
            }
        }
    }

    /**
     * Asks the Dart side, through "doesTripExist" on the trips channel, whether rloc exists; when
     * dartExecutor is null no call is made and no callback runs.
     */
    private fun checkTrip(
        rloc: String?,
        onTrue: () -> Unit,
        onNotTrue: () -> Unit,
        onError: (String) -> Unit
    ) {
        dartExecutor?.let {
            MethodChannel(it, "com.solvilio/trips")
                .invokeMethod(
                    "doesTripExist",
                    rloc,
                    CheckTripCallback(
                        onNotTrue,
                        onTrue,
                        onError
                    )
                )
        }
    }

    /**
     * Restores fields from the bundle; onSaveInstanceState writes them back through the same
     * StateKeeper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StateKeeper.restoreState(this, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both bindings are made from the same inflated root view.
        val view = inflater.inflate(R.layout.fragment_boarding_pass_wallet, null, false)
        binding = FragmentBoardingPassWalletBinding.bind(view)
        toolbarBinding = IncludeToolbarReimagineBinding.bind(view)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The pass is shown at full brightness while the screen is resumed; onPause clears the
        // override.
        screenBrightness = applyScreenBrightness(1f)

        // The three branches below are: a pnr argument without a URL, a URL with a new query, or a
        // plain reload.
        val passUrl = navArgs.passUrl
        val passUri = passUrl?.let { Uri.parse(it) }
        val query = passUri?.query

        val passedPnr = navArgs.pnr
        // A trip that exists reloads from tab 0; a missing trip or a channel error shows the
        // failure dialog.
        if (passUri == null && !passedPnr.isNullOrEmpty()) {
            pnr = passedPnr
            checkTrip(
                rloc = passedPnr,
                onTrue = { resetToFirstTab() },
                onNotTrue = { showResultDialog(false) },
                onError = { showResultDialog(false) }
            )
        } else if (query != null && query != lastUrlQueryParams) {
            // Stores the query so this URL is handled once, takes the pnr from it and starts at
            // tab 0. The fetch then waits for BoardingPassDownloadedEvent while a non-cancellable
            // dialog is shown.
            lastUrlQueryParams = query
            pnr = passUri!!.getQueryParameter("pnr")
            setCurrentTab(0)
            progressDialog = ProgressDialog(this.requireActivity()).apply {
                setCancelable(false)
                isIndeterminate = true
                setMessage(getString(R.string.downloading_boarding_passes))
            }
            progressDialog?.show()
        } else {
            // For example, returning with the same URL refetches with the stored pnr.
            loadBoardingPasses()
        }
        // Registered on each resume and unregistered in onPause; a sticky event posted while
        // paused is delivered when registration happens.
        EventBusWrapper.bus.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        StateKeeper.saveState(this, outState)
    }

    /**
     * Picks the success or failure strings. Dismissing the dialog always calls resetToFirstTab, so
     * closing it triggers a reload.
     */
    private fun showResultDialog(
        success: Boolean
    ) {
        val title = getString(
            if (!success) {
                R.string.boarding_pass_downloaded_failure_title
            } else {
                R.string.boarding_pass_downloaded_success_title
            }
        )
        val message = getString(
            if (!success) {
                R.string.boarding_pass_downloaded_failure_message
            } else {
                R.string.boarding_pass_downloaded_success_message
            }
        )
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(false)
            setNegativeButton(R.string.boarding_pass_downloaded_action_ok) { _, _ ->
                // Do nothing
            }
            setOnDismissListener { resetToFirstTab() }
        }.create().show()
    }

    /**
     * The sticky event is removed at once so the next registration does not deliver it again. A
     * null pnr shows failure; otherwise it checks the trip, reports analytics, reloads and shows
     * success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BoardingPassDownloadedEvent) {
        EventBusWrapper.bus.removeStickyEvent(event)
        progressDialog?.dismiss()
        val pnr = event.pnr
        val isAllPass = event.isAddingBPForAllGuests
        if (pnr == null) {
            showResultDialog(false)
        } else {
            checkTrip(
                rloc = pnr,
                onTrue = {
                    resetToFirstTab()
                },
                onNotTrue = {
                },
                onError = {
                }
            )

            val site = AnalyticsSite.SCREENLOAD
            // For an all-guests event the page name is "tripdetail:BPAddAll", the channel becomes
            // "tripdetail" and the pageName entry becomes the site tagPrefix, a colon, then
            // "tripdetail:BPAddAll".
            val pageName = if (isAllPass) "tripdetail:BPAddAll" else "tripdetail:BPAdd"
            val contextData = hashMapOf("pageName" to "${site.tagPrefix}:$pageName")
            // The channel is the page name up to its first ':'
            val channel = if (pageName.isEmpty()) {
                ""
            } else {
                val index = pageName.indexOf(":")
                (if (index != -1) pageName.substring(0, index) else pageName).trim()
            }
            contextData["channel"] = channel
            contextData["siteName"] = site.tagPrefix
            contextData["lang"] = getAppLocale().toLanguageTag()
            MobileCore.trackState(contextData["pageName"].toString(), contextData)
            // This reload uses the fragment's pnr field, not the event's pnr; dismissing the
            // success dialog reloads once more.
            loadBoardingPasses()
            showResultDialog(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pages are kept by the child fragment manager, and the observer below is tied to the view
        // lifecycle.
        pagerAdapter = BoardingPassPagerAdapter(childFragmentManager)
        viewModel.boardingPasses.observe(viewLifecycleOwner) { passes ->
            populateTabs(passes)
        }
        loadBoardingPasses()

        binding.f.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { /* no-op */ }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { /* no-op */ }

            override fun onPageSelected(position: Int) {
                setCurrentTab(position)
            }
        })
        // A true value triggers a reload, and loadBoardingPasses first sets the flag back to
        // false.
        viewModel.isDataEmpty.observe(viewLifecycleOwner) {
            if (it) {
                loadBoardingPasses()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        EventBusWrapper.bus.unregister(this)
        // Clears the window override so the system or auto brightness applies again.
        requireActivity().window.attributes = requireActivity().window.attributes.apply { screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE }
    }

    /**
     * The view model is scoped to the navigation graph and outlives this view, so its values are
     * reset here; the next view starts with an empty list, NORMAL mode and the flag cleared.
     */
    override fun onDestroyView() {
        viewModel.boardingPasses.value = emptyList()
        viewModel.viewMode.value = PassViewMode.NORMAL
        viewModel.isDataEmpty.value = false
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    /**
     * Clamps the request to 0 to 1 (1.4 becomes 1, -0.2 becomes 0) and sets it as the window
     * override. It returns the system setting divided by 255: 128 gives about 0.502, and a failed
     * read counts as 255, giving 1.0.
     */
    private fun applyScreenBrightness(brightness: Float): Float {
        val updatedBrightness = when {
            brightness < 0f -> 0f
            brightness > 1f -> 1f
            else -> brightness
        }

        val resolver = ApplicationContext.getContext().contentResolver
        val currentBrightness = try { Settings.System.getInt(resolver, "screen_brightness") } catch (e: Exception) {
            e.message
            255
        }
        requireActivity().window.attributes = requireActivity().window.attributes.apply { screenBrightness = updatedBrightness }
        return currentBrightness / 255f
    }

    companion object {

    }
}
