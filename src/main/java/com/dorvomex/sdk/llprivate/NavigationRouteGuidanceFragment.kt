/*
 * Drives a bottom-sheet panel that walks the user through a route one segment at a time, with
 * previous/next buttons, a tappable list of segments, and a header that switches between the
 * current instruction and a route summary. Route data comes from the activity-wide LLState read
 * through llViewModel. The fragment changes that state only by dispatching actions, and it reacts
 * through the observers in initUIObservers, most of which do their work on a true flag and then
 * dispatch the matching Finish action. onViewCreated binds views and listeners first. A populate
 * request then builds the list adapter, which updateNavigationInstruction relies on for every
 * later step change. Dragging the sheet slides the route summary bar in or out, using slide flags
 * kept in the fragment-scoped NavigationRouteGuidanceViewModel.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R

/**
 * Takes part in the LLUIObserver scheme through initUIObservers, which subscribes to flags in the
 * shared state. The view must already exist when it is called, because the observers use
 * viewLifecycleOwner and requireView.
 */
class NavigationRouteGuidanceFragment : Fragment(), LLUIObserver {

    /**
     * Created in initBottomSheet from the layout's bottom sheet. Most of the fragment's code sets
     * its state to expanded or collapsed, and its peekHeight is later set to the measured header
     * height.
     */
    private lateinit var navigationRouteGuidanceBottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Assigned only in populate. updateNavigationInstruction reads its selectedIndex, so a step
     * change or list tap before the first populate would hit an uninitialized lateinit.
     */
    private lateinit var routeSummaryAdapter: RouteSummaryAdapter

    /**
     * Scoped to the activity, so it shares one LLState with the other fragments; every read goes
     * through llState().
     */
    private val llViewModel: LLViewModel by activityViewModels()
    /**
     * Scoped to this fragment. It holds the slide-tracking flags and the summary bar animation
     * duration, so they live only as long as this fragment.
     */
    private val navigationRouteGuidanceViewModel : NavigationRouteGuidanceViewModel by viewModels()

    /**
     * Tapping a row redraws the header from the current state and collapses the sheet. It then
     * dispatches the step-change actions for the tapped index, passing on the directions-summary
     * and route-guidance flags as they stand in state, with isMoveMarker false.
     */
    private val navSegmentSelectionListener = object : RouteSummaryAdapter.OnNavSegmentSelectionListener {
            override fun onNavSegmentClick(index: Int) {
                val llState = llState()
                updateNavigationInstruction(llState)
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                llViewModel.dispatchMultipleActions(
                    actionsForShowNavigationStepX(
                        /*
                        llState = */llState,
                        /*
                        isDirectionsSummaryDisplayed = */llState.isDirectionsSummaryDisplayed,
                        /*
                        isRouteGuidanceDisplayed = */llState.isRouteGuidanceDisplayed,
                        /*
                        navSegmentIndex = */index,
                        /*
                        isMoveMarker = */false))
            }
        }

    /**
     * All of these view references are bound in initViewIDs. Any method that touches them must run
     * after that call in onViewCreated.
     */
    private lateinit var llTotalEstimateTimeTextView: TextView
    private lateinit var llBottomSheetHeaderTopRimBackground: View
    private lateinit var llBottomSheetHeaderTopRimBackgroundDropShadow: View
    private lateinit var llBottomSheetHeaderSelectorCloseControl: ImageView
    private lateinit var llNavigationRouteGuidanceHeaderBackground: View

    private lateinit var llLevelStatus_MapViewNavigationRoute: View
    private lateinit var llLevelStatusTextView: TextView

    private lateinit var llNavigationPrevButtonLabel: TextView
    private lateinit var llNavigationPrevButtonIcon: ImageView
    private lateinit var llNavigationPrevButtonBackground: View
    private lateinit var llNavigationNextButtonLabel: TextView
    private lateinit var llNavigationNextButtonIcon: ImageView
    private lateinit var llNavigationNextButtonBackground: View
    private lateinit var llNavigationRouteGuidanceHeader: View
    private lateinit var llNavigationRouteGuidanceHeaderForCurrentInstructionInfoImageView: ImageView
    private lateinit var llNavigationRouteGuidanceHeaderForCurrentInstructionInfoDestinationTextView: TextView
    private lateinit var llNavigationRouteGuidanceHeaderForCurrentInstructionInfoInstructionTextView: TextView
    private lateinit var llNavigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView: TextView
    private lateinit var llNavigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView: TextView
    private lateinit var llNavigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView: TextView
    private lateinit var llNavigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView: TextView

