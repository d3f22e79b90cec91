/*
 * Shows details of a selected point of interest inside a hideable bottom sheet whose actions run
 * through the activity-scoped LLViewModel. onViewCreated looks up the views, hides the root, sets
 * up the sheet and builds an ordered list of content controllers, each owning one section of the
 * layout. Once initUIObservers is called, each "InProgress" flag in the state triggers its work
 * here, which then dispatches the matching Finish action. populate lets each controller decide
 * whether its section is shown. The tap handlers build lists of actions and send them to the view
 * model as one batch.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R

/**
 * Every lateinit view field below is assigned only in initViewIDs, so reading one before
 * onViewCreated has run throws.
 */
internal class POIViewFragment : Fragment(), LLUIObserver {

    private lateinit var llPOIViewHeaderBackground: View
    private lateinit var llPOIViewHeader: ViewGroup
    private lateinit var llPOIViewContent: View
    private lateinit var llPOIOpenClosedStatus: ViewGroup
    private lateinit var llPOILocationDetails: ViewGroup
    private lateinit var llPOIGetDirectionsButton: ViewGroup
    private lateinit var llPOIImagesLayout: ViewGroup
    private lateinit var llPOIOtherSecurityLanesLayout: ViewGroup
    private lateinit var llPOIExtraButtonsLayout: ViewGroup
    private lateinit var llPOIDescriptionLayout: ViewGroup
    private lateinit var llPOITagsLayout: ViewGroup
    private lateinit var llPOIInformationLayout: ViewGroup
    private lateinit var llPOIAmenitiesLayout: ViewGroup

    private lateinit var llBottomSheetHeaderTopRimBackgroundDropShadow: View
    private lateinit var llBottomSheetHeaderSelectorCloseControl: ImageView
    private lateinit var llBottomSheetHeaderTopRimBackground: View

    /**
     * Activity-scoped, so the state is shared with whatever else uses the same activity. Every
     * read of llState.value here uses !!, so a null state throws.
     */
    val llViewModel: LLViewModel by activityViewModels()

