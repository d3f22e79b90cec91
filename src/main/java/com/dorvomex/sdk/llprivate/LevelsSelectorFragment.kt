/*
 * Runs a bottom sheet that lists the venue's visible buildings as expandable groups, with each
 * building's levels as the children, and keeps it in step with state held in a view model shared
 * across the activity. Each observed "in progress" flag triggers one UI step: apply the theme,
 * build the list, show, hide or re-highlight. The observer then dispatches the matching Finish
 * action. Expanding a group or clicking a level becomes level-change actions sent back through the
 * same view model. The view starts GONE with the sheet hidden, and showing it first restores the
 * expanded group from the selected level.
 */
package com.dorvomex.sdk.llprivate

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.LLAction.ApplyLLUIThemeToLevelsSelectorFragmentFinish
import com.dorvomex.sdk.llprivate.LLAction.HideLevelsSelectorFinish
import com.dorvomex.sdk.llprivate.LLAction.HighlightSelectedLevelFinish
import com.dorvomex.sdk.llprivate.LLAction.HighlightSelectedLevelStart
import com.dorvomex.sdk.llprivate.LLAction.LevelsSelectorInitializeFinish
import com.dorvomex.sdk.llprivate.LLAction.MaybeLogMapImpressionAnalyticsEventStart
import com.dorvomex.sdk.llprivate.LLAction.ShowLevelsSelectorFinish

