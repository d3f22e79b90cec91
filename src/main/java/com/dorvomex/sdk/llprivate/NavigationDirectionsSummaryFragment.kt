/*
 * Shows a route summary before navigation starts: the origin and destination names, a "route to"
 * line, a time estimate, a closed-route marker, a list of route segments in a bottom sheet, and a
 * Direct/Accessible selector. onViewCreated binds every view, wires the bottom sheet and the
 * accessibility click listeners, and keeps the root hidden. After that, the observers registered
 * in initUIObservers drive everything. Each one watches an in-progress flag in the shared LLState,
 * does its work only when the flag is true, and then dispatches the matching Finish action through
 * llViewModel. populate fills in the names and, when a nav path exists, the accessibility section,
 * header and list, and then reveals the bottom sheet. The bottom sheet's slide and state callbacks
 * swap the Steps/Map button contents and gray out the background.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R

/**
 * Every view field is lateinit and is bound only in initViewIDs. Any method that touches one
 * before onViewCreated has run throws UninitializedPropertyAccessException.
 */
class NavigationDirectionsSummaryFragment : Fragment(), LLUIObserver {
    /**
     * Scoped to the activity, so the state it holds and the actions dispatched through it are
     * shared with every other fragment of that activity that uses LLViewModel.
     */
    private val llViewModel: LLViewModel by activityViewModels()
    private lateinit var llDirectionsSummaryHeaderBackground: View
    private lateinit var llDirectionsSummaryHeaderBackground2: View
    private lateinit var llDirectionsSummaryHeaderFromToBackground: View
    private lateinit var llDirectionsSummaryOriginLabel: TextView
    private lateinit var llDirectionsSummaryDestinationLabel: TextView
    private lateinit var llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView: TextView
    private lateinit var llNavigationDirectionsSummaryHeader: View
    private lateinit var llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView: TextView
    private lateinit var llDirectionsSummaryDestinationTextView: TextView
    private lateinit var llDirectionsSummaryOriginTextView: TextView
    private lateinit var llDirectionsSummaryFromToArrowImageView: ImageView
    private lateinit var llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView: TextView
    private lateinit var llNavigationStepsMapToggleButtonBackground: View
    private lateinit var llNavigationStepsButtonIcon: ImageView
    private lateinit var llNavigationMapButtonIcon: ImageView
    private lateinit var llNavigationStepsButtonLabel: TextView
    private lateinit var llNavigationMapButtonLabel: TextView
    private lateinit var llNavigationGoButtonBackground: View
    private lateinit var llNavigationGoButtonIcon: ImageView
    private lateinit var llNavigationGoButtonLabel: TextView
    private lateinit var llNavigationDirectionsSummaryListRecyclerView: RecyclerView
    private lateinit var llDirectionsSummaryAccessibilitySection: ConstraintLayout
    private lateinit var llDirectionsSummaryHeaderDirectAccessibleToggle: View
    private lateinit var llNavigationDirectionsScreenVerticalCenter: View
    private lateinit var llDirectionsSummaryHeaderDirectAccessibleToggleBackground: View
    private lateinit var llDirectionsSummaryHeaderDirectAccessibleToggleBackground2: View
    private lateinit var llDirectionsSummaryAccessibilityDirect: View
    private lateinit var llDirectionsSummaryAccessibilityAccessible: View
    private lateinit var llDirectionsSummaryAccessibilityIsAccessible: View
    private lateinit var llDirectionsSummaryAccessibilityNotAccessible: View
    private lateinit var llNavigationDirectionsAccessibilityDirectImageView: ImageView
    private lateinit var llNavigationDirectionsAccessibilityDirectTextView: TextView
    private lateinit var llNavigationDirectionsAccessibilityAccessibleImageView: ImageView
    private lateinit var llNavigationDirectionsAccessibilityAccessibleTextView: TextView
    private lateinit var llNavigationDirectionsAccessibilityIsAccessibleImageView: ImageView
    private lateinit var llNavigationDirectionsAccessibilityThisRouteIsAccessibleTextView: TextView
    private lateinit var llNavigationDirectionsAccessibilityNotAccessibleImageView: ImageView
    private lateinit var llNavigationDirectionsAccessibilityThisRouteNotAccessibleTextView: TextView
    private lateinit var llDirectionsSummaryBottomSheetCoordinator: CoordinatorLayout
    /**
     * Built in initBottomSheet from the bottom sheet layout. toggleBottomSheetExpandedState reads
     * and sets its state, and updatePeekHeightAfterChildHeightsKnown sets its peek height.
     */
    private lateinit var directionsSummaryBottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * A new adapter replaces this one on every updateNavigationGuidanceList call, so no list data
     * carries over between routes or toggles.
     */
    private lateinit var routeSummaryAdapter: RouteSummaryAdapter
    private lateinit var llBottomSheetHeaderTopRimBackgroundDropShadow: View
    private lateinit var llBottomSheetHeaderTopRimBackground: View
    private lateinit var llBottomSheetHeaderSelectorCloseControl: ImageView
    private lateinit var llNavigationDirectionsSummaryRouteGuidanceHeaderBackground: View
    /**
     * Scoped to this fragment rather than the activity. It keeps isSliding and
     * initialSlideOffsetReading, which the bottom sheet slide callback uses as its baseline
     * between events.
     */
    private val navigationDirectionsSummaryViewModel: NavigationDirectionsSummaryViewModel by viewModels()

