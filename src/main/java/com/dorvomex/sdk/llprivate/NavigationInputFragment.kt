/*
 * Drives the navigation origin/destination input screen: it watches boolean "in progress" flags on
 * the shared LLState held by the activity-scoped LLViewModel, updates its views to match, and then
 * dispatches the matching Finish action. User input goes the other way. Taps, focus changes and
 * text edits either dispatch Start actions or adjust views directly, and typed text reaches
 * NavigationInputAfterTextChangedCallback through a text watcher. Both directions share two pieces
 * of state: the current LLState and navigationInputViewModel.locationFieldToPopulate, which
 * records whether the origin or the destination field is being filled. The view starts GONE and
 * only becomes visible through populate().
 */
package com.dorvomex.sdk.llprivate

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorvomex.sdk.R

/**
 * Views are lateinit and are bound in onViewCreated, so any observer or listener that touches them
 * must fire only after initViewIDs has run. Observers are registered with viewLifecycleOwner, so
 * initUIObservers needs a live view.
 */
internal class NavigationInputFragment : Fragment(), LLUIObserver {
    private val logTag = "NavInputFrag"

    /**
     * One LLViewModel is shared with the activity and holds LLState for the whole UI.
     * NavigationInputViewModel is scoped to this fragment and only carries which location field is
     * active.
     */
    internal val llViewModel: LLViewModel by activityViewModels()
    internal val navigationInputViewModel: NavigationInputViewModel by viewModels()

    // ConstraintLayout
    private lateinit var llNavigationInputFragmentContainerLayout: ConstraintLayout

    // Views
    private lateinit var llOriginLabel: TextView
    private lateinit var llDestinationLabel: TextView
    /**
     * The edit texts are internal rather than private, so other classes in the module, such as the
     * text-watcher callback that is handed this fragment, can reach them.
     */
    internal lateinit var llOriginEditTextView: EditText
    internal lateinit var llDestinationEditTextView: EditText
    /**
     * Each location has an edit text and a display-only text view. Exactly one of the pair is made
     * visible by the show/hide helpers further down.
     */
    private lateinit var llOriginDisplayOnlyTextView: TextView
    private lateinit var llDestinationDisplayOnlyTextView: TextView
    private lateinit var llSearchDirectionsBackground: View
    private lateinit var llNavigationInputFieldsBackground: View
    private lateinit var llNavigationInputFieldSeparator: View
    private lateinit var llDirectionsSummaryButton: Button

    private lateinit var llSwapOriginAndDestinationBackground: View
    private lateinit var llSwapOriginAndDestinationButton: ImageView

    private lateinit var llNavigationInputNoResultsFound: View

    private lateinit var llNavigationRelevantToMe: ViewGroup
    private lateinit var llRelevantToMeLabel: View
    /**
     * These four header parts are looked up inside llRelevantToMeLabel rather than the fragment
     * root, as the prefix on their names records.
     */
    private lateinit var llRelevantToMeLabel_llSearchResultSectionHeaderTopDivider: View
    private lateinit var llRelevantToMeLabel_llSearchResultSectionHeaderBackground: View
    private lateinit var llRelevantToMeLabel_llSearchResultSectionHeaderTextView: TextView
    private lateinit var llRelevantToMeLabel_llSearchResultSectionHeaderBottomDivider: View
    private lateinit var llNavigationRelevantToMeCurrentLocation: View
    private lateinit var llSearchSuggestionTextView: TextView

    private lateinit var llNavigationRecentSearchesRecyclerView: RecyclerView
    private lateinit var llNavigationSuggestedLocationsRecyclerView: RecyclerView

    // Animation Loading View
    private lateinit var loadingDirectionsAnimationDrawable: AnimationDrawable
    private lateinit var llLoadingDirectionsAnimationView: ImageView
    private lateinit var llLoadingDirectionsAnimationViewBackground: View

    // Spacer View
    private lateinit var llNavigationBottomSpacer: View

