/*
 * Drives the map screen's search bottom sheet. It holds a text field, its buttons and four lists
 * (custom actions, recent searches, search suggestions, suggested locations) inside a
 * BottomSheetBehavior that moves between collapsed, half-expanded and expanded. Typing, key
 * presses, taps and sheet drags become LLAction dispatches to the activity-scoped LLViewModel. The
 * fragment reacts through LiveData flags named is...InProgress: when a flag is true it does the
 * work and answers with the matching ...Finish action. Views are looked up once in onViewCreated,
 * while adapters, text-field listeners and the grab controller are built only when their init
 * flags fire, so those flags must come first.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import kotlin.math.max

/**
 * Implements LLUIObserver so that initUIObservers can bind the state flags; that call uses
 * viewLifecycleOwner, so it is only valid once the view exists.
 */
class SearchFragment : Fragment(), LLUIObserver {
    private val tag = "SearchFragment"

    /**
     * Scoped to the activity by activityViewModels, so this fragment and any other fragment of the
     * same activity share one LLViewModel and one LLState.
     */
    internal val llViewModel: LLViewModel by activityViewModels()
    /**
     * One listener instance is shared by the recent-searches, search-suggestions and
     * suggested-locations adapters, so a tap in any of the three lists runs the same
     * SearchResultClickAction with this fragment and the tapped result.
     */
    private val searchResultPOIClickListener: SearchResultsAdapter.OnSearchResultClickListener =
        object : SearchResultsAdapter.OnSearchResultClickListener {
            override fun onSearchResultClick(searchResult: SearchResult) {
                LLFaultTolerantLambda {
                    SearchResultClickAction(this@SearchFragment, searchResult).invoke()
                }
            }
        }

    /**
     * Assigned only when the isInitGrabFoodOrderingInProgress flag fires; both Grab observers read
     * it, so a Grab flag that arrives before that init reaches an uninitialized lateinit.
     */
    private lateinit var grabController: GrabController

    /**
     * Tooltip about results on other levels; it is faded in and out only through
     * moreResultsOnOtherLevelTooltipFader.
     */
    private lateinit var llMoreResultsOnOtherLevelsTooltip: View
    private lateinit var llLevelsButtonMoreResultsTooltipText: TextView
    private lateinit var llLevelsButtonMoreResultsTooltipIconImageView: ImageView
    private lateinit var llLevelsButtonMoreResultsTooltipMoreResultsIconImageView: ImageView

    private lateinit var llSearchBottomSheetCoordinator: CoordinatorLayout

    private lateinit var llBottomSheetHeaderTopRimBackgroundDropShadow: View
    private lateinit var llBottomSheetHeaderTopRimBackground: View
    private lateinit var llBottomSheetHeaderSelectorCloseControl: ImageView

    private lateinit var llSearchHeader: View
    private lateinit var llSearchHeaderBackground: View
    private lateinit var llSearchInputFieldBackground: ImageView
    private lateinit var llSearchHintTextView: TextView
    private lateinit var llSearchEditText: EditText
    private lateinit var llMapScreenClearTextButton: ImageView
    private lateinit var llMapScreenSearchImageView: ImageView
    private lateinit var llDirectionsButtonImageView: ImageView
    private lateinit var llLevelsButtonBackgroundImageView: ImageView
    private lateinit var llLevelsButtonImageView: ImageView
    private lateinit var llLevelsButtonMoreResultsIconImageView: ImageView
    private lateinit var llSearchContent: View
    private lateinit var llCustomActionsRecyclerView: RecyclerView
    private lateinit var llSearchNoResultsFoundLayout: View
    private lateinit var llSearchRecyclerViewsLayout: View
    private lateinit var llRecentSearchesRecyclerView: RecyclerView
    private lateinit var llSearchSuggestionsRecyclerView: RecyclerView
    private lateinit var llSuggestedLocationsLabel: View
    /**
     * These four sub-views are looked up inside llSuggestedLocationsLabel rather than the whole
     * view, so the generic section-header ids resolve to this header's children.
     */
    private lateinit var llSuggestedLocationsLabel_llSearchResultSectionHeaderTopDivider: View
    private lateinit var llSuggestedLocationsLabel_llSearchResultSectionHeaderBackground: View
    private lateinit var llSuggestedLocationsLabel_llSearchResultSectionHeaderTextView: TextView
    private lateinit var llSuggestedLocationsLabel_llSearchResultSectionHeaderBottomDivider: View
    private lateinit var llSuggestedLocationsRecyclerView: RecyclerView
    private lateinit var llSearchBottomSheetTopSpacer: View
    /**
     * Its height is rewritten by updateBottomSpacerSize each time the list area changes.
     */
    private lateinit var llSearchBottomSheetBottomSpacer: View
    private lateinit var llSearchSubContent: View
    private lateinit var llSearchHeaderTopRim: View

    private lateinit var moreResultsOnOtherLevelTooltipFader: Fader

    /**
     * Hidden once the sheet slides past 0.9 and shown again below that, in the onSlide callback of
     * initBottomSheet.
     */
    private lateinit var llContentFloatingAboveSearchHeaderTopRim: View