    private lateinit var llNavigationRouteSummaryMinimizeImageView: ImageView
    private lateinit var llNavigationRouteSummaryExpandImageView: ImageView
    private lateinit var llNavigationRouteSummaryButtonBackground: View
    private lateinit var llNavigationRouteSummaryBar: View

    private lateinit var llNavigationRouteGuidanceListRecyclerView: RecyclerView

    /**
     * Restyles every themed view from llUITheme, which must be non-null or the !! throws. Larger
     * lines pair h1Medium with the primary text colour, and smaller lines pair h3Regular with the
     * secondary colour. The header and the list share globalBackground, so the sheet reads as one
     * surface below the summary bar.
     */
    private fun applyLLUITheme() {
        val llUITheme = llState().llUITheme!!
        applyLLUIThemeToLevelStatus(llUITheme, llLevelStatus_MapViewNavigationRoute, llLevelStatusTextView)

        val widgetBackground = llUITheme.widgetBackground
        applyLLUIThemeToViewBackgroundColor(
            /*
            backgroundColor = */widgetBackground,
            /*
            view = */llNavigationRouteSummaryBar)

        val h3Medium = llUITheme.h3Medium
        val h3MediumTextColor = llUITheme.widgetText
        applyLLUIThemeToTextView(
            h3Medium,
            h3MediumTextColor,
            llTotalEstimateTimeTextView)

        applyLLUIThemeToBottomSheetTopRim(
            /*
            llUITheme = */llUITheme,
            /*
            topDropShadowView = */llBottomSheetHeaderTopRimBackgroundDropShadow,
            /*
            topRimView = */llBottomSheetHeaderTopRimBackground,
            /*
            llBottomSheetHeaderSelectorCloseControl = */llBottomSheetHeaderSelectorCloseControl)
        val baseBackgroundColor = llUITheme.globalBackground
        applyLLUIThemeToViewBackgroundColor(
            /*
            backgroundColor = */baseBackgroundColor,
            /*
            view = */llNavigationRouteGuidanceHeaderBackground)

        applyLLUIThemeToClosedTextView(llUITheme, llNavigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView)

        val h3Regular = llUITheme.h3Regular
        val secondaryTextColor = llUITheme.globalSecondaryText
        applyLLUIThemeToTextView(
            h3Regular,
            secondaryTextColor,
            llNavigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView)

        val h1Medium = llUITheme.h1Medium
        val primaryTextColor = llUITheme.globalPrimaryText
        applyLLUIThemeToTextView(
            h1Medium,
            primaryTextColor,
            llNavigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView)

        applyLLUIThemeToEstimatedTimeTextView(llUITheme, llNavigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView)

        applyLLUIThemeToTextView(
            h3Regular,
            secondaryTextColor,
            llNavigationRouteGuidanceHeaderForCurrentInstructionInfoInstructionTextView)

        applyLLUIThemeToTextView(
            h1Medium,
            primaryTextColor,
            llNavigationRouteGuidanceHeaderForCurrentInstructionInfoDestinationTextView)

        val backgroundColor = llUITheme.globalSecondaryButton
        val borderColorAndStrokeColor = llUITheme.globalSecondaryButtonHover

        applyLLUIThemeToRoundedView(
            backgroundColor,
            borderColorAndStrokeColor,
            /*
            view = */llNavigationRouteSummaryButtonBackground)

        val imageViewColor = llUITheme.globalSecondaryButtonText
        applyLLUIThemeToImageView(
            imageViewColor,
            llNavigationRouteSummaryExpandImageView)
        applyLLUIThemeToImageView(
            imageViewColor,
            llNavigationRouteSummaryMinimizeImageView)

        applyLLUIThemeToViewBackgroundColor(
            /*
            backgroundColor = */baseBackgroundColor,
            /*
            view = */llNavigationRouteGuidanceListRecyclerView)
    }