    /**
     * Re-reads the LiveData value on every access instead of caching it. The non-null assertion
     * throws NullPointerException if no state has been posted yet.
     */
    private val llState: LLState get() {
        return llViewModel.llState.value!!
    }

    /**
     * Maps theme fonts and colors onto the header, the accessibility section, the bottom sheet
     * rim, the guidance header, the buttons and the list. It throws if llUITheme is null. The
     * Direct/Accessible labels are colored separately in invertAccessibilityToggleLabelColors,
     * because their colors depend on the current selection.
     */
    private fun applyLLUITheme() {
        val llUITheme = llState.llUITheme!!

        applyLLUIThemeToViewBackgroundColor(llUITheme.widgetBackground, llDirectionsSummaryHeaderBackground)
        applyLLUIThemeToViewBackgroundColor(llUITheme.widgetBackground, llDirectionsSummaryHeaderBackground2)
        // Uses a color filter rather than a background color, so the drawable's shape is kept and
        // only its tint follows widgetText.
        applyLLUIThemeToViewBackgroundColorFilter(llUITheme.widgetText, llDirectionsSummaryHeaderFromToBackground)
        applyLLUIThemeToTextView(llUITheme.h3Regular, llUITheme.widgetText, llDirectionsSummaryOriginLabel)
        applyLLUIThemeToTextView(llUITheme.h3Regular, llUITheme.widgetText, llDirectionsSummaryDestinationLabel)
        applyLLUIThemeToImageView(llUITheme.widgetIcons, llDirectionsSummaryFromToArrowImageView)
        applyLLUIThemeToTextView(llUITheme.h3Regular, llUITheme.globalPrimaryText, llDirectionsSummaryOriginTextView)
        applyLLUIThemeToTextView(llUITheme.h3Regular, llUITheme.globalPrimaryText, llDirectionsSummaryDestinationTextView)

        applyLLUIThemeToViewBackgroundColor(llUITheme.widgetBackground, llDirectionsSummaryAccessibilitySection)
        // The toggle track and the moving pill are both tinted widgetText. The second background
        // layer is filled with widgetBackground, so the two layers contrast.
        applyLLUIThemeToViewBackgroundColorFilter(llUITheme.widgetText, llDirectionsSummaryHeaderDirectAccessibleToggleBackground)
        applyLLUIThemeToViewBackgroundColor(llUITheme.widgetBackground, llDirectionsSummaryHeaderDirectAccessibleToggleBackground2)
        applyLLUIThemeToViewBackgroundColorFilter(llUITheme.widgetText, llDirectionsSummaryHeaderDirectAccessibleToggle)

        applyLLUIThemeToBottomSheetTopRim(llUITheme, llBottomSheetHeaderTopRimBackgroundDropShadow, llBottomSheetHeaderTopRimBackground, llBottomSheetHeaderSelectorCloseControl)

        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llNavigationDirectionsSummaryRouteGuidanceHeaderBackground)

        applyLLUIThemeToClosedTextView(llUITheme, llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView)
        applyLLUIThemeToTextView(llUITheme.h3Regular, llUITheme.globalSecondaryText, llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView)
        applyLLUIThemeToTextView(llUITheme.h1Medium, llUITheme.globalPrimaryText, llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView)