    /**
     * Created in initBottomSheet. Every programmatic size change goes through its state property,
     * and user drags report back through the callback registered there.
     */
    private lateinit var searchBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Needs llState.value and its llUITheme to be non-null, or the !! throws. It is reached only
     * from the isApplyLLUIThemeToSearchFragmentInProgress observer and reads the lateinit views,
     * so initViewIDs must already have run.
     */
    private fun applyLLUITheme() {
        val llUITheme = llViewModel.llState.value!!.llUITheme!!

        applyLLUIThemeToBottomSheetTopRim(
                llUITheme,
                llBottomSheetHeaderTopRimBackgroundDropShadow,
                llBottomSheetHeaderTopRimBackground,
                llBottomSheetHeaderSelectorCloseControl
        )

        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llSearchHeaderBackground)
        applyLLUIThemeToViewBackgroundColor(llUITheme.globalPrimaryText, llSearchBottomSheetTopSpacer)
        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llSearchContent)
        applyLLUIThemeToImageView(llUITheme.globalPrimaryText, llSearchInputFieldBackground)
        applyLLUIThemeToImageView(llUITheme.globalSecondaryText, llMapScreenSearchImageView)
        applyLLUIThemeToTextView(llUITheme.h2Regular, llUITheme.globalPrimaryText, llSearchHintTextView)
        applyLLUIThemeToTextView(llUITheme.h2Regular, llUITheme.globalPrimaryText, llSearchEditText)
        // The selector variants take two colors, secondary then primary, where the plain image
        // variant takes one.
        applyLLUIThemeSelectorToImageView(
                llUITheme.globalSecondaryText,
                llUITheme.globalPrimaryText,
                llMapScreenClearTextButton
        )
        applyLLUIThemeSelectorToImageView(
                llUITheme.globalSecondaryText,
                llUITheme.globalPrimaryText,
                llDirectionsButtonImageView
        )
        applyLLUIThemeToImageView(llUITheme.globalPrimaryText, llLevelsButtonBackgroundImageView)
        applyLLUIThemeSelectorToImageView(
                llUITheme.globalSecondaryText,
                llUITheme.globalPrimaryText,
                llLevelsButtonImageView
        )
        // The more-results marker on the levels button and the one inside the tooltip both use
        // mapNavSearchResults, so the two match.
        applyLLUIThemeToImageView(llUITheme.mapNavSearchResults, llLevelsButtonMoreResultsIconImageView)

        applyLLUIThemeToSearchResultSectionHeader(
                llUITheme,
                llSuggestedLocationsLabel_llSearchResultSectionHeaderTopDivider,
                llSuggestedLocationsLabel_llSearchResultSectionHeaderBackground,
                llSuggestedLocationsLabel_llSearchResultSectionHeaderTextView,
                llSuggestedLocationsLabel_llSearchResultSectionHeaderBottomDivider
        )

        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llSearchNoResultsFoundLayout)
        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llSearchBottomSheetBottomSpacer)

        applyLLUIThemeToImageView(llUITheme.globalSecondaryText, llLevelsButtonMoreResultsTooltipIconImageView)
        applyLLUIThemeToImageView(
                llUITheme.mapNavSearchResults,
                llLevelsButtonMoreResultsTooltipMoreResultsIconImageView
        )
        applyLLUIThemeToTextView(
                llUITheme.h5Regular,
                llUITheme.globalSecondaryText,
                llLevelsButtonMoreResultsTooltipText
        )
        // The tooltip gets its color through a background color filter, not a plain background
        // color like the other views.
        applyLLUIThemeToViewBackgroundColorFilter(llUITheme.globalBackground, llMoreResultsOnOtherLevelsTooltip)
    }

    /**
     * setText fires searchTextWatcher, whose blank branch already shows the hint and refreshes the
     * content. The hint is also set here so it becomes visible even if that watcher is not
     * attached yet.
     */
    private fun clearSearchTextField() {
        llSearchEditText.setText("")
        llSearchHintTextView.visibility = View.VISIBLE
    }

    private fun computeHalfExpandedRatio(): Float {
        // A fixed ratio of 250/600, about 0.4167, used for STATE_HALF_EXPANDED.
        // BottomSheetBehavior rejects values that are not strictly between 0 and 1.
        return 250F / 600F
    }

    /**
     * Only dispatches the Start action, whose observer sets the sheet state and answers Finish,
     * then refreshes the list area; keyboard focus is not cleared here.
     */
    private fun defocusSearchFieldAndHalfExpandSearchView() {
        llViewModel.dispatchAction(LLAction.HalfExpandSearchViewStart)
        maybeToggleSearchContent(expectNoResultsFound = false)
    }

    /**
     * Public counterpart of the other sheet-size helpers, minimizing through
     * MinimizeSearchViewStart; like them, it leaves focus unchanged.
     */
    fun defocusSearchFieldAndMinimizeSearchView() {
        llViewModel.dispatchAction(LLAction.MinimizeSearchViewStart)
        maybeToggleSearchContent(expectNoResultsFound = false)
    }

    /**
     * Used when the field gains focus and when it is tapped while already focused.
     */
    private fun focusSearchField() {
        llViewModel.dispatchAction(LLAction.MaximizeSearchViewStart)
        maybeToggleSearchContent(expectNoResultsFound = false)
    }

    /**
     * Wires the sheet behind llSearchBottomSheetLayout. User drags and programmatic state changes
     * both end in onStateChanged, which reports the settled state with a Set... action, so the
     * state follows the real sheet position.
     */
    private fun initBottomSheet() {
        searchBottomSheetBehavior =
                BottomSheetBehavior.from(requireView().findViewById(R.id.llSearchBottomSheetLayout))

        searchBottomSheetBehavior.addBottomSheetCallback(LLFaultTolerantBottomSheetCallback(
                onSlide = { _: View, slideOffset: Float ->
                    // Hide the floating content once the sheet is nearly fully expanded.
                    if (slideOffset > 0.9) {
                        // slideOffset runs from 0 when collapsed to 1 when expanded. An offset of
                        // 0.95 hides the floating content, and 0.5 shows it again.
                        llContentFloatingAboveSearchHeaderTopRim.visibility = View.GONE
                    } else {
                        llContentFloatingAboveSearchHeaderTopRim.visibility = View.VISIBLE
                    }

                    llViewModel.dispatchAction(LLAction.MaybeLogMapImpressionAnalyticsEventStart)
                },
                onStateChanged = { _: View, newState: Int ->
                    when (newState) {
                        // Only the state is recorded here; the keyboard and the list area are left
                        // as they are.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            llViewModel.dispatchAction(LLAction.SetSearchViewMaximized)
                        }
                        // Collapsed and half-expanded share the same follow-up: record the state,
                        // put the keyboard away and refresh the list area.
                        BottomSheetBehavior.STATE_COLLAPSED,
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                            // The inner else cannot be reached, because the outer branch admits
                            // only these two states.
                            val action = when (newState) {
                                BottomSheetBehavior.STATE_COLLAPSED -> LLAction.SetSearchViewMinimized
                                BottomSheetBehavior.STATE_HALF_EXPANDED -> LLAction.SetSearchViewHalfExpanded
                                else -> throw IllegalStateException("Unhandled bottom sheet newState")
                            }

                            llViewModel.dispatchAction(action)

                            llSearchEditText.hideKeyboard()

                            maybeToggleSearchContent(expectNoResultsFound = false)
                        }
                        // Hidden, dragging and settling are ignored, so only settled visible
                        // states are reported.
                        BottomSheetBehavior.STATE_HIDDEN -> {}
                        BottomSheetBehavior.STATE_DRAGGING ->
                            // Do nothing
                            Unit
                        BottomSheetBehavior.STATE_SETTLING ->
                            // Do nothing
                            Unit
                        else -> Unit
                    }
                }
        ))

        // With isFitToContents false, the behavior uses halfExpandedRatio and treats half-expanded
        // as a separate stop. initializePeekHeightAfterChildHeightsKnown and the half-expand
        // observer both rely on that stop.
        searchBottomSheetBehavior.halfExpandedRatio = computeHalfExpandedRatio()

        searchBottomSheetBehavior.isFitToContents = false

        // Called last so the header buttons act on the behavior assigned above.
        initBottomSheetHeaderViewController()
    }

    /**
     * The maximize and close buttons only set the sheet state. onStateChanged then dispatches the
     * matching Set action. The fourth constructor argument is null.
     */
    private fun initBottomSheetHeaderViewController() {
        val view = requireView()
        val onMaximizeButtonClick = LLFaultTolerantClickListener {
            searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        val onCloseButtonClick = LLFaultTolerantClickListener {
            searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        BottomSheetHeaderViewController(view, onMaximizeButtonClick, onCloseButtonClick, null)
    }

    /**
     * The clear button does not touch the text field. It dispatches the list from
     * actionsForClearingSearchInputField, and the text is emptied when
     * isClearSearchInputFieldInProgress fires.
     */
    private fun initClearButton() {
        llMapScreenClearTextButton.setOnClickListener(LLFaultTolerantClickListener {
            val actionsForClearingSearchInputField = actionsForClearingSearchInputField()

            llViewModel.dispatchMultipleActions(actionsForClearingSearchInputField)
        })
    }

    /**
     * Reached through initSearchResultsRecyclerViews once the init-search-view flag fires.
     * maybeToggleSearchContent and the set-custom-actions observer cast this adapter, so they need
     * it in place.
     */
    private fun initCustomActionRecyclerView() {
        // Attach a layout manager to the RecyclerView
        llCustomActionsRecyclerView.layoutManager = LinearLayoutManager(requireView().context)

        val onCustomActionClickListener = object :
                CustomActionsAdapter.OnCustomActionClickListener {
            override fun onCustomActionClick(customAction: CustomAction) {
                // Search half-expands the sheet and runs a search named after the action. POI
                // selects one known POI directly. Grab opens Grab for the venue. Any other
                // behavior is ignored.
                when (customAction.behavior) {
                    CustomActionBehavior.Search -> {
                        defocusSearchFieldAndHalfExpandSearchView()

                        // This search merges the normal keyword index with the programmatic one,
                        // searches around the current camera and tags its source as customAction.
                        val actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected =
                                actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
                                    llViewModel,
                                    llState(),
                                    combineKeywordIndices(
                                        llViewModel.llState.value!!.keywordIndex!!,
                                        llViewModel.llState.value!!.programmaticSearchKeywordIndex!!
                                    ),
                                    customAction.name,
                                    parseCustomActionValue(customAction.value),
                                    llViewModel.mapboxMap.cameraPosition,
                                    requireContext().locale(),
                                    "customAction"
                                )

                        llViewModel.dispatchMultipleActions(
                                actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected
                        )
                    }
                    CustomActionBehavior.POI -> {
                        // The pois must be loaded, and the action's raw value is the POI id. That
                        // single POI becomes both the result list and its SearchResultPOI wrapper,
                        // so the search is finalized with exactly one result.
                        val pois = llState().pois!!
                        val selectedPOIID = customAction.value
                        val selectedPOI = pois.findPOIByPOIID(selectedPOIID)

                        val center: CameraPosition = llViewModel.mapboxMap.cameraPosition

                        val searchResults: List<POI> = listOf(selectedPOI)
                        val searchResultPOIs: List<SearchResultPOI> = listOf(SearchResultPOI(selectedPOI))

                        val actionsForFinalizingSearchingForPOIs =
                                actionsForFinalizingSearchingForPOIs(
                                        llViewModel,
                                        llState(),
                                        customAction.value,
                                        center,
                                        searchResults,
                                        searchResultPOIs,
                                        "customAction"
                                )

                        llViewModel.dispatchMultipleActions(
                                actionsForFinalizingSearchingForPOIs
                        )
                    }
                    CustomActionBehavior.Grab -> {
                        // The handling observer calls grabController, which exists only after the
                        // init-grab flag has fired.
                        llViewModel.dispatchAction(LLAction.ShowGrabForVenueStart)
                    }
                    else -> {
                    }
                }
            }
        }

        // Attach the adapter to the RecyclerView to populate items
        llCustomActionsRecyclerView.adapter =
                CustomActionsAdapter(llViewModel, onCustomActionClickListener)
    }

    /**
     * Needs llMoreResultsOnOtherLevelsTooltip, so it must follow initViewIDs.
     */
    private fun initFaders() {
        moreResultsOnOtherLevelTooltipFader = Fader(llMoreResultsOnOtherLevelsTooltip)
    }

    private fun initGrabController() {
        this.grabController = GrabController(llViewModel)
    }

    /**
     * Background and icon share one listener, so a tap on either opens the level selector; the
     * enable and disable observers also switch both together.
     */
    private fun initLevelsButton() {
        val onClickListener = LLFaultTolerantClickListener {
            val actionsForShowLevelSelector = actionsForShowLevelSelector()

            llViewModel.dispatchMultipleActions(actionsForShowLevelSelector)
        }

        llLevelsButtonBackgroundImageView.setOnClickListener(onClickListener)
        llLevelsButtonImageView.setOnClickListener(onClickListener)
    }

    private fun initNavigationButton() {
        val onClickListener = LLFaultTolerantClickListener {
            val actionsForShowingNavigationInput =
                    actionsForShowingNavigationInput(llState(), null)

            llViewModel.dispatchMultipleActions(actionsForShowingNavigationInput)
        }

        // Looked up by id again; it is the same view as llDirectionsButtonImageView.
        val navigationButtonImageView =
                requireView().findViewById<ImageView>(R.id.llDirectionsButtonImageView)

        navigationButtonImageView.setOnClickListener(onClickListener)
    }

    /**
     * Recent searches get their items only through updateRecentSearchesAdapterData, when
     * maybeToggleSearchContent decides to show them.
     */
    private fun initRecentSearchesRecyclerView() {
        llRecentSearchesRecyclerView.layoutManager = LinearLayoutManager(requireView().context)

        val onSearchResultClickListener = searchResultPOIClickListener

        llRecentSearchesRecyclerView.adapter =
                SearchResultsAdapter(llViewModel, onSearchResultClickListener)
    }

    /**
     * Each call adds searchTextWatcher again, so a second call would run every text change, and
     * every search, twice.
     */
    private fun initSearchEditText() {
        llSearchEditText.onFocusChangeListener =
                LLFaultTolerantOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                    llViewModel.dispatchAction(LLAction.SetSearchInputFocused(hasFocus))
                    // Every focus change is recorded in state, but only gaining focus also
                    // maximizes the sheet.
                    if (hasFocus) {
                        focusSearchField()
                    }
                }

        // Maximize the search view when the already focused field is tapped again.
        llSearchEditText.setOnClickListener(LLFaultTolerantClickListener {
            // A tap that gives focus is already handled by the focus listener. This covers taps
            // after the sheet was lowered while the field kept focus.
            if (llSearchEditText.hasFocus()) {
                focusSearchField()
            }
        })

        llSearchEditText.addTextChangedListener(searchTextWatcher)

        llSearchEditText.setOnKeyListener(LLFaultTolerantOnKeyListener { _, keyCode, keyEvent ->
            val llFaultTolerantRecyclerViewAdapter =
                    llSearchSuggestionsRecyclerView.adapter!! as SearchResultsAdapter

            // Returned at the end: true consumes the key, false lets the EditText handle it as
            // usual.
            var shouldSelectFirstSearchSuggestionAndDefocus = false

            // Enter or D-pad center selects the first search suggestion.
            if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Requires non-blank text and at least one suggestion; otherwise nothing is
                // dispatched and the key is not consumed.
                val somethingIsTyped = llSearchEditText.text.isNotBlank()

                if (somethingIsTyped && llFaultTolerantRecyclerViewAdapter.llFaultTolerantGetItemCount() != 0) {
                    shouldSelectFirstSearchSuggestionAndDefocus = true

                    val dataItems =
                            llFaultTolerantRecyclerViewAdapter.dataItems

                    // Every item in the suggestions adapter is cast to SearchSuggestion, so that
                    // list must hold only those. The result is their searchSuggestion values in
                    // the same order.
                    val mappedSearchSuggestions = dataItems.map {
                        val searchSuggestion: SearchSuggestion =
                                it as SearchSuggestion; searchSuggestion.searchSuggestion
                    }

                    // Unlike the custom-action search, this uses only the normal keyword index,
                    // passes null as the name and tags its source as typing.
                    val actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected =
                            actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
                                    llViewModel,
                                    llState(),
                                    llViewModel.llState.value!!.keywordIndex!!,
                                    null,
                                    mappedSearchSuggestions,
                                    llViewModel.mapboxMap.cameraPosition,
                                    requireContext().locale(),
                                    "typing"
                            )

                    llViewModel.dispatchMultipleActions(
                            actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected
                    )
                }
            }

            if (shouldSelectFirstSearchSuggestionAndDefocus) {
                // Half-expanding moves the sheet out of maximized, and the resulting state change
                // hides the keyboard.
                defocusSearchFieldAndHalfExpandSearchView()
                true
            } else {
                false
            }
        })
    }

    /**
     * Only the suggested-locations list has a section label; the other lists are updated with no
     * header.
     */
    private fun initSearchResultSectionHeaders() {
        llSuggestedLocationsLabel_llSearchResultSectionHeaderTextView.text =
                requireContext().getString(R.string.ll_search_suggested_locations)
    }

    /**
     * All four must run before any update...AdapterData call or maybeToggleSearchContent, because
     * those cast these adapters with !! or as.
     */
    private fun initSearchResultsRecyclerViews() {
        initCustomActionRecyclerView()
        initRecentSearchesRecyclerView()
        initSearchSuggestionsRecyclerView()
        initSuggestedLocationsRecyclerView()
    }

    private fun initSearchSuggestionsRecyclerView() {
        llSearchSuggestionsRecyclerView.layoutManager = LinearLayoutManager(requireView().context)

        val onSearchResultPOIClickListener = searchResultPOIClickListener
        llSearchSuggestionsRecyclerView.adapter =
                SearchResultsAdapter(llViewModel, onSearchResultPOIClickListener)
    }

    private fun initSuggestedLocationsRecyclerView() {
        llSuggestedLocationsRecyclerView.layoutManager = LinearLayoutManager(requireView().context)

        val onSearchResultClickListener = searchResultPOIClickListener

        llSuggestedLocationsRecyclerView.adapter =
                SearchResultsAdapter(llViewModel, onSearchResultClickListener)
    }

    /**
     * Must run first in onViewCreated. Every lateinit view field is assigned here and read by all
     * later init steps and observers.
     */
    private fun initViewIDs() {
        llContentFloatingAboveSearchHeaderTopRim =
                requireView().findViewById(R.id.llContentFloatingAboveSearchHeaderTopRim)

        llMoreResultsOnOtherLevelsTooltip =
                requireView().findViewById(R.id.llMoreResultsOnOtherLevelsTooltip)
        llLevelsButtonMoreResultsTooltipText =
                requireView().findViewById(R.id.llLevelsButtonMoreResultsTooltipText)
        llLevelsButtonMoreResultsTooltipIconImageView =
                requireView().findViewById(R.id.llLevelsButtonMoreResultsTooltipIconImageView)
        llLevelsButtonMoreResultsTooltipMoreResultsIconImageView =
                requireView().findViewById(R.id.llLevelsButtonMoreResultsTooltipMoreResultsIconImageView)

        llSearchBottomSheetCoordinator =
                requireView().findViewById(R.id.llSearchBottomSheetCoordinator)

        llBottomSheetHeaderTopRimBackgroundDropShadow =
                requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackgroundDropShadow)
        llBottomSheetHeaderTopRimBackground =
                requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackground)
        llBottomSheetHeaderSelectorCloseControl =
                requireView().findViewById(R.id.llBottomSheetHeaderSelectorCloseControl)

        llSearchHeader = requireView().findViewById(R.id.llSearchHeader)
        llSearchHeaderBackground = requireView().findViewById(R.id.llSearchHeaderBackground)
        llSearchInputFieldBackground =
                requireView().findViewById(R.id.llSearchInputFieldBackground)
        llSearchHintTextView = requireView().findViewById(R.id.llSearchHintTextView)
        llSearchEditText = requireView().findViewById(R.id.llSearchEditText)
        llMapScreenClearTextButton =
                requireView().findViewById(R.id.llMapScreenClearTextButton)
        llDirectionsButtonImageView =
                requireView().findViewById(R.id.llDirectionsButtonImageView)
        llLevelsButtonBackgroundImageView =
                requireView().findViewById(R.id.llLevelsButtonBackgroundImageView)
        llLevelsButtonImageView = requireView().findViewById(R.id.llLevelsButtonImageView)
        llLevelsButtonMoreResultsIconImageView =
                requireView().findViewById(R.id.llLevelsButtonMoreResultsIconImageView)

        llSearchContent =
                requireView().findViewById(R.id.llSearchContent)

        llCustomActionsRecyclerView =
                requireView().findViewById(R.id.llCustomActionsRecyclerView)
        llSearchNoResultsFoundLayout =
                requireView().findViewById(R.id.llSearchNoResultsFoundLayout)
        llSearchRecyclerViewsLayout =
                requireView().findViewById(R.id.llSearchRecyclerViewsLayout)
        llRecentSearchesRecyclerView =
                requireView().findViewById(R.id.llRecentSearchesRecyclerView)
        llSearchSuggestionsRecyclerView =
                requireView().findViewById(R.id.llSearchSuggestionsRecyclerView)
        llSuggestedLocationsLabel = requireView().findViewById(R.id.llSuggestedLocationsLabel)

        llSuggestedLocationsLabel_llSearchResultSectionHeaderTopDivider =
                llSuggestedLocationsLabel.findViewById(R.id.llSearchResultSectionHeaderTopDivider)
        llSuggestedLocationsLabel_llSearchResultSectionHeaderBackground =
                llSuggestedLocationsLabel.findViewById(R.id.llSearchResultSectionHeaderBackground)
        llSuggestedLocationsLabel_llSearchResultSectionHeaderTextView =
                llSuggestedLocationsLabel.findViewById(R.id.llSearchResultSectionHeaderTextView)
        llSuggestedLocationsLabel_llSearchResultSectionHeaderBottomDivider =
                llSuggestedLocationsLabel.findViewById(R.id.llSearchResultSectionHeaderBottomDivider)

        llSuggestedLocationsRecyclerView =
                requireView().findViewById(R.id.llSuggestedLocationsRecyclerView)

        llMapScreenSearchImageView =
                requireView().findViewById(R.id.llMapScreenSearchImageView)

        llSearchBottomSheetTopSpacer =
                requireView().findViewById(R.id.llSearchBottomSheetTopSpacer)
        llSearchBottomSheetBottomSpacer =
                requireView().findViewById(R.id.llSearchBottomSheetBottomSpacer)
        llSearchSubContent =
                requireView().findViewById(R.id.llSearchSubContent)

        llSearchHeaderTopRim =
            requireView().findViewById(R.id.llSearchHeaderTopRim)
    }

    private fun initializePeekHeightAfterChildHeightsKnown() {
        // Delayed so that the header has been laid out and its height is known.
        Handler(Looper.getMainLooper(), null).postDelayed(
                LLFaultTolerantRunnable {
                    // The peek height equals the header height, so the collapsed sheet shows
                    // exactly the header; a 180 px header leaves 180 px visible.
                    searchBottomSheetBehavior.peekHeight = llSearchHeader.height

                    requireView().invalidate()

                    // Every show of the search view ends at half height. This assignment passes
                    // through onStateChanged like any other and dispatches
                    // SetSearchViewHalfExpanded.
                    searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                },
                50 // Time in milliseconds to delay the execution of the Runnable
        )
    }

    /**
     * Throws if the state LiveData has no value yet; every caller depends on the state existing
     * before the view is used.
     */
    private fun llState(): LLState {
        return llViewModel.llState.value!!
    }

    /**
     * Picks which of the four areas shows. For example, an empty, unfocused field shows only
     * custom actions. A focused, empty field with two recent searches shows only those. Text with
     * expectNoResultsFound true shows only the no-results layout.
     */
    private fun maybeToggleSearchContent(expectNoResultsFound: Boolean) {
        val searchEditText = llSearchEditText.text

        // Null or whitespace-only text counts as nothing entered, so three spaces behave like an
        // empty field.
        val textEntered = searchEditText != null && !searchEditText.isBlank()
        val focused = llSearchEditText.hasFocus()

        val showCustomActionsRecyclerView: Boolean
        val showRecentSearches: Boolean
        val showSearchRecyclerViewsLayout: Boolean
        val showSearchNoResultsFoundLayout: Boolean

        // Without text, a focused field with no search history shows none of the four areas.
        if (!textEntered) {
            showCustomActionsRecyclerView = !focused
            showRecentSearches = focused && llState().recentSearches.isNotEmpty()

            showSearchRecyclerViewsLayout = false
            showSearchNoResultsFoundLayout = false
        } else {
            showCustomActionsRecyclerView = false
            showRecentSearches = false

            // With text, the lists area and the no-results layout exclude each other. Only
            // updateSuggestedLocationsAdapterData ever passes expectNoResultsFound as true.
            if (expectNoResultsFound) {
                showSearchRecyclerViewsLayout = false
                showSearchNoResultsFoundLayout = true
            } else {
                showSearchRecyclerViewsLayout = true
                showSearchNoResultsFoundLayout = false
            }
        }

        llCustomActionsRecyclerView.visibility =
                if (showCustomActionsRecyclerView) View.VISIBLE else View.GONE
        llRecentSearchesRecyclerView.visibility =
                if (showRecentSearches) View.VISIBLE else View.GONE
        llSearchRecyclerViewsLayout.visibility =
                if (showSearchRecyclerViewsLayout) View.VISIBLE else View.GONE
        llSearchNoResultsFoundLayout.visibility =
                if (showSearchNoResultsFoundLayout) View.VISIBLE else View.GONE

        // Custom actions are refreshed whenever they are visible, which needs the
        // CustomActionsAdapter set by initCustomActionRecyclerView.
        if (llCustomActionsRecyclerView.visibility == View.VISIBLE) {
            (llCustomActionsRecyclerView.adapter as CustomActionsAdapter).notifyDataSetChanged()
        }

        // Both branches end in updateBottomSpacerSize, because updateRecentSearchesAdapterData
        // calls it through updateSearchResultAdapterData.
        if (showRecentSearches) {
            updateRecentSearchesAdapterData()
        } else {
            updateBottomSpacerSize()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    )
    : View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val fragmentView = inflater.inflate(
                R.layout.ll_search_fragment,
                container,
                false
        )

        return fragmentView
    }

    /**
     * Only view lookups and fixed wiring happen here; adapters, text listeners, theming and
     * visibility wait for their flags in initUIObservers. initViewIDs must come first, and
     * initBottomSheet must run before any code sets a sheet state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)

            initViewIDs()
            initFaders()
            initSearchResultSectionHeaders()
            initBottomSheet()
            initClearButton()
            initNavigationButton()
            initLevelsButton()
        }
    }

    /**
     * Runs on every show of the search view: the hint is refreshed from state, then the
     * peek-height setup is scheduled.
     */
    private fun populate() {
        populateSearchTextViewHint()
        initializePeekHeightAfterChildHeightsKnown()
    }

    private fun populateSearchTextViewHint() {
        llSearchHintTextView.text = searchTextViewHint(llState())
    }

    /**
     * Non-blank text starts a proximity search unless preventSearchSideEffect is set in state.
     * That flag lets programmatic text, such as from the set-query observer, fill the field
     * without searching. With text, the list area is not switched here; that waits for the results
     * flag. Blank text shows the hint and refreshes the list area at once.
     */
    private var searchTextWatcher: LLFaultTolerantTextWatcher =
            LLFaultTolerantTextWatcher(
                { s ->
                    toggleVisibilityOfClearButtonAndDirectionsButtonBecauseTheyOverlap()

                    if (s != null && !s.isBlank()) {
                        llSearchHintTextView.visibility = View.GONE

                        val programmaticSearchTriggered = llState().preventSearchSideEffect
                        if (!programmaticSearchTriggered) {
                            val query = s.toString()
                            // The search is centered on the map center, limited to the rendered
                            // level, asks for a count and uses the device locale.
                            val center: LatLng = llViewModel.mapboxCenter

                            val renderedOrdinal = llViewModel.renderedOrdinal
                            val doIncludeCount = true
                            val proximitySearchQuery = ProximitySearchQuery(
                                query,
                                center,
                                renderedOrdinal,
                                doIncludeCount,
                                requireContext().locale()
                            )

                            llViewModel.dispatchAction(LLAction.ProximitySearchStart(proximitySearchQuery))
                        }
                    } else {
                        llSearchHintTextView.visibility = View.VISIBLE
                        maybeToggleSearchContent(expectNoResultsFound = false)
                    }
                },
                null,
                null
            )

    /**
     * The two buttons share one spot, so exactly one is visible: clear when text is entered,
     * directions when the field is blank or null.
     */
    private fun toggleVisibilityOfClearButtonAndDirectionsButtonBecauseTheyOverlap() {
        if (llSearchEditText.text?.isBlank() == false) {
            llDirectionsButtonImageView.visibility = View.GONE
            llMapScreenClearTextButton.visibility = View.VISIBLE
        } else {
            llDirectionsButtonImageView.visibility = View.VISIBLE
            llMapScreenClearTextButton.visibility = View.GONE
        }
    }

    private fun updateBottomSpacerSize() {
        // Runs 500 ms later so the other views have their new heights; several quick calls each
        // post their own run.
        Handler(Looper.getMainLooper(), null).postDelayed(LLFaultTolerantRunnable {

            val height = calculateApplicationViewHeight(requireView())


            val layoutParams = llSearchBottomSheetBottomSpacer.layoutParams

            // 45 percent of the app height, used as a floor for the spacer.
            val heightPlus45Percent = (height * 0.45).toInt()
            // Height left over after the sub-content, the header background and the top rim. A
            // spacer of this size makes the content reach the full app height.
            val heightMinusOtherViewHeights =
                    height - llSearchSubContent.height - (llSearchHeaderBackground.height + llSearchHeaderTopRim.height)

            // Example: height 2000, sub-content 800, header 150 and rim 50 give max(900, 1000) =
            // 1000. With sub-content 1500 the result is max(900, 300) = 900.
            val heightNeeded = max(heightPlus45Percent, heightMinusOtherViewHeights)

            layoutParams.height = heightNeeded

            // Changing layoutParams.height in place does not trigger a relayout, so the request is
            // needed.
            llSearchBottomSheetBottomSpacer.requestLayout()
        }, 500)
    }

    private fun updateRecentSearchesAdapterData() {
        updateSearchResultAdapterData(
                llRecentSearchesRecyclerView,
                null,
                llState().recentSearches
        )
    }

    /**
     * Shared by all three result lists. An empty list hides the list and its optional header, and
     * a non-empty one shows both. The adapter then gets the new items and the spacer is resized.
     */
    private fun updateSearchResultAdapterData(
            searchResultRecyclerView: RecyclerView,
            searchResultRecyclerViewSectionHeader: View?,
            searchResults: List<SearchResult>
    ) {
        val llFaultTolerantRecyclerViewAdapter =
                searchResultRecyclerView.adapter!! as SearchResultsAdapter

        val visibility: Int = if (searchResults.isEmpty()) View.GONE else View.VISIBLE
        searchResultRecyclerView.visibility = visibility
        searchResultRecyclerViewSectionHeader?.visibility = visibility

        llFaultTolerantRecyclerViewAdapter.updateDataItems(searchResults)

        updateBottomSpacerSize()
    }

    /**
     * Toggles with expectNoResultsFound false first; the updateSuggestedLocationsAdapterData call
     * that follows in the results observer makes the final no-results decision. searchSuggestions
     * must be non-null.
     */
    private fun updateSearchSuggestionsAdapterData() {
        maybeToggleSearchContent(expectNoResultsFound = false)

        val searchSuggestions = llViewModel.llState.value!!.searchSuggestions!!
        updateSearchResultAdapterData(
                llSearchSuggestionsRecyclerView,
                null,
                searchSuggestions
        )
    }

    private fun updateSuggestedLocationsAdapterData() {

        val searchSuggestions = llViewModel.llState.value!!.searchSuggestions!!
        val suggestedLocations = llViewModel.llState.value!!.suggestedLocations!!

        // No-results applies only when both lists are empty; 0 suggestions with 2 suggested
        // locations still shows the lists area.
        val noResultsFound = searchSuggestions.isEmpty() && suggestedLocations.isEmpty()
        maybeToggleSearchContent(expectNoResultsFound = noResultsFound)

        updateSearchResultAdapterData(
                llSuggestedLocationsRecyclerView,
                llSuggestedLocationsLabel,
                suggestedLocations
        )
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so they stop with the view. Each reads its
     * LiveData from the llState.value present at this call and stays attached to those objects.
     * Each handler acts only on true and then dispatches its ...Finish action.
     */
    override fun initUIObservers() {
        llViewModel.llState.value!!.isInitSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // Builds the adapters and text-field listeners; everything that casts an
                        // adapter or reads the suggestion list depends on this having fired.
                        initSearchResultsRecyclerViews()

                        initSearchEditText()

                        llViewModel.dispatchAction(LLAction.InitSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isInitGrabFoodOrderingInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        initGrabController()
                    }
                })

        llViewModel.llState.value!!.isApplyLLUIThemeToSearchFragmentInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // Theming waits for this flag rather than onViewCreated, so llUITheme must
                        // be in state by the time the flag is raised.
                        applyLLUITheme()

                        llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToSearchFragmentFinish)
                    }
                })

        llViewModel.llState.value!!.isShowSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // populate runs before the view becomes visible, but the peek height and
                        // half-expansion it schedules land 50 ms later.
                        populate()

                        requireView().visibility = View.VISIBLE

                        llViewModel.dispatchAction(LLAction.ShowSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isHideSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        requireView().visibility = View.GONE

                        llViewModel.dispatchAction(LLAction.HideSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isMaximizeSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // This assignment leads back to onStateChanged, which dispatches
                        // SetSearchViewMaximized once the sheet settles; the half-expand and
                        // minimize observers below work the same way.
                        searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

                        llViewModel.dispatchAction(LLAction.MaximizeSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isHalfExpandSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED

                        llViewModel.dispatchAction(LLAction.HalfExpandSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isMinimizeSearchViewInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        searchBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                        llViewModel.dispatchAction(LLAction.MinimizeSearchViewFinish)
                    }
                })

        llViewModel.llState.value!!.isShowSearchResultsInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // Order matters: suggestions first, then suggested locations, so the last
                        // toggle uses the real no-results value.
                        updateSearchSuggestionsAdapterData()
                        updateSuggestedLocationsAdapterData()

                        llViewModel.dispatchAction(LLAction.ShowSearchResultsFinish)
                    }
                })

        llViewModel.llState.value!!.isDisableLevelsSelectorButtonInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        llLevelsButtonImageView.isEnabled = false
                        llLevelsButtonBackgroundImageView.isEnabled = false

                        llViewModel.dispatchAction(LLAction.DisableLevelsSelectorButtonFinish)
                    }
                })

        llViewModel.llState.value!!.isEnableLevelsSelectorButtonInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        llLevelsButtonImageView.isEnabled = true
                        llLevelsButtonBackgroundImageView.isEnabled = true

                        llViewModel.dispatchAction(LLAction.EnableLevelsSelectorButtonFinish)
                    }
                })

        llViewModel.llState.value!!.isShowMoreResultsIndicatorInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        llLevelsButtonMoreResultsIconImageView.visibility = View.VISIBLE

                        llViewModel.dispatchAction(LLAction.ShowMoreResultsIndicatorFinish)
                    }
                })

        llViewModel.llState.value!!.isHideMoreResultsIndicatorInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        llLevelsButtonMoreResultsIconImageView.visibility = View.GONE

                        llViewModel.dispatchAction(LLAction.HideMoreResultsIndicatorFinish)
                    }
                })

        llViewModel.llState.value!!.isSetQueryInProgress.observe(viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // setText runs searchTextWatcher; whether that also starts a search
                        // depends on preventSearchSideEffect in state at that moment.
                        llSearchEditText.setText(llViewModel.llState.value!!.query)

                        llViewModel.dispatchAction(LLAction.SetQueryFinish)
                    }
                })

        llViewModel.llState.value!!.isShowMoreResultsTooltipInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // The tooltip fades in, and 5000 ms later it is asked to hide. The hide
                        // goes through HideMoreResultsTooltipStart and the observer below, not
                        // through the fader directly.
                        moreResultsOnOtherLevelTooltipFader.show()

                        // Hide the tooltip again after a few seconds.
                        Handler(Looper.getMainLooper(), null).postDelayed(
                                LLFaultTolerantRunnable {
                                    llViewModel.dispatchAction(LLAction.HideMoreResultsTooltipStart)
                                }, 5000
                        )

                        llViewModel.dispatchAction(LLAction.ShowMoreResultsTooltipFinish)
                    }
                })

        llViewModel.llState.value!!.isHideMoreResultsTooltipInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        moreResultsOnOtherLevelTooltipFader.hide()

                        llViewModel.dispatchAction(LLAction.HideMoreResultsTooltipFinish)
                    }
                })

        llViewModel.llState.value!!.isSetCustomActionsInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        // Requires the custom-actions adapter from the init-search-view flag and a
                        // non-null customActions list.
                        val llFaultTolerantRecyclerViewAdapter =
                                llCustomActionsRecyclerView.adapter!! as CustomActionsAdapter

                        val customActions: List<CustomAction> =
                                llViewModel.llState.value!!.customActions!!

                        llFaultTolerantRecyclerViewAdapter.updateDataItems(customActions)

                        llViewModel.dispatchAction(LLAction.SetCustomActionsFinish)
                    }
                })

        llViewModel.llState.value!!.isShowGrabForVenueInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        grabController.showGrab()

                        llViewModel.dispatchAction(LLAction.ShowGrabForVenueFinish)
                    }
                })

        llViewModel.llState.value!!.isShowGrabForSelectedPOIInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {
                        val destination: POI? = llState().selectedPOI

                        // selectedPOI must be non-null when this flag fires, or the !! throws;
                        // grabController must also exist already.
                        grabController.showGrabForPOI(destination!!)

                        llViewModel.dispatchAction(LLAction.ShowGrabForSelectedPOIFinish)
                    }
                })

        llViewModel.llState.value!!.isClearSearchInputFieldInProgress.observe(
                viewLifecycleOwner,
                LLFaultTolerantObserver { isIt ->

                    if (isIt) {

                        clearSearchTextField()

                        // Clearing triggers the watcher's blank branch. This explicit toggle
                        // repeats the refresh so the list area matches the empty field either way.
                        maybeToggleSearchContent(expectNoResultsFound = false)


                        llViewModel.dispatchAction(LLAction.ClearSearchInputFieldFinish)
                    }
                })
    }
}