    /**
     * Assigned in initBottomSheet; the show, hide, collapse and expand paths all need
     * onViewCreated to have run first.
     */
    lateinit var poiBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * The order in which onViewCreated adds controllers is the order populate visits them, and so
     * the order in which sections are shown, themed and filled.
     */
    private val poiContentItemViewControllers = ArrayList<POIContentItemViewController>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view to its container
        // itself.
        val llPOIViewCoordinatorLayout =
            inflater.inflate(R.layout.ll_poi_view_coordinator, container, false)
        return llPOIViewCoordinatorLayout
    }

    @Suppress("KotlinConstantConditions")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {

            super.onViewCreated(view, savedInstanceState)

            // Must run before the controllers are built, since each controller is handed one of
            // the fields it assigns, and before initBottomSheet, which also reads the inflated
            // view.
            initViewIDs()

            // The panel stays invisible until isShowPOIViewInProgress turns true.
            view.visibility = View.GONE

            initBottomSheet()

            // Controllers that are given this hold a reference back to the fragment.
            poiContentItemViewControllers.add(POIHeaderViewController(view, llPOIViewHeader, this))
            poiContentItemViewControllers.add(
                POIOpenClosedStatusViewController(
                    view,
                    llPOIOpenClosedStatus
                )
            )
            poiContentItemViewControllers.add(
                POILocationDetailsViewController(
                    view,
                    llPOILocationDetails
                )
            )
            poiContentItemViewControllers.add(
                POIGetDirectionsButtonViewController(
                    view,
                    llPOIGetDirectionsButton, this
                )
            )
            poiContentItemViewControllers.add(POIImagesViewController(view, llPOIImagesLayout))
            poiContentItemViewControllers.add(
                POIOtherSecurityLanesViewController(
                    view,
                    llPOIOtherSecurityLanesLayout, this
                )
            )
            poiContentItemViewControllers.add(
                POIExtraButtonsViewController(
                    view,
                    llPOIExtraButtonsLayout, this
                )
            )
            poiContentItemViewControllers.add(POIDescriptionViewController(view, llPOIDescriptionLayout))
            poiContentItemViewControllers.add(POITagsViewController(view, llPOITagsLayout, this))
            // The only controller handed the view model directly.
            poiContentItemViewControllers.add(
                POIInformationViewController(
                    view,
                    llPOIInformationLayout,
                    llViewModel
                )
            )
            poiContentItemViewControllers.add(POIAmenitiesViewController(view, llPOIAmenitiesLayout))
        }
    }

    /**
     * Every observer reacts only to true, does its work and then dispatches the matching Finish
     * action. Observing with viewLifecycleOwner ties each subscription to the fragment's view
     * lifetime.
     */
    override fun initUIObservers(): Unit {
        llViewModel.llState.value!!.isApplyLLUIThemeToPOIViewFragmentInProgress.observe(
            viewLifecycleOwner,
            LLFaultTolerantObserver {
                if (it) {
                    applyLLUITheme()
                    llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToPOIViewFragmentFinish)
                }
            })

        llViewModel.llState.value!!.isShowPOIViewInProgress.observe(
            viewLifecycleOwner,
            LLFaultTolerantObserver {
                if(it) {
                    // Showing makes the root visible and records it as displayed, but leaves the
                    // bottom sheet state unchanged.
                    requireView().visibility = View.VISIBLE
                    llViewModel.dispatchAction(LLAction.SetPOIViewDisplayed(true))
                    llViewModel.dispatchAction(LLAction.ShowPOIViewFinish)
                }
            })

        llViewModel.llState.value!!.isHidePOIViewInProgress.observe(
            viewLifecycleOwner,
            LLFaultTolerantObserver {
                if(it) {
                    // Setting STATE_HIDDEN also reaches the state callback registered in
                    // initBottomSheet, which acts only if isPOIViewDisplayed is still true.
                    poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    requireView().visibility = View.GONE
                    llViewModel.dispatchAction(LLAction.HidePOIViewFinish)
                }
            })

        llViewModel.llState.value!!.isPopulatePOIViewInProgress.observe(
            viewLifecycleOwner,
            LLFaultTolerantObserver {
                if(it) {
                    populate()
                    llViewModel.dispatchAction(LLAction.PopulatePOIViewFinish)
                }
            })

        llViewModel.llState.value!!.isHalfExpandPOIViewInProgress.observe(
            viewLifecycleOwner,
            LLFaultTolerantObserver {
                if(it) {
                    // "Half expand" means the collapsed state, whose height is the peek height set
                    // by setPeekHeight, half the application view height.
                    collapsePOIView()
                    llViewModel.dispatchAction(LLAction.HalfExpandPOIViewFinish)
                }
            })
    }

    private fun applyLLUITheme() {

        // Requires a theme to be in the state; a null theme throws.
        val llUITheme = llViewModel.llState.value!!.llUITheme!!

        applyLLUIThemeToBottomSheetTopRim(
            llUITheme,
            llBottomSheetHeaderTopRimBackgroundDropShadow,
            llBottomSheetHeaderTopRimBackground,
            llBottomSheetHeaderSelectorCloseControl
        )

        applyLLUIThemeToViewBackgroundColor(
            llUITheme.globalBackground,
            llPOIViewHeaderBackground
        )

        applyLLUIThemeToViewBackgroundColor(
            llUITheme.globalBackground,
            llPOIViewContent
        )
    }

    private fun collapsePOIView() {
        poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    fun expandPOIView() {
        poiBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun scrollToBottom() {
        val scrollView = requireView().findViewById<View>(R.id.llPOIContentScrollView)
        // Moves the content down by a fixed 2000 pixels rather than by a measured content height.
        scrollView.scrollBy(0, 2000)
    }

    private fun initBottomSheet() {
        poiBottomSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById(R.id.llPOIViewBottomSheetLayout))
        // Needed so the sheet can be put in STATE_HIDDEN, both by the hide observer and by the
        // user dragging it away.
        poiBottomSheetBehavior.isHideable = true

        // The slide callback ignores the offset and dispatches the impression action on every
        // slide event.
        poiBottomSheetBehavior.addBottomSheetCallback(LLFaultTolerantBottomSheetCallback(
            { _, slideOffset ->
                llViewModel.dispatchAction(LLAction.MaybeLogMapImpressionAnalyticsEventStart)
            },
            { _, newState ->
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    val llState = llViewModel.llState.value!!
                    // Covers a sheet hidden while the state still says displayed, such as by
                    // dragging. It closes through the usual close actions and passes false for
                    // shouldSetPOIViewDisplayed.
                    if (llState.isPOIViewDisplayed) {
                        dispatchHideActions(listOf(LLAction.SetPOIViewDisplayed(false)), false)
                    }
                }
            }
        ))
        // With fit-to-contents, the expanded height follows the content height.
        poiBottomSheetBehavior.isFitToContents = true
    }

    private fun initViewIDs() {
        // BottomSheet
        llBottomSheetHeaderTopRimBackgroundDropShadow =
            requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackgroundDropShadow)
        llBottomSheetHeaderSelectorCloseControl =
            requireView().findViewById(R.id.llBottomSheetHeaderSelectorCloseControl)
        llBottomSheetHeaderTopRimBackground =
            requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackground)

        // POIViewContent
        llPOIViewHeaderBackground = requireView().findViewById(R.id.llPOIViewHeaderBackground)
        llPOIViewHeader = requireView().findViewById(R.id.llPOIViewHeader)
        llPOIViewContent = requireView().findViewById(R.id.llPOIViewContent)
        llPOIOpenClosedStatus = requireView().findViewById(R.id.llPOIOpenClosedStatus)
        llPOILocationDetails = requireView().findViewById(R.id.llPOILocationDetails)
        llPOIGetDirectionsButton = requireView().findViewById(R.id.llPOIGetDirectionsButton)

        llPOIImagesLayout = requireView().findViewById(R.id.llPOIImagesLayout)
        llPOIOtherSecurityLanesLayout =
            requireView().findViewById(R.id.llPOIOtherSecurityLanesLayout)
        llPOIExtraButtonsLayout = requireView().findViewById(R.id.llPOIExtraButtonsLayout)
        llPOIDescriptionLayout = requireView().findViewById(R.id.llPOIDescriptionLayout)
        llPOITagsLayout = requireView().findViewById(R.id.llPOITagsLayout)
        llPOIInformationLayout = requireView().findViewById(R.id.llPOIInformationLayout)
        llPOIAmenitiesLayout = requireView().findViewById(R.id.llPOIAmenitiesLayout)
    }

    /**
     * Reads the current state each time it is called, so a controller's populate step sees any
     * change made by an earlier step.
     */
    private fun llState() = llViewModel.llState.value!!

    private fun populate() {
        val venue = llState().venue!!
        val selectedPOI = llState().selectedPOI!!
        // For a section that is shown, the steps are: clear old widgets, make it visible, theme
        // it, then fill it. Sections that don't apply are hidden, so widgets from a previous POI
        // don't stay on screen.
        for (poiContentItemViewController in poiContentItemViewControllers) {
            if (poiContentItemViewController.shouldShow(venue, selectedPOI)) {
                poiContentItemViewController.depopulateWidgets(llState())
                poiContentItemViewController.show()
                val llUITheme = llViewModel.llState.value!!.llUITheme!!
                poiContentItemViewController.applyLLUITheme(llUITheme)
                poiContentItemViewController.populateWidgets(llState())
            } else {
                poiContentItemViewController.hide()
            }
        }
        // Recalculated after each populate.
        setPeekHeight()
    }

    private fun setPeekHeight() {
        val applicationViewHeight = calculateApplicationViewHeight(requireView())

        // Set the peek height
        poiBottomSheetBehavior.peekHeight = applicationViewHeight / 2
    }

    /**
     * actionsForPOIViewFragmentClose combines the caller's actions with the close actions for the
     * current state. The result is dispatched as one batch.
     */
    fun dispatchHideActions(actions: List<LLAction>, shouldSetPOIViewDisplayed: Boolean) {

        val llState = llState()

        val actionsForClosing = actionsForPOIViewFragmentClose(llState, actions, shouldSetPOIViewDisplayed)

        llViewModel.dispatchMultipleActions(actionsForClosing)
    }

    fun handleGetDirectionsButtonsTapped() {

        val selectedPOI = llState().selectedPOI!!

        val actionsForGetDirectionsButtonsTapped = mutableListOf<LLAction>()

        // Example: with route guidance on screen, the list is HideNavigationRouteGuidanceStart,
        // then the navigation input actions for the selected POI. All of them then go through
        // dispatchHideActions with true.
        if (llState().isRouteGuidanceDisplayed) {
            actionsForGetDirectionsButtonsTapped.add(LLAction.HideNavigationRouteGuidanceStart)
        }

        val actionsForShowingNavigationInput = actionsForShowingNavigationInput(llState(), selectedPOI)

        actionsForGetDirectionsButtonsTapped.addAll(actionsForShowingNavigationInput)

        dispatchHideActions(actionsForGetDirectionsButtonsTapped, true)
    }

    fun handleSelectDifferentPOI(poi: POI) {
        // Highlight-change actions come first and the populate request for the new POI comes last,
        // all sent in one batch.
        val actionsForHighlightingChange = actionsForPOIHighlightingChange(llState()).toMutableList()
        actionsForHighlightingChange.add(
            LLAction.PopulatePOIViewStart(
                poi,
                "entityView",
                true
            )
        )

        llViewModel.dispatchMultipleActions(
            actionsForHighlightingChange
        )

    }

}