class LevelsSelectorFragment : Fragment(),
    LLUIObserver {

    /**
     * Scoped to the activity, so this fragment reads and dispatches on the same state as other
     * fragments of that activity.
     */
    private val llViewModel: LLViewModel by activityViewModels()

    /**
     * Assigned only in initExpandableListView, so the highlight observer and collapseAllBuildings
     * need the initialize step to have run first, or the lateinit access throws.
     */
    private lateinit var levelResultAdapter: LevelSelectorExpandableListAdapter

    /**
     * Assigned in initBottomSheet during onViewCreated; the show and hide observers and the header
     * listeners all drive it.
     */
    private lateinit var levelsBottomSheetBehavior: BottomSheetBehavior<View>

    private lateinit var llBottomSheetHeaderTopRimBackgroundDropShadow: View

    private lateinit var llBottomSheetHeaderTopRimBackground: View

    private lateinit var llBottomSheetHeaderSelectorCloseControl: ImageView

    private lateinit var llLevelSelectorListView: ExpandableListView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ll_levels_selector_coordinator, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)

            // View lookups must come before initBottomSheet, which reads them indirectly through
            // the header controller and uses requireView().
            initViewIDs()

            // Kept GONE until the show observer sets it VISIBLE.
            view.visibility = View.GONE

            initBottomSheet()
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner and acts only when its flag is true, and each
     * one ends by dispatching its Finish action.
     */
    override fun initUIObservers() {

        llState().isApplyLLUIThemeToLevelsSelectorFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver<Boolean?> {
            if(it!!) {
                applyLLUITheme()
                llViewModel.dispatchAction(ApplyLLUIThemeToLevelsSelectorFragmentFinish)
            }
        })

        llState().isLevelsSelectorInitializeInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver<Boolean?> {
            if(it!!) {
                initExpandableListView()
                llViewModel.dispatchAction(LevelsSelectorInitializeFinish)
            }
        })

        llState().isShowLevelsSelectorInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver<Boolean?> {
            if(it!!) {
                // Expansion is fixed before the sheet opens, so it opens on the selected level's
                // building.
                populate()
                requireView().visibility = View.VISIBLE
                levelsBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                llViewModel.dispatchAction(ShowLevelsSelectorFinish)
            }
        })

        llState().isHideLevelsSelectorInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver<Boolean?> {
            if(it!!) {
                // The reverse of showing: the sheet is hidden first, then the view is removed from
                // layout.
                levelsBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                requireView().visibility = View.GONE
                llViewModel.dispatchAction(HideLevelsSelectorFinish)
            }
        })

        llState().isHighlightSelectedLevelInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver<Boolean?> {
            if(it!!) {
                // Makes the list rebind its rows, and the adapter reads the current selection
                // through its state lambda.
                levelResultAdapter.notifyDataSetInvalidated()
                llViewModel.dispatchAction(HighlightSelectedLevelFinish)
            }
        })
    }

    private fun applyLLUITheme() {
        // Requires a theme in state before this action is dispatched.
        val llUITheme = llState().llUITheme!!

        applyLLUIThemeToBottomSheetTopRim(
            llUITheme,
            llBottomSheetHeaderTopRimBackgroundDropShadow,
            llBottomSheetHeaderTopRimBackground,
            llBottomSheetHeaderSelectorCloseControl
        )

        applyLLUIThemeToViewBackgroundColor(
            llUITheme.globalBackground,
            llLevelSelectorListView
        )

        // nearly transparent dividers between groups and children
        val colorDrawable = ColorDrawable()
        colorDrawable.color = llUITheme.globalPrimaryText
        // An alpha of 10 out of 255 is about 4% opacity.
        colorDrawable.alpha = 10
        llLevelSelectorListView.divider = colorDrawable
        llLevelSelectorListView.setChildDivider(colorDrawable)

        // group indicators
        val groupIndicator = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.ll_level_selector_building_group_indicator
        )!!

        // Tints the shared indicator drawable with the primary text color before it is set on the
        // list.
        applyLLUIThemeToDrawable(
            llUITheme.globalPrimaryText,
            groupIndicator
        )

        llLevelSelectorListView.setGroupIndicator(groupIndicator)
    }

    private fun initBottomSheet() {
        levelsBottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById(R.id.llLevelSheetLayout))
        levelsBottomSheetBehavior.peekHeight = 0 // don't peek the level selector, the user should either see it or not see it.
        levelsBottomSheetBehavior.isHideable = true
        // With peekHeight 0, collapsed looks the same as hidden, so both states count as a user
        // close. The isLevelsSelectorDisplayed check stops the hide actions when state already
        // shows the selector as closed. The slide lambda dispatches an analytics start on every
        // slide offset change.
        levelsBottomSheetBehavior.addBottomSheetCallback(LLFaultTolerantBottomSheetCallback(
            { _: View, _: Float -> llViewModel.dispatchAction(MaybeLogMapImpressionAnalyticsEventStart) },
            { _: View, newState: Int ->
                if(newState == BottomSheetBehavior.STATE_COLLAPSED ||
                    newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if(llState().isLevelsSelectorDisplayed) {
                        hideFragment()
                    }
                }
            }
        ))
        // The sheet starts hidden, matching the GONE view set in onViewCreated.
        levelsBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        initBottomSheetHeaderViewController()
    }

    private fun initViewIDs() {
        llBottomSheetHeaderTopRimBackgroundDropShadow = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackgroundDropShadow)
        llBottomSheetHeaderTopRimBackground = requireView().findViewById(R.id.llBottomSheetHeaderTopRimBackground)
        llBottomSheetHeaderSelectorCloseControl = requireView().findViewById(R.id.llBottomSheetHeaderSelectorCloseControl)
        llLevelSelectorListView = requireView().findViewById(R.id.llLevelSelectorListView)
    }

    private fun initBottomSheetHeaderViewController() {
        // The first listener expands the sheet; the second collapses it, which the state callback
        // above turns into a full hide.
        BottomSheetHeaderViewController(
            requireView(),
            LLFaultTolerantClickListener { _ ->
                levelsBottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            },
            LLFaultTolerantClickListener { _ ->
                levelsBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            },
            null
        )
    }

    private fun initExpandableListView() {
        val context = requireView().context
        // A lambda is passed instead of a state object, so the adapter reads the latest state each
        // time it asks.
        levelResultAdapter = LevelSelectorExpandableListAdapter(
            context,
            llViewModel,
        ) { llState() }

        levelResultAdapter.setLLUITheme(llState().llUITheme!!)

        llLevelSelectorListView.setAdapter(levelResultAdapter)
        // Keeps at most one group open: with three groups, expanding group 1 collapses groups 0
        // and 2.
        llLevelSelectorListView.setOnGroupExpandListener { expandedGroupPosition ->
            for(groupPosition in 0 until levelResultAdapter.groupCount) {

                if(groupPosition != expandedGroupPosition) {

                    llLevelSelectorListView.collapseGroup(groupPosition)
                }
            }

            val nextActions = mutableListOf<LLAction>()

            // Group positions are used as indexes into visibleBuildings(), so the list's group
            // order must match that list. Expanding a building other than the selected one
            // switches to its default level.
            if(llState().selectedBuilding != llState().venue!!.visibleBuildings()[expandedGroupPosition]) {
                val level = llState().venue!!.visibleBuildings()[expandedGroupPosition].defaultLevel

                nextActions += actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
                    llState(),
                    level,
                    llViewModel.mapboxMap.cameraPosition.target,
                    llViewModel.mapboxMap.cameraPosition,
                    true,
                    false
                )
            }

            // Appended last, so the rows are re-highlighted after any level change queued above.
            nextActions += HighlightSelectedLevelStart

            llViewModel.dispatchMultipleActions(nextActions)
        }
        llLevelSelectorListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val nextActions = mutableListOf<LLAction>()

            // Hide actions are queued ahead of the level change, so they run first in the same
            // dispatch.
            nextActions += actionsForHideLevelSelector()

            // The child position indexes that building's levels list directly.
            val level = llState().venue!!.visibleBuildings()[groupPosition].levels[childPosition]

            nextActions += actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
                llState(),
                level,
                llViewModel.mapboxMap.cameraPosition.target,
                llViewModel.mapboxMap.cameraPosition,
                false,
                false
            )

            llViewModel.dispatchMultipleActions(nextActions)

            // the click is handled here
            true
        }
    }

    /**
     * Shared close path for drags that collapse or hide the sheet.
     */
    private fun hideFragment() {
        val nextActions = mutableListOf<LLAction>()

        nextActions += actionsForHideLevelSelector()

        llViewModel.dispatchMultipleActions(nextActions)
    }

    private fun populate() {
        val selectedLevel = llState().selectedLevel

        // A selected level with no building, or no selected level at all, collapses every group.
        if(selectedLevel?.building != null) {
            expandBuilding(selectedLevel.building!!)
        } else {
            collapseAllBuildings()
        }
    }

    private fun expandBuilding(building: Building) {
        // Uses the same building order as the expand listener; an unknown building gives an index
        // of -1.
        val buildingPosition = llState().venue!!.visibleBuildings().indexOf(building)

        llLevelSelectorListView.expandGroup(buildingPosition, true)
    }

    private fun collapseAllBuildings() {
        // groupCount comes from the adapter, so the list must have been initialized first.
        for(buildingIndex in 0 until levelResultAdapter.groupCount) {
            llLevelSelectorListView.collapseGroup(buildingIndex)
        }
    }

    /**
     * Throws a NullPointerException if the LiveData holds no value yet.
     */
    private fun llState() = llViewModel.llState.value!!
}