    // LLUIObservers
    override fun initUIObservers() {
        // Every observer below follows one pattern: it acts only when the flag is true and ignores
        // false, does its view work, and then dispatches the paired Finish action.
        llState().isApplyLLUIThemeToNavigationInputFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                applyLLUITheme()
                llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToNavigationInputFragmentFinish)
            }
        })
        llState().isShowNavigationInputInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                populate()
                llViewModel.dispatchAction(LLAction.ShowNavigationInputFinish)
            }
        })
        llState().isShowNavigationInputFromPOIViewInProgress.observe(viewLifecycleOwner,  LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                populate()
                llViewModel.dispatchAction(LLAction.ShowNavigationInputFromPOIViewFinish)
            }
        })
        // populate() may hide the directions summary button through
        // maybeCalculateNavPathAndShowDirectionsSummaryButton. This line then forces it visible
        // regardless when returning via back tap.
        llState().isShowNavigationInputFromBackTapInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                populate()
                llDirectionsSummaryButton.visibility = View.VISIBLE
                llViewModel.dispatchAction(LLAction.ShowNavigationInputFromBackTapFinish)
            }
        })
        // This hides the whole fragment root, not just its contents.
        llState().isHideNavigationInputInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                requireView().visibility = View.GONE
                llViewModel.dispatchAction(LLAction.HideNavigationInputFinish)
            }
        })
        llState().isSetOriginInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                // The origin field is refreshed only while the navigation input is displayed,
                // whereas the destination observer below refreshes unconditionally. Neither runs
                // performSideEffectsAfterUpdatingOriginOrDestination.
                if (llState().isNavigationInputDisplayed) {
                    updateOriginVisibility()
                }
                llViewModel.dispatchAction(LLAction.SetOriginFinish)
            }
        })
        llState().isSetDestinationInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                updateDestinationVisibility()
                llViewModel.dispatchAction(LLAction.SetDestinationFinish)
            }
        })
        // A swap changes both locations, so both fields are refreshed before the side effects
        // re-evaluate focus and the directions button.
        llState().isSwapOriginAndDestinationInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                updateOriginVisibility()
                updateDestinationVisibility()
                performSideEffectsAfterUpdatingOriginOrDestination()
                llViewModel.dispatchAction(LLAction.SwapOriginAndDestinationFinish)
            }
        })
        // The adapter update also toggles between the suggestions list and the no-results view.
        llState().isShowSearchResultsForNavigationInputInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                updateSuggestedLocationsAdapterData()
                llViewModel.dispatchAction(LLAction.ShowSearchResultsForNavigationInputFinish)
            }
        })
        // One callback serves both nav path calculation flags. Whichever flag emitted last decides
        // whether the loading animation is shown or hidden.
        val navigationAnimationCallback = LLFaultTolerantObserver<Boolean> { inProgress ->
            if (inProgress) {
                showNavigationLoadingAnimation()
            } else {
                hideNavigationLoadingAnimation()
            }
        }
        llState().isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.observe(viewLifecycleOwner, navigationAnimationCallback)
        llState().isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress.observe(viewLifecycleOwner, navigationAnimationCallback)

        // Content States
        llState().isShowRelevantToMeInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                showRelevantToMe()
                llViewModel.dispatchAction(LLAction.ShowRelevantToMeFinish)
            }
        })
        llState().isHideRelevantToMeInProgress.observe(viewLifecycleOwner,  LLFaultTolerantObserver { inProgress ->
            if (inProgress) {
                hideRelevantToMe()
                llViewModel.dispatchAction(LLAction.HideRelevantToMeFinish)
            }
        })
    }

    /**
     * This assumes llUITheme is non-null whenever the apply flag turns true; a null theme throws
     * at the !! here.
     */
    private fun applyLLUITheme() {
        llState().llUITheme!!.apply {
            applyLLUIThemeToViewBackgroundColor(globalBackground, requireView())
            applyLLUIThemeToViewBackgroundColor(widgetBackground, llSearchDirectionsBackground)
            applyLLUIThemeToViewBackgroundColorFilter(widgetBackground, llNavigationInputFieldSeparator)
            applyLLUIThemeToViewBackgroundColorFilter(widgetBackground, llSwapOriginAndDestinationBackground)
            applyLLUIThemeToViewBackgroundColorFilter(widgetText, llNavigationInputFieldsBackground)
            applyLLUIThemeToViewBackgroundColor(globalBackground, llNavigationBottomSpacer)
            applyLLUIThemeToImageView(widgetIcons, llSwapOriginAndDestinationButton)
            applyLLUIThemeToTextView(h3Regular, widgetText, llOriginLabel)
            applyLLUIThemeToTextView(h3Regular, widgetText, llDestinationLabel)
            applyLLUIThemeToTextView(h2Regular, globalPrimaryText, llOriginDisplayOnlyTextView)
            applyLLUIThemeToTextView(h2Regular, globalPrimaryText, llOriginEditTextView)
            applyLLUIThemeToTextView(h2Regular, globalPrimaryText, llDestinationDisplayOnlyTextView)
            applyLLUIThemeToTextView(h2Regular, globalPrimaryText, llDestinationEditTextView)
            applyLLUIThemeToSearchResultSectionHeader(this, llRelevantToMeLabel_llSearchResultSectionHeaderTopDivider, llRelevantToMeLabel_llSearchResultSectionHeaderBackground, llRelevantToMeLabel_llSearchResultSectionHeaderTextView, llRelevantToMeLabel_llSearchResultSectionHeaderBottomDivider)
            applyLLUIThemeToNavigationGetDirectionsButton(this, llDirectionsSummaryButton, true)
            applyLLUIThemeToViewBackgroundColor(globalBackground, llLoadingDirectionsAnimationViewBackground)
            applyLLUIThemeToViewBackgroundColor(globalBackground, llNavigationInputNoResultsFound)
        }
    }

    /**
     * attachToRoot is false because the fragment framework attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.ll_navigation_input_fragment, container, false)
    }

    /**
     * initViewIDs must run first, because every later init call reads the lateinit view fields.
     * The root starts GONE until populate() reveals it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)
            view.visibility = View.GONE
            initViewIDs()
            initSearchResultSectionHeaders()
            initTextInputs()
            initSwapButton()
            initRelevantToMe()
            initSearchResultsRecyclerViews()
            initShowDirectionsSummaryButton()
            initNavigationLoadingAnimation()
        }
    }

    /**
     * This relies on initNavigationLoadingAnimation having assigned the drawable; otherwise
     * reading the lateinit field throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingDirectionsAnimationDrawable.stop()
    }

    /**
     * Focuses the first empty field, checking origin before destination. For example, with origin
     * set and destination null, the destination edit text is shown and focused. When both are set,
     * the keyboard is hidden instead.
     */
    private fun maybeFocusAnEditText() {
        if (llState().origin == null) {
            navigationInputViewModel.locationFieldToPopulate = (LocationFieldToPopulate.Origin)
            hideDisplayOnlyTextViewAndShowEditText(llOriginEditTextView, llOriginDisplayOnlyTextView)
        } else if (llState().destination == null) {
            navigationInputViewModel.locationFieldToPopulate = (LocationFieldToPopulate.Destination)
            hideDisplayOnlyTextViewAndShowEditText(llDestinationEditTextView, llDestinationDisplayOnlyTextView)
        } else {
            llOriginEditTextView.hideKeyboard()
        }
    }

    /**
     * There are three outcomes. When not ready, the button is hidden. When ready and
     * automaticallyGetDirections is on, the path is calculated without showing the button. When
     * ready otherwise, the button is shown for the user to tap.
     */
    private fun maybeCalculateNavPathAndShowDirectionsSummaryButton() {
        if (isReadyToShowDirectionsSummaryButton(llState())) {
            if (llState().automaticallyGetDirections) {
                calculateNavPath()
            } else {
                llDirectionsSummaryButton.visibility = View.VISIBLE
            }
        } else {
            llDirectionsSummaryButton.visibility = View.GONE
        }
    }

    /**
     * With no current location, the suggestion text is set to an empty string.
     */
    private fun showRelevantToMe() {
        llNavigationRelevantToMe.visibility = View.VISIBLE
        val currentLocation = llState().currentLocation
        val currentLocationName = currentLocation?.fullName() ?: ""
        llSearchSuggestionTextView.text = currentLocationName
    }

    private fun hideRelevantToMe() {
        llNavigationRelevantToMe.visibility = View.GONE
    }

    /**
     * Both actions go in one dispatch, with POI dehighlighting listed before the nav path
     * calculation start.
     */
    private fun calculateNavPath() {
        llViewModel.dispatchMultipleActions(listOf(LLAction.DehighlightPOIsStart, LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart))
    }

    /**
     * The button hides itself after dispatching, so it cannot be tapped again while the path is
     * being calculated.
     */
    private fun initShowDirectionsSummaryButton() {
        llDirectionsSummaryButton.setOnClickListener(LLFaultTolerantClickListener {
            calculateNavPath()
            llDirectionsSummaryButton.visibility = View.GONE
        })
    }

    /**
     * Every id here must exist in ll_navigation_input_fragment. All lookups except the header
     * parts search from the fragment root.
     */
    private fun initViewIDs() {
        llNavigationInputFragmentContainerLayout = requireView().findViewById(R.id.llNavigationInputFragmentContainerLayout)
        llSearchDirectionsBackground = requireView().findViewById(R.id.llSearchDirectionsBackground)
        llNavigationInputFieldsBackground = requireView().findViewById(R.id.llNavigationInputFieldsBackground)
        llNavigationInputFieldSeparator = requireView().findViewById(R.id.llNavigationInputFieldSeparator)
        llOriginLabel = requireView().findViewById(R.id.llOriginLabel)
        llDestinationLabel = requireView().findViewById(R.id.llDestinationLabel)
        llSwapOriginAndDestinationBackground = requireView().findViewById(R.id.llSwapOriginAndDestinationBackground)
        llSwapOriginAndDestinationButton = requireView().findViewById(R.id.llSwapOriginAndDestinationButton)
        llDirectionsSummaryButton = requireView().findViewById(R.id.llDirectionsSummaryButton)
        llOriginEditTextView = requireView().findViewById(R.id.llOriginEditTextView)
        llDestinationEditTextView = requireView().findViewById(R.id.llDestinationEditTextView)
        llOriginDisplayOnlyTextView = requireView().findViewById(R.id.llOriginDisplayOnlyTextView)
        llDestinationDisplayOnlyTextView = requireView().findViewById(R.id.llDestinationDisplayOnlyTextView)
        llNavigationInputNoResultsFound = requireView().findViewById(R.id.llNavigationInputNoResultsFound)
        llNavigationRelevantToMe = requireView().findViewById(R.id.llNavigationRelevantToMe)
        llRelevantToMeLabel = requireView().findViewById(R.id.llRelevantToMeLabel)
        llRelevantToMeLabel_llSearchResultSectionHeaderTopDivider = llRelevantToMeLabel.findViewById(R.id.llSearchResultSectionHeaderTopDivider)
        llRelevantToMeLabel_llSearchResultSectionHeaderBackground = llRelevantToMeLabel.findViewById(R.id.llSearchResultSectionHeaderBackground)
        llRelevantToMeLabel_llSearchResultSectionHeaderTextView = llRelevantToMeLabel.findViewById(R.id.llSearchResultSectionHeaderTextView)
        llRelevantToMeLabel_llSearchResultSectionHeaderBottomDivider = llRelevantToMeLabel.findViewById(R.id.llSearchResultSectionHeaderBottomDivider)
        llNavigationRelevantToMeCurrentLocation = requireView().findViewById(R.id.llNavigationRelevantToMeCurrentLocation)
        llSearchSuggestionTextView = requireView().findViewById(R.id.llSearchSuggestionTextView)
        llNavigationRecentSearchesRecyclerView = requireView().findViewById(R.id.llNavigationRecentSearchesRecyclerView)
        llNavigationSuggestedLocationsRecyclerView = requireView().findViewById(R.id.llNavigationSuggestedLocationsRecyclerView)
        llLoadingDirectionsAnimationView = requireView().findViewById(R.id.llLoadingDirectionsAnimationView)
        llLoadingDirectionsAnimationViewBackground = requireView().findViewById(R.id.llLoadingDirectionsAnimationViewBackground)
        llNavigationBottomSpacer = requireView().findViewById(R.id.llNavigationBottomSpacer)
    }

    /**
     * This only dispatches the swap. The fields are redrawn later, when
     * isSwapOriginAndDestinationInProgress turns true.
     */
    private fun initSwapButton() {
        llSwapOriginAndDestinationButton.setOnClickListener(LLFaultTolerantClickListener {
            llViewModel.dispatchAction(LLAction.SwapOriginAndDestinationStart)
        })
    }

    /**
     * Fields are refreshed and side effects applied before the root is made visible. Spacer sizing
     * comes last because it measures the resulting layout.
     */
    private fun populate() {
        updateOriginVisibility()
        updateDestinationVisibility()
        performSideEffectsAfterUpdatingOriginOrDestination()
        requireView().visibility = View.VISIBLE
        updateBottomSpacerSize()
    }

    /**
     * The delay lets the views measure after visibility changes. Each call posts a new runnable on
     * a fresh main-thread Handler, so several calls queue several runs and the last one decides.
     * Worked example: a 2000 px container, a visible recent-searches list of 600 px, suggestions
     * GONE and a 300 px search background give desired 2000-600-300=1100 and minimum 900, so the
     * spacer is 1100. If the lists total 1500, desired is 200 and the 900 minimum wins.
     */
    private fun updateBottomSpacerSize() {
        // After 500 ms, size the spacer to fill the space left by the visible lists, at least 45% of the container
        Handler(Looper.getMainLooper(),null).postDelayed(LLFaultTolerantRunnable {
            val outerLayoutParams = llNavigationBottomSpacer.layoutParams
            val totalFragmentContainerHeight = llNavigationInputFragmentContainerLayout.height
            val minSpacerViewHeight = (totalFragmentContainerHeight * 0.45).toInt()
            val navigationRecentSearchesRecyclerViewVisibleHeight = if (llNavigationRecentSearchesRecyclerView.visibility == View.VISIBLE) llNavigationRecentSearchesRecyclerView.height else 0
            val navigationSuggestedLocationsRecyclerViewVisibleHeight = if (llNavigationSuggestedLocationsRecyclerView.visibility == View.VISIBLE) llNavigationSuggestedLocationsRecyclerView.height else 0
            val totalNavigationSearchHeight = navigationRecentSearchesRecyclerViewVisibleHeight + navigationSuggestedLocationsRecyclerViewVisibleHeight
            val desiredSpacerHeight = totalFragmentContainerHeight - totalNavigationSearchHeight - llSearchDirectionsBackground.height
            val newSpacerHeight = Math.max(minSpacerViewHeight, desiredSpacerHeight)
            outerLayoutParams.height = newSpacerHeight
            llNavigationBottomSpacer.requestLayout()
        }, 500)
    }

    /**
     * Only the header label text is set here; its colours come from applyLLUITheme.
     */
    private fun initSearchResultSectionHeaders() {
        llRelevantToMeLabel_llSearchResultSectionHeaderTextView.text = requireContext().getString(R.string.ll_relevant_to_me)
    }

    private fun initSearchResultsRecyclerViews() {
        initRecentSearchesRecyclerView()
        initSuggestedLocationsRecyclerView()
    }

    /**
     * The drawable is read back from the view's background after setting the resource, so the cast
     * assumes that resource is an animation-list.
     */
    private fun initNavigationLoadingAnimation() {
        llLoadingDirectionsAnimationView.setBackgroundResource(R.drawable.ll_navigation_loading_animation)
        loadingDirectionsAnimationDrawable =
            llLoadingDirectionsAnimationView.background as AnimationDrawable
        // Started right away but kept invisible until a nav path is being calculated
        loadingDirectionsAnimationDrawable.start()
        // restart=false hides the drawable without rewinding it. showNavigationLoadingAnimation
        // passes restart=true, so the animation plays from its first frame each time it appears.
        loadingDirectionsAnimationDrawable.setVisible(false, false)
    }

    private fun showNavigationLoadingAnimation() {
        llLoadingDirectionsAnimationViewBackground.visibility = View.VISIBLE
        llLoadingDirectionsAnimationView.visibility = View.VISIBLE
        loadingDirectionsAnimationDrawable.setVisible(true, true)
    }

    private fun hideNavigationLoadingAnimation() {
        llLoadingDirectionsAnimationViewBackground.visibility = View.GONE
        llLoadingDirectionsAnimationView.visibility = View.GONE
        loadingDirectionsAnimationDrawable.setVisible(false, false)
    }

    /**
     * One listener instance is shared by both result lists. Each click is handed, together with
     * this fragment, to NavigationInputFragmentSearchResultPoiClickListenerOnSearchResultClick,
     * which runs inside LLFaultTolerantLambda.
     */
    private val searchResultPOIClickListener = object :
        SearchResultsAdapter.OnSearchResultClickListener {
        override fun onSearchResultClick(searchResult: SearchResult) {
            LLFaultTolerantLambda(NavigationInputFragmentSearchResultPoiClickListenerOnSearchResultClick(searchResult, this@NavigationInputFragment))
        }
    }

    /**
     * The recent-searches and suggested-locations lists each get their own adapter instance, which
     * later code reads back by casting the RecyclerView's adapter.
     */
    private fun initRecentSearchesRecyclerView() {
        val mSearchResultsAdapter = SearchResultsAdapter(llViewModel, searchResultPOIClickListener)
        llNavigationRecentSearchesRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireView().context)
            adapter = mSearchResultsAdapter
        }
    }

    private fun initSuggestedLocationsRecyclerView() {
        val mSearchResultsAdapter = SearchResultsAdapter(llViewModel, searchResultPOIClickListener)
        llNavigationSuggestedLocationsRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireView().context)
            adapter = mSearchResultsAdapter
        }
    }

    /**
     * Tapping the current-location row sets it as origin. When there is no current location, the
     * tap does nothing.
     */
    private fun initRelevantToMe() {
        llNavigationRelevantToMeCurrentLocation.setOnClickListener { view ->
            val currentLocation = llState().currentLocation ?: return@setOnClickListener
            llViewModel.dispatchAction(LLAction.SetOriginStart(currentLocation))
        }
    }

    /**
     * Each field has both a text watcher and a focus listener. Tapping a display-only location
     * clears that location by dispatching a SetOriginStart or SetDestinationStart with null, and
     * reopens the editable field.
     */
    private fun initTextInputs() {
        llOriginEditTextView.addTextChangedListener(createEditTextWatcherFor(llOriginEditTextView))
        llDestinationEditTextView.addTextChangedListener(createEditTextWatcherFor(llDestinationEditTextView))
        llOriginEditTextView.onFocusChangeListener = createEditTextFocusChangeListener(llOriginEditTextView)
        llDestinationEditTextView.onFocusChangeListener = createEditTextFocusChangeListener(llDestinationEditTextView)
        llOriginDisplayOnlyTextView.setOnClickListener(LLFaultTolerantClickListener {
            hideDisplayOnlyTextViewAndShowEditText(llOriginEditTextView, llOriginDisplayOnlyTextView)
            llViewModel.dispatchAction(LLAction.SetOriginStart(null))
            performSideEffectsAfterUpdatingOriginOrDestination()
        })
        llDestinationDisplayOnlyTextView.setOnClickListener(LLFaultTolerantClickListener {
            hideDisplayOnlyTextViewAndShowEditText(llDestinationEditTextView, llDestinationDisplayOnlyTextView)
            llViewModel.dispatchAction(LLAction.SetDestinationStart(null))
            performSideEffectsAfterUpdatingOriginOrDestination()
        })
    }

    /**
     * The steps run in a fixed order: choose the field to focus, hide suggestions and the
     * no-results view, then decide on the nav path or the directions button.
     */
    internal fun performSideEffectsAfterUpdatingOriginOrDestination() {
        maybeFocusAnEditText()
        hideSuggestedLocationsRecyclerView()
        updateNoResultsFoundVisibility(false)
        maybeCalculateNavPathAndShowDirectionsSummaryButton()
    }

    /**
     * A set origin shows its full name read-only. A null origin shows the empty edit text with the
     * keyboard up.
     */
    private fun updateOriginVisibility() {
        val origin = llState().origin
        if (origin != null) {
            showDisplayOnlyTextViewAndHideEditText(llOriginEditTextView, llOriginDisplayOnlyTextView, origin)
        } else {
            hideDisplayOnlyTextViewAndShowEditText(llOriginEditTextView, llOriginDisplayOnlyTextView)
        }
    }

    private fun updateDestinationVisibility() {
        val destination = llState().destination
        if (destination != null) {
            showDisplayOnlyTextViewAndHideEditText(llDestinationEditTextView, llDestinationDisplayOnlyTextView, destination)
        } else {
            hideDisplayOnlyTextViewAndShowEditText(llDestinationEditTextView, llDestinationDisplayOnlyTextView)
        }
    }

    /**
     * The parameter named text is a location. Only its fullName() is displayed.
     */
    private fun showDisplayOnlyTextViewAndHideEditText(editText: EditText, displayOnlyTextView: TextView, text: LLLocation) {
        displayOnlyTextView.text = text.fullName()
        editText.visibility = View.GONE
        displayOnlyTextView.visibility = View.VISIBLE
    }

    /**
     * Clearing changes the text, which notifies the watcher added in initTextInputs when text was
     * present. Requesting focus can fire the focus listener, which updates locationFieldToPopulate
     * and the recent searches list.
     */
    private fun hideDisplayOnlyTextViewAndShowEditText(editText: EditText, displayOnlyTextView: TextView) {
        editText.text.clear()
        editText.visibility = View.VISIBLE
        editText.showKeyboardAndRequestFocus()
        displayOnlyTextView.visibility = View.GONE
    }

    /**
     * Only an after-text-changed callback is supplied; the other two watcher slots are null.
     */
    private fun createEditTextWatcherFor(editText: EditText): LLFaultTolerantTextWatcher {
        val editTextWatcherCallback = NavigationInputAfterTextChangedCallback(editText,this)
        return LLFaultTolerantTextWatcher(editTextWatcherCallback, null, null)
    }

    internal fun hideSuggestedLocationsRecyclerView() {
        llNavigationSuggestedLocationsRecyclerView.visibility = View.GONE
    }

    private fun showSuggestedLocationsRecyclerView() {
        llNavigationSuggestedLocationsRecyclerView.visibility = View.VISIBLE
    }

    /**
     * The listener runs on both gaining and losing focus. It records which field is active and
     * re-evaluates recent searches. It throws IllegalArgumentException for any edit text other
     * than the two location fields.
     */
    private fun createEditTextFocusChangeListener(editText: EditText): LLFaultTolerantOnFocusChangeListener {
        return LLFaultTolerantOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            navigationInputViewModel.locationFieldToPopulate = (
                if (editText === llOriginEditTextView) LocationFieldToPopulate.Origin else if (editText === llDestinationEditTextView) LocationFieldToPopulate.Destination else throw IllegalArgumentException("Expected origin or destination for edit text")
            )
            maybeShowRecentSearches()
        }
    }

    /**
     * Maps the active field recorded in navigationInputViewModel to its edit text. The when covers
     * both enum values, so no else branch is needed.
     */
    private fun getLocationFieldEditText(): EditText {
        val locationFieldToPopulate: LocationFieldToPopulate =
            navigationInputViewModel.locationFieldToPopulate
        var editText: EditText
        editText = when (locationFieldToPopulate) {
            LocationFieldToPopulate.Origin -> llOriginEditTextView
            LocationFieldToPopulate.Destination -> llDestinationEditTextView
        }
        return editText
    }

    /**
     * The adapter data is refreshed even when the list ends up hidden. The list is shown only if
     * at least one location edit text is visible, focused and blank, and the adapter has at least
     * one item.
     */
    internal fun maybeShowRecentSearches() {
        updateRecentSearchesAdapterData()
        if (!editTextIsVisibleFocusedAndBlank(llOriginEditTextView)
            &&
            !editTextIsVisibleFocusedAndBlank(llDestinationEditTextView)
        ) {
            llNavigationRecentSearchesRecyclerView.visibility = View.GONE
            return
        }
        val recentSearchesAdapter =
            llNavigationRecentSearchesRecyclerView.adapter!! as SearchResultsAdapter
        val noRecentSearchesToShow = recentSearchesAdapter.llFaultTolerantGetItemCount() == 0
        llNavigationRecentSearchesRecyclerView.visibility = if (noRecentSearchesToShow) View.GONE else View.VISIBLE
    }

    /**
     * A single flag drives both views, hiding suggestions and showing the no-results view together
     * when there are no results.
     */
    private fun maybeToggleSearchContent(hasNoResults: Boolean) {
        updateSuggestLocationsVisibility(hasNoResults)
        updateNoResultsFoundVisibility(hasNoResults)
    }

    internal fun updateNoResultsFoundVisibility(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        llNavigationInputNoResultsFound.visibility = visibility
    }

    /**
     * The query is read from whichever field is active. Suggestions show only for a non-blank
     * query with results; for example, a query of spaces hides them even when results exist.
     */
    private fun updateSuggestLocationsVisibility(hasNoResults: Boolean) {
        val locationFieldEditText = getLocationFieldEditText()
        val searchQuery = locationFieldEditText.text
        if (searchQuery == null || searchQuery.isBlank() || hasNoResults) {
            hideSuggestedLocationsRecyclerView()
        } else {
            showSuggestedLocationsRecyclerView()
        }
    }

    /**
     * All three conditions must hold. A visible, focused field containing any non-whitespace text
     * returns false.
     */
    private fun editTextIsVisibleFocusedAndBlank(editText: EditText) : Boolean {
        val isInputVisible = editText.visibility == View.VISIBLE
        val hasFocus = editText.hasFocus()
        val text = editText.text
        val searchQueryIsBlank = text == null || text.isBlank()
        return isInputVisible && hasFocus && searchQueryIsBlank
    }

    /**
     * Search suggestions are dropped from the recent searches before display, and the spacer is
     * resized because the list height may change.
     */
    private fun updateRecentSearchesAdapterData() {
        val allRecentSearchResults = llState().recentSearches
        val recentSearchesWithoutSuggestions = filterOutSearchSuggestionsFromRecentSearches(allRecentSearchResults)
        val recyclerViewAdapter = llNavigationRecentSearchesRecyclerView.adapter!! as SearchResultsAdapter
        recyclerViewAdapter.updateDataItems(recentSearchesWithoutSuggestions)
        updateBottomSpacerSize()
    }

    /**
     * This requires suggestedLocationsForNavigation to be non-null when the flag fires. An empty
     * list hides suggestions and shows the no-results view.
     */
    private fun updateSuggestedLocationsAdapterData() {
        val searchResults = llState().suggestedLocationsForNavigation!!
        val recyclerViewAdapter = llNavigationSuggestedLocationsRecyclerView.adapter!! as SearchResultsAdapter
        recyclerViewAdapter.updateDataItems(searchResults)
        maybeToggleSearchContent(searchResults.isEmpty())
        updateBottomSpacerSize()
    }

    /**
     * The !! assumes the LiveData already holds a state whenever any method here reads it.
     */
    private fun llState(): LLState {
        return llViewModel.llState.value!!
    }
}