    /**
     * Asks for the segment after the current one by dispatching the same step-change actions with
     * navSegmentIndex + 1; for example, index 2 becomes 3. The index arithmetic is the only
     * difference from the previous-step path.
     */
    private fun dispatchShowNextNavigationStep() {
        val llState = llState()
        val navSegmentIndex = llState.navSegmentIndex + 1
        llViewModel.dispatchMultipleActions(
            actionsForShowNavigationStepX(
                /*
                llState = */llState,
                /*
                isDirectionsSummaryDisplayed = */llState.isDirectionsSummaryDisplayed,
                /*
                isRouteGuidanceDisplayed = */llState.isRouteGuidanceDisplayed,
                /*
                navSegmentIndex = */navSegmentIndex,
                /*
                isMoveMarker = */false
            )
        )
    }

    /**
     * Mirror of dispatchShowNextNavigationStep with navSegmentIndex - 1; for example, index 3
     * becomes 2.
     */
    private fun dispatchShowPreviousNavigationStep() {
        val llState = llState()
        val navSegmentIndex = llState.navSegmentIndex - 1
        llViewModel.dispatchMultipleActions(
            /*
            actions = */actionsForShowNavigationStepX(
                /*
                llState = */llState,
                /*
                isDirectionsSummaryDisplayed = */llState.isDirectionsSummaryDisplayed,
                /*
                isRouteGuidanceDisplayed = */llState.isRouteGuidanceDisplayed,
                /*
                navSegmentIndex = */navSegmentIndex,
                /*
                isMoveMarker = */false
            )
        )
    }

    /**
     * Slides the summary bar up by its own height. A bar 120 px tall moves from 0 to -120.
     */
    private fun hideLayoutNavigationHeader() {
        val navigationRouteSummaryBarHeight: Float = (-1.0f * llNavigationRouteSummaryBar.height)
        val translateAnimation = TranslateAnimation(
            /*
            fromXDelta = */0.0f,
            /*
            toXDelta = */0.0f,
            /*
            fromYDelta = */0.0f,
            /*
            toYDelta = */navigationRouteSummaryBarHeight)

        translateAnimation.duration = navigationRouteGuidanceViewModel.navigationRouteSummaryBarDuration
        // fillAfter keeps the bar drawn at its end offset after the animation ends. Its visibility
        // and layout position are left unchanged.
        translateAnimation.fillAfter = true

        llNavigationRouteSummaryBar.startAnimation(translateAnimation)
    }