        applyLLUIThemeToRoundedView(llUITheme.globalSecondaryButton, llUITheme.globalSecondaryButtonHover,
            llNavigationStepsMapToggleButtonBackground)
        applyLLUIThemeToImageView(llUITheme.globalSecondaryButtonText, llNavigationStepsButtonIcon)
        applyLLUIThemeToTextView(llUITheme.h2Medium, llUITheme.globalSecondaryButtonText, llNavigationStepsButtonLabel)
        applyLLUIThemeToImageView(llUITheme.globalSecondaryButtonText, llNavigationMapButtonIcon)
        applyLLUIThemeToTextView(llUITheme.h2Medium, llUITheme.globalSecondaryButtonText, llNavigationMapButtonLabel)
        applyLLUIThemeToRoundedView(llUITheme.globalPrimaryButton, llUITheme.globalPrimaryButtonHover, llNavigationGoButtonBackground)
        applyLLUIThemeToImageView(llUITheme.globalPrimaryButtonText, llNavigationGoButtonIcon)
        applyLLUIThemeToTextView(llUITheme.h2Medium, llUITheme.globalPrimaryButtonText, llNavigationGoButtonLabel)

        applyLLUIThemeToViewBackgroundColor(llUITheme.globalBackground, llNavigationDirectionsSummaryListRecyclerView)
    }

    /**
     * Applies one font to the label and separate colors to the label and its icon. Callers in this
     * class always pass the same color for both.
     */
    private fun applyLLUIThemeToAccessibilityImageViewAndTextView(font: LLUIFont, textColor: Int, textView: TextView, iconColor: Int, imageView: ImageView) {
        applyLLUIThemeToTextView(font, textColor, textView)
        applyLLUIThemeToImageView(iconColor, imageView)
    }

    /**
     * When option is true, the label and icon get widgetIcons. When it is false, they get
     * widgetBackground.
     */
    private fun applyLLUIThemeToToggleOption(option: Boolean, textView: TextView, imageView: ImageView) {
        val llUITheme = llState.llUITheme!!
        // For Option True is Icons, False is Background
        val color = if (option)
            llUITheme.widgetIcons
        else
            llUITheme.widgetBackground
        applyLLUIThemeToAccessibilityImageViewAndTextView(llUITheme.h3Medium, color, textView, color, imageView)
    }

    /**
     * Picks one of four layouts. With both paths, it shows the selector only when the accessible
     * path is slower than the direct one; otherwise it shows just the "is accessible" message.
     * With only a direct path it shows "not accessible", and with only an accessible path it shows
     * "is accessible". With neither path it hides the section.
     */
    private fun configureDirectionsSummaryBasedOnAccessibilityOptions() {
        val accessibleExists = accessibleNavPathExists(llState)
        val directExists = directNavPathExists(llState)
        if (accessibleExists && directExists) {
            showDirectionsSummaryAccessibilitySection()
            if (accessibleNavPathIsAsFastAsDirectOrFaster(llState)) {
                showIsAccessibleMessage()
            } else {
                showAccessibilityToggle()
            }

        } else if (directExists) {
            showDirectionsSummaryAccessibilitySection()
            showNotAccessibleMessage()

        } else if (accessibleExists) {
            showDirectionsSummaryAccessibilitySection()
            showIsAccessibleMessage()

        } else {
            hideDirectionsSummaryAccessibilitySection()
        }

        // Runs in every branch, even when the section is hidden, so the pill position and label
        // colors always match navAccessibilityType for the next time the section appears.
        updateDirectionsSummaryForChosenAccessibility()
    }

    /**
     * Sets the coordinator background to the translucent gray resource when true and to the
     * transparent resource when false. No other colors are used.
     */
    private fun grayOutBackground(grayOutBackground: Boolean) {
        if (grayOutBackground) {
            val colorId = R.color.ll_bottom_sheet_translucent_gray_background
            llDirectionsSummaryBottomSheetCoordinator.setBackgroundColor(resources.getColor(colorId, null))
        } else {
            val colorId = R.color.ll_transparent
            llDirectionsSummaryBottomSheetCoordinator.setBackgroundColor(resources.getColor(colorId, null))
        }
    }

    private fun hideDirectionsSummaryAccessibilitySection() {
        setDirectionsSummaryAccessibilitySection(View.GONE)
    }

    /**
     * The section starts hidden until configureDirectionsSummaryBasedOnAccessibilityOptions
     * decides what to show. Both halves of the selector dispatch the same toggle, so a tap flips
     * the current choice whichever half was pressed.
     */
    private fun initAccessibilitySection() {
        hideDirectionsSummaryAccessibilitySection()

        llDirectionsSummaryAccessibilityAccessible.setOnClickListener(LLFaultTolerantClickListener {
            toggleNavAccessibility()
        })
        llDirectionsSummaryAccessibilityDirect.setOnClickListener(LLFaultTolerantClickListener {
            toggleNavAccessibility()
        })
    }

    /**
     * Must run after initViewIDs, because it attaches listeners to the Steps/Map and Go button
     * views bound there. The coordinator stays GONE until updateBottomSheet reveals it once a
     * route list exists.
     */
    private fun initBottomSheet() {
        llDirectionsSummaryBottomSheetCoordinator = requireView().findViewById<CoordinatorLayout>(R.id.llDirectionsSummaryBottomSheetCoordinator)
        val llNavigationDirectionsSummaryBottomSheetLayout = requireView().findViewById<View>(R.id.llNavigationDirectionsSummaryBottomSheetLayout)
        directionsSummaryBottomSheetBehavior = BottomSheetBehavior.from(llNavigationDirectionsSummaryBottomSheetLayout)
        llDirectionsSummaryBottomSheetCoordinator.visibility = View.GONE

        llNavigationStepsMapToggleButtonBackground.setOnClickListener(LLFaultTolerantClickListener {
            toggleBottomSheetExpandedState()
        })
        // Builds one ordered list of actions and dispatches it in a single call. The hide-summary
        // action comes first, then the route guidance actions, and then, if they apply, the
        // follow-me actions.
        llNavigationGoButtonBackground.setOnClickListener(LLFaultTolerantClickListener {
            val actions = mutableListOf<LLAction>()
            actions.add(LLAction.HideNavigationDirectionsSummaryStart)
            actions.addAll(actionsForProceedingToRouteGuidance(llState))
            // Follow-me is requested only when a device location is known and the route starts
            // from the current location. With a named origin, guidance starts without follow-me.
            if (llState.currentLocation != null && llState.origin is CurrentLocation) {
                "Will dispatch SetFollowMeModeStart(true) llState().currentLocation=|${llState.currentLocation}| llState().origin is CurrentLocation=|${llState.origin is CurrentLocation}|"
                actions.add(LLAction.SetFollowMeModeStart(true))
                // Passes the current camera position from the map together with the known
                // location, so the follow-me actions can be computed from where the camera is now.
                actions.addAll(actionsForMaybeFollowMeMode(
                    llState,
                    true,
                    llState.currentLocation,
                    llViewModel.mapboxMap.cameraPosition,
                    false))
            }
            llViewModel.dispatchMultipleActions(actions)
        })

        // slideOffset grows as the sheet moves toward expanded. The first event of a drag only
        // records a baseline. Later events compare against it: baseline 0.2 and current 0.5 give
        // 0.2 − 0.5 = −0.3, which is below 0, so the background grays. Baseline 0.5 and current
        // 0.3 give 0.2, which clears it. Equal offsets give 0, which also clears it.
        val llFaultTolerantBottomSheetCallback = LLFaultTolerantBottomSheetCallback(
            { bottomSheet, slideOffest ->
                if (navigationDirectionsSummaryViewModel.isSliding) {
                    val pastSlideOffset = navigationDirectionsSummaryViewModel.initialSlideOffsetReading
                    val currentSlideOffset = slideOffest
                    if (pastSlideOffset - currentSlideOffset < 0f) {
                        grayOutBackground(true)
                    } else {
                        grayOutBackground(false)
                    }
                } else {
                    // The first event stores the baseline and leaves the background unchanged, so
                    // there is one event of lag before any gray-out change.
                    navigationDirectionsSummaryViewModel.isSliding = true
                    navigationDirectionsSummaryViewModel.initialSlideOffsetReading = slideOffest
                }
            },
            { bottomSheet, newState ->
                if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                    navigationDirectionsSummaryViewModel.isSliding = false
                    llNavigationMapButtonIcon.visibility = View.VISIBLE
                    llNavigationMapButtonLabel.visibility = View.VISIBLE
                    llNavigationStepsButtonIcon.visibility = View.GONE
                    llNavigationStepsButtonLabel.visibility = View.GONE
                    grayOutBackground(true)
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    navigationDirectionsSummaryViewModel.isSliding = false
                    llNavigationMapButtonIcon.visibility = View.GONE
                    llNavigationMapButtonLabel.visibility = View.GONE
                    llNavigationStepsButtonIcon.visibility = View.VISIBLE
                    llNavigationStepsButtonLabel.visibility = View.VISIBLE
                    grayOutBackground(false)
                }
            })
        directionsSummaryBottomSheetBehavior.addBottomSheetCallback(llFaultTolerantBottomSheetCallback)
    }

    /**
     * Only the names are shown here. A location whose name is null shows empty text.
     */
    private fun initDirectionsSummary(origin: LLLocation, destination: LLLocation) {
        llDirectionsSummaryOriginTextView.text = origin.name
        llDirectionsSummaryDestinationTextView.text = destination.name
    }

    /**
     * Uses requireView, so it is valid only after onCreateView has returned the inflated layout.
     * llNavigationDirectionsScreenVerticalCenter is bound here only to serve as the anchor that
     * slideAccessibilityToggle moves the pill against.
     */
    private fun initViewIDs() {
        llDirectionsSummaryHeaderBackground = requireView().findViewById(R.id.llDirectionsSummaryHeaderBackground)
        llDirectionsSummaryHeaderBackground2 = requireView().findViewById(R.id.llDirectionsSummaryHeaderBackground2)

        llDirectionsSummaryHeaderFromToBackground = requireView().findViewById(R.id.llDirectionsSummaryHeaderFromToBackground)
        llDirectionsSummaryOriginLabel = requireView().findViewById(R.id.llDirectionsSummaryOriginLabel)
        llDirectionsSummaryDestinationLabel = requireView().findViewById(R.id.llDirectionsSummaryDestinationLabel)

        llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView = requireView().findViewById(R.id.llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView)
        llNavigationDirectionsSummaryHeader = requireView().findViewById(R.id.llNavigationDirectionsSummaryHeader)

        llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView = requireView().findViewById(R.id.llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView)
        llDirectionsSummaryDestinationTextView = requireView().findViewById(R.id.llDirectionsSummaryDestinationTextView)
        llDirectionsSummaryOriginTextView = requireView().findViewById(R.id.llDirectionsSummaryOriginTextView)
        llDirectionsSummaryFromToArrowImageView = requireView().findViewById(R.id.llDirectionsSummaryFromToArrowImageView)
        llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView = requireView().findViewById(R.id.llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView)

        llNavigationStepsMapToggleButtonBackground = requireView().findViewById(R.id.llNavigationStepsMapToggleButtonBackground)
        llNavigationStepsButtonIcon = requireView().findViewById(R.id.llNavigationStepsButtonIcon)
        llNavigationMapButtonIcon = requireView().findViewById(R.id.llNavigationMapButtonIcon)
        llNavigationStepsButtonLabel = requireView().findViewById(R.id.llNavigationStepsButtonLabel)
        llNavigationMapButtonLabel = requireView().findViewById(R.id.llNavigationMapButtonLabel)
        llNavigationGoButtonBackground = requireView().findViewById(R.id.llNavigationGoButtonBackground)
        llNavigationGoButtonIcon = requireView().findViewById(R.id.llNavigationGoButtonIcon)
        llNavigationGoButtonLabel = requireView().findViewById(R.id.llNavigationGoButtonLabel)

        llNavigationDirectionsSummaryListRecyclerView = requireView().findViewById(R.id.llNavigationDirectionsSummaryListRecyclerView)

        llDirectionsSummaryAccessibilitySection = requireView().findViewById<ConstraintLayout>(R.id.llDirectionsSummaryAccessibilitySection)
        llDirectionsSummaryHeaderDirectAccessibleToggle = requireView().findViewById(R.id.llDirectionsSummaryHeaderDirectAccessibleToggle)
        llNavigationDirectionsScreenVerticalCenter = requireView().findViewById(R.id.llNavigationDirectionsScreenVerticalCenter)
        llDirectionsSummaryHeaderDirectAccessibleToggleBackground = requireView().findViewById(R.id.llDirectionsSummaryHeaderDirectAccessibleToggleBackground)
        llDirectionsSummaryHeaderDirectAccessibleToggleBackground2 = requireView().findViewById(R.id.llDirectionsSummaryHeaderDirectAccessibleToggleBackground2)
        llDirectionsSummaryAccessibilityDirect = requireView().findViewById(R.id.llDirectionsSummaryAccessibilityDirect)
        llDirectionsSummaryAccessibilityAccessible = requireView().findViewById(R.id.llDirectionsSummaryAccessibilityAccessible)
        llDirectionsSummaryAccessibilityIsAccessible = requireView().findViewById(R.id.llDirectionsSummaryAccessibilityIsAccessible)
        llDirectionsSummaryAccessibilityNotAccessible = requireView().findViewById(R.id.llDirectionsSummaryAccessibilityNotAccessible)
        llNavigationDirectionsAccessibilityDirectImageView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityDirectImageView)
        llNavigationDirectionsAccessibilityDirectTextView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityDirectTextView)
        llNavigationDirectionsAccessibilityAccessibleImageView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityAccessibleImageView)
        llNavigationDirectionsAccessibilityAccessibleTextView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityAccessibleTextView)
        llNavigationDirectionsAccessibilityIsAccessibleImageView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityIsAccessibleImageView)
        llNavigationDirectionsAccessibilityThisRouteIsAccessibleTextView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityThisRouteIsAccessibleTextView)
        llNavigationDirectionsAccessibilityNotAccessibleImageView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityNotAccessibleImageView)
        llNavigationDirectionsAccessibilityThisRouteNotAccessibleTextView = requireView().findViewById(R.id.llNavigationDirectionsAccessibilityThisRouteNotAccessibleTextView)

        llBottomSheetHeaderTopRimBackgroundDropShadow = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackgroundDropShadow)
        llBottomSheetHeaderTopRimBackground = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackground)
        llBottomSheetHeaderSelectorCloseControl = requireView().findViewById(R.id.llBottomSheetHeaderSelectorCloseControl)

        llNavigationDirectionsSummaryRouteGuidanceHeaderBackground = requireView().findViewById(R.id.llNavigationDirectionsSummaryRouteGuidanceHeaderBackground)
    }

    /**
     * Recolors the two selector labels from the current selection. If navAccessibilityType is
     * Accessible, Direct gets widgetIcons and Accessible gets widgetBackground. Any other type,
     * Direct included, gives the reverse. The two message rows always use widgetIcons.
     */
    private fun invertAccessibilityToggleLabelColors() {
        val llUITheme = llState.llUITheme!!

        // True only for Accessible, so every other NavAccessibilityType value colors the labels as
        // if Direct were chosen.
        val option = llState.navAccessibilityType == NavAccessibilityType.Accessible
        applyLLUIThemeToToggleOption(option, llNavigationDirectionsAccessibilityDirectTextView, llNavigationDirectionsAccessibilityDirectImageView)
        applyLLUIThemeToToggleOption(!option, llNavigationDirectionsAccessibilityAccessibleTextView, llNavigationDirectionsAccessibilityAccessibleImageView)

        applyLLUIThemeToAccessibilityImageViewAndTextView(llUITheme.h3Medium, llUITheme.widgetIcons, llNavigationDirectionsAccessibilityThisRouteIsAccessibleTextView, llUITheme.widgetIcons, llNavigationDirectionsAccessibilityIsAccessibleImageView)
        applyLLUIThemeToAccessibilityImageViewAndTextView(llUITheme.h3Medium, llUITheme.widgetIcons, llNavigationDirectionsAccessibilityThisRouteNotAccessibleTextView, llUITheme.widgetIcons, llNavigationDirectionsAccessibilityNotAccessibleImageView)
    }

    /**
     * Throws if origin or destination is null. The names are always filled in, but the
     * accessibility section, guidance header, list and bottom sheet change only when a current nav
     * path exists.
     */
    private fun populate() {
        val origin = llState.origin!!
        val destination = llState.destination!!

        initDirectionsSummary(origin, destination)
        updateIfHasNavPath()
    }

    /**
     * The pill and both tap targets share one visibility, so the selector appears or disappears as
     * a unit.
     */
    private fun setDirectAccessibleToggleVisibility(visibility: Int) {
        llDirectionsSummaryHeaderDirectAccessibleToggle.visibility = visibility
        llDirectionsSummaryAccessibilityDirect.visibility = visibility
        llDirectionsSummaryAccessibilityAccessible.visibility = visibility
    }

    private fun setDirectionsSummaryAccessibilitySection(visibility: Int) {
        llDirectionsSummaryAccessibilitySection.visibility = visibility
    }

    private fun setIsAccessibleVisibility(visibility: Int) {
        llDirectionsSummaryAccessibilityIsAccessible.visibility = visibility
    }

    private fun setNotAccessibleVisibility(visibility: Int) {
        llDirectionsSummaryAccessibilityNotAccessible.visibility = visibility
    }

    /**
     * showAccessibilityToggle, showIsAccessibleMessage and showNotAccessibleMessage each make
     * exactly one of the three section contents visible and set the other two to GONE.
     */
    private fun showAccessibilityToggle() {
        setDirectAccessibleToggleVisibility(View.VISIBLE)
        setIsAccessibleVisibility(View.GONE)
        setNotAccessibleVisibility(View.GONE)
    }

    private fun showDirectionsSummaryAccessibilitySection() {
        setDirectionsSummaryAccessibilitySection(View.VISIBLE)
    }

    private fun showIsAccessibleMessage() {
        setDirectAccessibleToggleVisibility(View.GONE)
        setIsAccessibleVisibility(View.VISIBLE)
        setNotAccessibleVisibility(View.GONE)
    }

    private fun showNotAccessibleMessage() {
        setDirectAccessibleToggleVisibility(View.GONE)
        setIsAccessibleVisibility(View.GONE)
        setNotAccessibleVisibility(View.VISIBLE)
    }

    /**
     * Copies the section's current constraints and re-anchors the pill. For Accessible, it spans
     * from the vertical center's start to the track's end. For Direct, it spans from the track's
     * start to the vertical center's end. Any other type keeps the copied constraints, so applying
     * them moves nothing.
     */
    private fun slideAccessibilityToggle() {
        var constraintSet = ConstraintSet()
        constraintSet.clone(llDirectionsSummaryAccessibilitySection)

        when(llState.navAccessibilityType) {
            NavAccessibilityType.Accessible -> {
                constraintSet.connect(llDirectionsSummaryHeaderDirectAccessibleToggle.id, ConstraintSet.START,
                    llNavigationDirectionsScreenVerticalCenter.id, ConstraintSet.START)
                constraintSet.connect(llDirectionsSummaryHeaderDirectAccessibleToggle.id, ConstraintSet.END,
                    llDirectionsSummaryHeaderDirectAccessibleToggleBackground.id, ConstraintSet.END)
            }

            NavAccessibilityType.Direct -> {
                constraintSet.connect(
                    llDirectionsSummaryHeaderDirectAccessibleToggle.id,
                    ConstraintSet.START,
                    llDirectionsSummaryHeaderDirectAccessibleToggleBackground.id,
                    ConstraintSet.START
                )
                constraintSet.connect(
                    llDirectionsSummaryHeaderDirectAccessibleToggle.id,
                    ConstraintSet.END,
                    llNavigationDirectionsScreenVerticalCenter.id,
                    ConstraintSet.END
                )
            }

            else -> {}
        }

        val transition = AutoTransition()
        // The 150 ms duration applies to the whole pill slide.
        transition.setDuration(150)

        // Has to come before applyTo so the transition captures the old layout and animates the
        // constraint change instead of jumping.
        TransitionManager.beginDelayedTransition(llDirectionsSummaryAccessibilitySection, transition)
        constraintSet.applyTo(llDirectionsSummaryAccessibilitySection)
    }

    /**
     * Only flips between expanded and collapsed. A tap while the sheet is dragging, settling or in
     * any other state is ignored.
     */
    private fun toggleBottomSheetExpandedState() {
        if (BottomSheetBehavior.STATE_EXPANDED == directionsSummaryBottomSheetBehavior.state) {
            directionsSummaryBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (BottomSheetBehavior.STATE_COLLAPSED == directionsSummaryBottomSheetBehavior.state) {
            directionsSummaryBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Dispatches the toggle first and then the map re-render. The toggle's in-progress flag is
     * observed in initUIObservers, which refreshes this screen through updateIfHasNavPath.
     */
    private fun toggleNavAccessibility() {
        llViewModel.dispatchAction(LLAction.ToggleNavAccessibilityStart)
        llViewModel.dispatchAction(LLAction.RenderNavigationDirectionsSummaryMapStart)
    }

    /**
     * The coordinator is made visible before the delayed measurement is posted, so the header can
     * go through layout before its height is read.
     */
    private fun updateBottomSheet() {
        llDirectionsSummaryBottomSheetCoordinator.visibility = View.VISIBLE
        updatePeekHeightAfterChildHeightsKnown()
    }

    private fun updateDirectionsSummaryForChosenAccessibility() {
        slideAccessibilityToggle()
        invertAccessibilityToggleLabelColors()
    }

    /**
     * Without a current nav path, the accessibility section, header, list and bottom sheet keep
     * whatever they last showed. On a first population, the sheet stays GONE.
     */
    private fun updateIfHasNavPath() {
        if (llState.hasCurrentNavPath()) {
            configureDirectionsSummaryBasedOnAccessibilityOptions()

            updateNavigationGuidanceHeader()
            updateNavigationGuidanceList()
        }
    }

    /**
     * The destination line formats the routeTo string resource with the destination name, and
     * throws if destination is null. The closed label is updated from the current segments, so any
     * closed segment marks the whole route.
     */
    private fun updateNavigationGuidanceHeader() {
        val estimatedTimeString = calculateEstimatedTimeString(resources, llState.currentNavPath)
        llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView.text = resources.getString(R.string.ll_directions_summary_routeTo, llState.destination!!.name)
        llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView.text = estimatedTimeString
        markWholeRouteClosedIfContainsOneClosedSegment(llNavigationDirectionsRouteGuidanceHeaderForRouteSummaryInfoClosedTextView, llState.currentNavSegments)
    }

    /**
     * Creates a new layout manager and a new adapter on every call. The list is fully rebuilt from
     * currentNavSegments each time instead of being diffed.
     */
    private fun updateNavigationGuidanceList() {
        llNavigationDirectionsSummaryListRecyclerView.layoutManager = LinearLayoutManager(requireView().context)

        val llUITheme = llState.llUITheme!!
        routeSummaryAdapter = RouteSummaryAdapter(llUITheme, null)
        routeSummaryAdapter.updateDataItems(llState.currentNavSegments)
        llNavigationDirectionsSummaryListRecyclerView.adapter = routeSummaryAdapter

        updateBottomSheet()
    }

    /**
     * Posts the measurement to the main looper with a 1 ms delay, so it runs after the pending
     * layout pass. Setting the peek height to the header's measured height makes the collapsed
     * sheet show exactly the header.
     */
    private fun updatePeekHeightAfterChildHeightsKnown() {
        val handler = Handler(Looper.getMainLooper(), null)
        val peekHeightPlusMargin = 1L
        handler.postDelayed(LLFaultTolerantRunnable {
            // Runs on the main thread, as view and BottomSheetBehavior changes must.
            directionsSummaryBottomSheetBehavior.peekHeight = measuredHeight(llNavigationDirectionsSummaryHeader)
        }, peekHeightPlusMargin)
    }

    /**
     * Each observer reacts only to true, does its work, and then dispatches the matching Finish
     * action. Observers are bound to viewLifecycleOwner, so this must be called after the view
     * exists, and they are removed when the view is destroyed. A flag that is already true when
     * registered fires immediately.
     */
    override fun initUIObservers() {
        llState.isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress ->
            if (isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress) {
                // The views must already be bound by initViewIDs, so this observer has to be
                // registered after onViewCreated.
                applyLLUITheme()

                llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentFinish)
            }
        })

        llState.isShowNavigationDirectionsSummaryInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isShowNavigationDirectionsSummaryInProgress ->
            if (isShowNavigationDirectionsSummaryInProgress) {
                // Shows or hides the whole root view. The bottom sheet coordinator keeps its own
                // visibility inside it.
                requireView().visibility = View.VISIBLE

                llViewModel.dispatchAction(LLAction.ShowNavigationDirectionsSummaryFinish)
            }
        })

        llState.isHideNavigationDirectionsSummaryInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isHideNavigationDirectionsSummaryInProgress ->
            if (isHideNavigationDirectionsSummaryInProgress) {
                requireView().visibility = View.GONE

                llViewModel.dispatchAction(LLAction.HideNavigationDirectionsSummaryFinish)
            }
        })

        llState.isPopulateNavigationDirectionsSummaryInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isPopulateNavigationDirectionsSummaryInProgress ->
            if (isPopulateNavigationDirectionsSummaryInProgress) {
                // Throws if origin or destination is unset when the populate flag turns true.
                populate()

                llViewModel.dispatchAction(LLAction.PopulateNavigationDirectionsSummaryFinish)
            }
        })

        llState.isToggleNavAccessibilityInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isToggleNavAccessibilityInProgress ->
            if (isToggleNavAccessibilityInProgress) {
                // Reruns the same path-dependent refresh as populate. It skips the names, since
                // toggling accessibility does not change the endpoints.
                updateIfHasNavPath()

                llViewModel.dispatchAction(LLAction.ToggleNavAccessibilityFinish)
            }
        })
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.ll_navigation_directions_summary_fragment, container, false)
    }

    /**
     * The order matters: view fields are bound before initBottomSheet and initAccessibilitySection
     * attach listeners to them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)

            // The root starts hidden. Only the show-summary flag observed in initUIObservers makes
            // it visible.
            view.visibility = View.GONE

            initViewIDs()
            initBottomSheet()

            initAccessibilitySection()
        }
    }
}