    /**
     * Both callbacks are registered here, before initViewIDs runs. They only touch the bound views
     * when the sheet actually moves or settles, which happens after onViewCreated has finished.
     */
    private fun initBottomSheet() {
        navigationRouteGuidanceBottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.llNavigationRouteGuidanceBottomSheetLayout))

        navigationRouteGuidanceBottomSheetBehavior.addBottomSheetCallback(LLFaultTolerantBottomSheetCallback({ bottomSheet, slideOffset ->
            // This is called when slideOffset changes.
            if (navigationRouteGuidanceViewModel.isSliding && !navigationRouteGuidanceViewModel.navigationRouteSummaryBarAnimationInProgress) {
                // Set before starting the animation so the following slide readings fall into the
                // else branch instead of restarting the animation on every offset change.
                navigationRouteGuidanceViewModel.navigationRouteSummaryBarAnimationInProgress = true
                // A positive change in slideOffset means the sheet moved up. For example, a start
                // at 0.2 and a reading of 0.35 give -0.15 and hide the bar. A start at 0.5 and a
                // reading of 0.4 give 0.1 and show it. Equal readings also show it.
                if (navigationRouteGuidanceViewModel.initialSlideOffsetReading - slideOffset < 0.0f) {
                    hideLayoutNavigationHeader()
                } else {
                    showLayoutNavigationHeader()
                }
            } else {
                // First reading of a slide: remember the offset it started from
                navigationRouteGuidanceViewModel.isSliding = true
                // This branch also runs while an animation is in progress, so the stored start
                // offset keeps following the sheet until a settled state clears the flags.
                navigationRouteGuidanceViewModel.initialSlideOffsetReading = slideOffset
            }
        },
        {bottomSheet, newState ->
            // This is called when sheet state changes (like collapsed or expanded)
            if (BottomSheetBehavior.STATE_EXPANDED == newState) { // Bottom sheet is fully open
                // Settling in either end state clears both flags, so the next drag starts a fresh
                // measurement. Expanded shows the minimize icon and the route summary header.
                navigationRouteGuidanceViewModel.isSliding = false
                navigationRouteGuidanceViewModel.navigationRouteSummaryBarAnimationInProgress = false
                llNavigationRouteSummaryMinimizeImageView.visibility = View.VISIBLE
                llNavigationRouteSummaryExpandImageView.visibility = View.GONE
                toggleNavigationRouteGuidanceHeaderInstruction(/* showDirectionsSummary = */ true)
            } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                // Collapsed swaps the icons back and shows the current-instruction header. Other
                // states, such as dragging or settling, change nothing here.
                navigationRouteGuidanceViewModel.isSliding = false
                navigationRouteGuidanceViewModel.navigationRouteSummaryBarAnimationInProgress = false
                llNavigationRouteSummaryMinimizeImageView.visibility = View.GONE
                llNavigationRouteSummaryExpandImageView.visibility = View.VISIBLE
                toggleNavigationRouteGuidanceHeaderInstruction(/* showDirectionsSummary = */ false)
            }
        }))
    }

    /**
     * Hands the header's controls to BottomSheetHeaderViewController: the first listener expands
     * the sheet, the second collapses it, and the third argument is null. The controller instance
     * is not kept in a field.
     */
    private fun initBottomSheetHeaderViewController() {
        val parent = requireView()
        BottomSheetHeaderViewController(parent,
            LLFaultTolerantClickListener {
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            },
            LLFaultTolerantClickListener {
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            },
            null)
    }

    /**
     * One listener shared by the expand icon, the minimize icon and their background. It toggles
     * only between collapsed and expanded, so a tap while the sheet is dragging, settling or in
     * any other state does nothing.
     */
    private fun initExpandMinimizeButton() {
        val llFaultTolerantOnClickListener = LLFaultTolerantClickListener {
            val state = navigationRouteGuidanceBottomSheetBehavior.state
            if (BottomSheetBehavior.STATE_COLLAPSED == state) {
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (BottomSheetBehavior.STATE_EXPANDED == state) {
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        llNavigationRouteSummaryExpandImageView.setOnClickListener(llFaultTolerantOnClickListener)
        llNavigationRouteSummaryMinimizeImageView.setOnClickListener(llFaultTolerantOnClickListener)
        llNavigationRouteSummaryButtonBackground.setOnClickListener(llFaultTolerantOnClickListener)
    }

    /**
     * Sets only the vertical list layout. The adapter is attached later by populate.
     */
    private fun initNavigationGuidanceList() {
        llNavigationRouteGuidanceListRecyclerView.layoutManager = LinearLayoutManager(requireView().context)
    }

    /**
     * The label, icon and background each get the same listener, so the whole button area advances
     * the step.
     */
    private fun initNextNavigationButton() {
        val nextStepListener = LLFaultTolerantClickListener {
            dispatchShowNextNavigationStep()
        }

        llNavigationNextButtonLabel.setOnClickListener(nextStepListener)
        llNavigationNextButtonIcon.setOnClickListener(nextStepListener)
        llNavigationNextButtonBackground.setOnClickListener(nextStepListener)
    }

    /**
     * Same wiring as the next button, but each tap steps back one segment.
     */
    private fun initPreviousNavigationButton() {
        val previousStepListener = LLFaultTolerantClickListener {
            dispatchShowPreviousNavigationStep()
        }

        llNavigationPrevButtonLabel.setOnClickListener(previousStepListener)
        llNavigationPrevButtonIcon.setOnClickListener(previousStepListener)
        llNavigationPrevButtonBackground.setOnClickListener(previousStepListener)
    }

    /**
     * Looks up every view once from the inflated layout so later code can use the fields directly.
     */
    private fun initViewIDs() {
        llLevelStatus_MapViewNavigationRoute = requireView().findViewById(R.id.llLevelStatus_MapViewNavigationRoute)
        llLevelStatusTextView = requireView().findViewById(R.id.llLevelStatusTextView)

        llNavigationPrevButtonLabel = requireView().findViewById(R.id.llNavigationPrevButtonLabel)
        llNavigationPrevButtonIcon = requireView().findViewById(R.id.llNavigationPrevButtonIcon)
        llNavigationPrevButtonBackground = requireView().findViewById(R.id.llNavigationPrevButtonBackground)
        llNavigationNextButtonLabel = requireView().findViewById(R.id.llNavigationNextButtonLabel)
        llNavigationNextButtonIcon = requireView().findViewById(R.id.llNavigationNextButtonIcon)
        llNavigationNextButtonBackground = requireView().findViewById(R.id.llNavigationNextButtonBackground)

        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoImageView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfoImageView)
        llNavigationRouteGuidanceHeader = requireView().findViewById(R.id.llNavigationRouteGuidanceHeader)
        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoDestinationTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfoDestinationTextView)
        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoInstructionTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfoInstructionTextView)
        llTotalEstimateTimeTextView = requireView().findViewById(R.id.llTotalEstimateTimeTextView)
        llNavigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView)
        llNavigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView)
        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView)
        llNavigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView)

        llNavigationRouteSummaryMinimizeImageView = requireView().findViewById(R.id.llNavigationRouteSummaryMinimizeImageView)
        llNavigationRouteSummaryExpandImageView = requireView().findViewById(R.id.llNavigationRouteSummaryExpandImageView)
        llNavigationRouteSummaryButtonBackground = requireView().findViewById(R.id.llNavigationRouteSummaryButtonBackground)
        llNavigationRouteSummaryBar = requireView().findViewById(R.id.llNavigationRouteSummaryBar)

        llBottomSheetHeaderTopRimBackgroundDropShadow = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackgroundDropShadow)
        llBottomSheetHeaderTopRimBackground = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackground)
        llBottomSheetHeaderSelectorCloseControl = requireView().findViewById(R.id.llBottomSheetHeaderSelectorCloseControl)
        llNavigationRouteGuidanceHeaderBackground = requireView().findViewById(R.id.llNavigationRouteGuidanceHeaderBackground)

        llNavigationRouteGuidanceListRecyclerView = requireView().findViewById(R.id.llNavigationRouteGuidanceListRecyclerView)
    }

    /**
     * Returns the current shared state. The !! throws if the LiveData has not been given a value
     * yet.
     */
    private fun llState() : LLState {
        return llViewModel.llState.value!!
    }

    /**
     * Rebuilds the list for the current route and then draws the header for the current segment.
     */
    private fun populate(llState: LLState) {
        val llUITheme = llState.llUITheme!!
        // A new adapter is made on each populate, so the previous selection highlight does not
        // carry over. It must be assigned before updateNavigationInstruction, which reads it.
        routeSummaryAdapter = RouteSummaryAdapter(llUITheme, navSegmentSelectionListener)
        routeSummaryAdapter.updateDataItems(llState.currentNavSegments)

        llNavigationRouteGuidanceListRecyclerView.adapter = routeSummaryAdapter


        // The level status is refreshed here along with the instruction.
        updateNavigationInstruction(llState)
        updateLevelStatusMaybe(llViewModel, llLevelStatus_MapViewNavigationRoute, llLevelStatusTextView)
        // Runs last so the header already holds its new text when its height is measured.
        updatePeekHeightAfterChildHeightsKnown()
    }

    /**
     * Applies the secondary button theme and then dims the icon and label to 0.4 alpha when
     * disabled, or keeps them at 1.0 when enabled. Only the appearance changes; the click
     * listeners from initPreviousNavigationButton and initNextNavigationButton stay attached.
     */
    private fun setNavButtonColor(background: View, icon: ImageView, label: TextView, enabled: Boolean) {
        val llUITheme = llState().llUITheme!!
        applyLLUIThemeToRoundedView(
            llUITheme.globalSecondaryButton,
            llUITheme.globalSecondaryButtonHover,
            background)

        applyLLUIThemeToImageView(llUITheme.globalSecondaryButtonText, icon)

        applyLLUIThemeToTextView(
            llUITheme.h2Medium,
            llUITheme.globalSecondaryButtonText,
            label)

        // The background alpha is not touched, so a disabled button keeps its full-opacity
        // background.
        val alpha: Float = if (enabled) 1.0f else 0.4f
        icon.alpha = alpha
        label.alpha = alpha
    }

    /**
     * Picks the button look from the segment's position. With 5 segments, lastIndex is 4. Index 0
     * dims previous, index 4 dims next, and index 2 enables both.
     */
    private fun setPreviousAndNextButtonStateForNavSegmentIndex(llState: LLState) {
        val navSegmentIndex = llState.navSegmentIndex
        // The first check wins: with a single segment, index 0 equals lastIndex 0, and the result
        // is previous dimmed and next enabled.
        if (navSegmentIndex == 0) {
            setPreviousAndNextButtonStateToFirstDirection()
        } else if (navSegmentIndex == llState.currentNavSegments.lastIndex) {
            setPreviousAndNextButtonStateToLastDirection()
        } else {
            setPreviousAndNextButtonStateToMiddleDirection()
        }
    }

    /**
     * Used while a step change animates; both buttons are dimmed until the delayed task in
     * initUIObservers restores them.
     */
    private fun setPreviousAndNextButtonStateToDirectionsInProgress() {
        setNavButtonColor(llNavigationPrevButtonBackground, llNavigationPrevButtonIcon, llNavigationPrevButtonLabel, false)
        setNavButtonColor(llNavigationNextButtonBackground, llNavigationNextButtonIcon, llNavigationNextButtonLabel, false)
    }

    private fun setPreviousAndNextButtonStateToFirstDirection() {
        setNavButtonColor(llNavigationPrevButtonBackground, llNavigationPrevButtonIcon, llNavigationPrevButtonLabel, false)
        setNavButtonColor(llNavigationNextButtonBackground, llNavigationNextButtonIcon, llNavigationNextButtonLabel, true)
    }

    private fun setPreviousAndNextButtonStateToLastDirection() {
        setNavButtonColor(llNavigationPrevButtonBackground, llNavigationPrevButtonIcon, llNavigationPrevButtonLabel, true)
        setNavButtonColor(llNavigationNextButtonBackground, llNavigationNextButtonIcon, llNavigationNextButtonLabel, false)
    }

    private fun setPreviousAndNextButtonStateToMiddleDirection() {
        setNavButtonColor(llNavigationPrevButtonBackground, llNavigationPrevButtonIcon, llNavigationPrevButtonLabel, true)
        setNavButtonColor(llNavigationNextButtonBackground, llNavigationNextButtonIcon, llNavigationNextButtonLabel, true)
    }

    /**
     * Keeps the estimated-time line in the current-instruction header for security checkpoints
     * only.
     */
    private fun showEstimatedTimeIfSecuritySegment(navSegment: NavSegment) {
        val estimatedTimeTextView = requireView().findViewById<TextView>(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfoSecurityEstimatedTimeTextView)
        // Reset first so a previous segment's estimate does not linger when the new segment has
        // none.
        estimatedTimeTextView.visibility = View.GONE
        estimatedTimeTextView.text = ""
        val navSegmentType = navSegment.navSegmentType
        // A temporarily closed checkpoint shows no estimate even though it is a security segment.
        if (navSegmentType == NavSegmentType.SecurityCheckpoint && !navSegment.isTemporarilyClosed) {
            estimatedTimeTextView.visibility = View.VISIBLE
            estimatedTimeTextView.text = navSegment.estimatedTimeText
        }
    }

    /**
     * Reverses hideLayoutNavigationHeader by sliding the bar from its own negative height back to
     * 0. Unlike the hide path, it sets the animation flag itself, so it also holds when called on
     * its own.
     */
    private fun showLayoutNavigationHeader() {
        navigationRouteGuidanceViewModel.navigationRouteSummaryBarAnimationInProgress = true

        // Made visible before animating so the slide-in can be seen.
        llNavigationRouteSummaryBar.visibility = View.VISIBLE

        val navigationRouteSummaryBarHeight: Float = (-1.0f * llNavigationRouteSummaryBar.height)
        val translateAnimation = TranslateAnimation(
            /*
            fromXDelta = */0.0f,
            /*
            toXDelta = */0.0f,
            /*
            fromYDelta = */navigationRouteSummaryBarHeight,
            /*
            toYDelta = */0.0f)

        translateAnimation.duration = navigationRouteGuidanceViewModel.navigationRouteSummaryBarDuration
        translateAnimation.fillAfter = true

        llNavigationRouteSummaryBar.startAnimation(translateAnimation)
    }

    /**
     * Exactly one of the two header sections is visible at a time: the route summary when
     * showDirectionsSummary is true, otherwise the current instruction.
     */
    private fun toggleNavigationRouteGuidanceHeaderInstruction(showDirectionsSummary: Boolean) {
        requireView().findViewById<View>(R.id.llNavigationRouteGuidanceHeaderForRouteSummaryInfo).visibility = if (showDirectionsSummary) {
            View.VISIBLE
        } else View.GONE
        requireView().findViewById<View>(R.id.llNavigationRouteGuidanceHeaderForCurrentInstructionInfo).visibility = if (!showDirectionsSummary) View.VISIBLE else View.GONE
    }

    /**
     * Redraws every part of the panel that depends on the selected segment: arrow image,
     * instruction text, button look, total time, route destination, closed marker, checkpoint
     * estimate and list highlight. It always reads navSegmentIndex from the state it is given.
     */
    private fun updateNavigationInstruction(llState: LLState) {
        // Current navigation instruction

        val currentNavSegmentIndex = llState.navSegmentIndex
        // The index must lie within currentNavSegments, or this lookup throws.
        val currentNavSegment = llState.currentNavSegments[currentNavSegmentIndex]

        val directionArrowDisplayInfo = currentNavSegment.levelDifference
        val navSegmentType = currentNavSegment.navSegmentType

        // The arrow image is chosen from the segment's levelDifference together with its type.
        setNavigationInstructionImageViewResource(
            /*
            directionArrowDisplayInfo = */directionArrowDisplayInfo,
            /*
            navSegmentType = */navSegmentType,
            /*
            navigationInstructionImageView = */llNavigationRouteGuidanceHeaderForCurrentInstructionInfoImageView)

        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoInstructionTextView.text = currentNavSegment.instruction

        llNavigationRouteGuidanceHeaderForCurrentInstructionInfoDestinationTextView.text = currentNavSegment.destination


        // Sets the button look for the new index right away; the step-change observer then dims
        // both buttons on top of this.
        setPreviousAndNextButtonStateForNavSegmentIndex(llState)

        // Total estimated times
        val totalEstimateTimeString = calculateEstimatedTimeString(
            /*
            resources = */resources,
            /*
            navPathSegments = */llState.currentNavPath
        )
        // The route-to text needs a destination in state; the !! throws if it is null. The same
        // string is then reused in the total time line.
        val routeToString = resources.getString(R.string.ll_directions_summary_routeTo, llState.destination!!.name)
        llNavigationRouteGuidanceHeaderForRouteSummaryInfoDestinationTextView.text = routeToString
        llNavigationRouteGuidanceHeaderForRouteSummaryInfoTimeEstimateTextView.text = totalEstimateTimeString

        // llTotalEstimateTimeTextView
        llTotalEstimateTimeTextView.text = resources.getString(R.string.ll_total_time_estimate, routeToString, totalEstimateTimeString)

        // Navigation guidance
        markWholeRouteClosedIfContainsOneClosedSegment(
            llNavigationRouteGuidanceHeaderForRouteSummaryInfoClosedTextView, llState.currentNavSegments)

        showEstimatedTimeIfSecuritySegment(currentNavSegment)

        // The old index is kept before it is overwritten, so both rows can be redrawn.
        val currentlySelectedIndex = routeSummaryAdapter.selectedIndex
        routeSummaryAdapter.selectedIndex = currentNavSegmentIndex
        // Refresh both the old selection (to unhighlight it) and the new selection (to highlight it)
        routeSummaryAdapter.notifyItemChanged(currentlySelectedIndex)
        routeSummaryAdapter.notifyItemChanged(currentNavSegmentIndex)
    }

    /**
     * Sets the collapsed height of the sheet to the header's measured height, so the collapsed
     * sheet shows the header.
     */
    private fun updatePeekHeightAfterChildHeightsKnown() {
        // Posting to the main looper with a 1 ms delay moves the measurement into a later message,
        // after the views changed in populate have had a chance to lay out.
        Handler(Looper.getMainLooper(), null).postDelayed(
            LLFaultTolerantRunnable {
                navigationRouteGuidanceBottomSheetBehavior.peekHeight = measuredHeight(llNavigationRouteGuidanceHeader)
            },1)
    }

    /**
     * Each observer ignores null and false values and acts only when its flag becomes true. All
     * except the step-change observer then dispatch a Finish action to complete the handshake with
     * the state.
     */
    override fun initUIObservers() {
        // Restyles the panel and then reports that the theme was applied.
        llState().isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress ->
            mIsApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress?.takeIf{it}?.apply {
                applyLLUITheme()
                llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentFinish)
            }
        })

        llState().isShowNavigationRouteGuidanceInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsShowNavigationRouteGuidanceInProgress ->
            mIsShowNavigationRouteGuidanceInProgress?.takeIf{it}?.apply {
                // Shows the panel in the collapsed state, so only the peek area with the header is
                // visible at first.
                requireView().visibility = View.VISIBLE
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

                llViewModel.dispatchAction(LLAction.ShowNavigationRouteGuidanceFinish)
            }
        })

        llState().isHideNavigationRouteGuidanceInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsHideNavigationRouteGuidanceInProgress ->
            mIsHideNavigationRouteGuidanceInProgress?.takeIf{it}?.apply {
                // Collapses the sheet before hiding the view, so the next show starts from the
                // collapsed state.
                navigationRouteGuidanceBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                requireView().visibility = View.GONE

                llViewModel.dispatchAction(LLAction.HideNavigationRouteGuidanceFinish)
            }
        })

        llState().isPopulateNavigationRouteGuidanceInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsPopulateNavigationRouteGuidanceInProgress ->
            mIsPopulateNavigationRouteGuidanceInProgress?.takeIf{it}?.apply {

                // A fresh state is read here instead of the flag value, because populate needs the
                // whole route.
                populate(llState())

                llViewModel.dispatchAction(LLAction.PopulateNavigationRouteGuidanceFinish)
            }
        })

        llState().isShowNavigationStepXInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsShowNavigationStepXInProgress ->
            mIsShowNavigationStepXInProgress?.takeIf{it}?.apply {
                val llState = llState()

                updateNavigationInstruction(llState)

                // Both buttons stay dimmed for the camera animation length taken from llConfig().
                setPreviousAndNextButtonStateToDirectionsInProgress()

                // Restore the previous/next buttons once the camera animation is over
                val timerTask = LLFaultTolerantTimerTask {
                    // Uses the state captured when the flag fired, not the state at the moment the
                    // timer runs. This observer does not dispatch a Finish action.
                    setPreviousAndNextButtonStateForNavSegmentIndex(llState)
                }
                Handler(Looper.getMainLooper(), null).postDelayed(
                    timerTask,
                    llConfig().cameraAnimationDurationMilliseconds)
            }
        })

        // Refreshes only the level status badge, for example when the displayed level changes
        // during navigation.
        llState().isUpdateNavigationLevelStatusInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { mIsUpdateNavigationLevelStatusInProgress ->
            mIsUpdateNavigationLevelStatusInProgress?.takeIf{it}?.apply {
                updateLevelStatusMaybe(llViewModel, llLevelStatus_MapViewNavigationRoute, llLevelStatusTextView)

                llViewModel.dispatchAction(LLAction.UpdateNavigationLevelStatusFinish)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ll_navigation_route_guidance_fragment, container, false)
    }

    /**
     * The order of calls matters: the bottom sheet behaviour must exist before the header
     * controller's listeners can use it, and initViewIDs must run before the button and list setup
     * that use the bound fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)
            // The panel stays hidden until the show observer sets it visible.
            view.visibility = View.GONE // hidden until route guidance is shown

            initBottomSheet()

            initBottomSheetHeaderViewController()

            initViewIDs()

            initExpandMinimizeButton()

            initPreviousNavigationButton()
            initNextNavigationButton()

            initNavigationGuidanceList()
        }
    }

}
