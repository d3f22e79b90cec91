package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.mapbox.mapboxsdk.maps.MapboxMap

class LLViewModel(application: Application) : AndroidViewModel(application) {
    lateinit var llState: MutableLiveData<LLState>
    lateinit var mapboxMap: MapboxMap
    private val llSharedPreferences = LLSharedPreferences()
    private val searchController = SearchController(this)
    /**
     * Passed to pathfinding so that filtered edges are saved into state as an action.
     */
    private val cacheNavEdgesFilteredFunction = { newNavEdgesFiltered: Map<String, List<NavEdge>> ->
        dispatchAction(LLAction.SetNavEdgesFiltered(newNavEdgesFiltered))
    }

    /**
     * Dispatches in list order. Later actions may depend on the state set by earlier ones.
     */
    val dispatchMultipleActions = { actions: List<LLAction> ->
        actions.forEach {
            dispatchAction(it)
        }
    }

    fun buildIndicesAndSaveIntoLLState(pois: List<POI>) {
        val searchIndices = buildIndices(pois)
        dispatchAction(LLAction.SetSearchIndices(searchIndices))
    }

    private suspend fun calculateNavPathAndNavSegmentsSideEffect(llAction: LLAction) {
        // Each Start action computes paths and dispatches the matching Finish. Each Finish action
        // reaches the first branch, which picks the follow-up actions from the results.
        if (llAction != LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart
            && llAction != LLAction.CalculateNavPathForDirectionsSummaryStart
            && llAction != LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart) {
            // The paths are already calculated: pick the actions that follow from them
            val actions: List<LLAction> = when (llAction) {
                is LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        // A venue without queue types never offers lane selection. A
                        // ShowDirections API call also skips it and goes straight to route
                        // guidance.
                        if (llState.value!!.venue!!.queueTypes.isEmpty()) {
                            actionsForProceedingToDirectionsSummary(llState.value!!)
                        } else if (llState.value!!.isShowDirectionsAPICall) {
                            actionsForProceedingToRouteGuidance(llState.value!!)
                        } else if (aNavPathGoesThroughSecurityCheckpoint(llState.value!!.navPathsByNavAccessibilityType)) {
                            listOf(LLAction.ShowNavigationSecurityLaneSelectionStart)
                        } else {
                            actionsForProceedingToDirectionsSummary(llState.value!!)
                        }
                    } else {
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                is LLAction.CalculateNavPathForDirectionsSummaryFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        actionsForProceedingToDirectionsSummary(llState.value!!)
                    } else {
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                is LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        // Navigation input is hidden before route guidance actions run, in this
                        // order.
                        listOf(LLAction.HideNavigationInputStart) + actionsForProceedingToRouteGuidance(llState.value!!)
                    } else {
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                else -> throw IllegalArgumentException("Unhandled action |$llAction| in calculateNavPathAndNavSegmentsSideEffect")
            }
            dispatchMultipleActions(actions)
            return
        }
        val navAccessibilityTypes = when(llAction) {
            // The ShowDirections API path is computed only for the current accessibility type.
            // Every other Start computes all types.
            LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> arrayOf(llState.value!!.navAccessibilityType)
            else -> NavAccessibilityType.values()
        }.asList()
        val origin = llState.value!!.origin
        val destination = llState.value!!.destination
        val navPathsByNavAccessibilityType: Map<NavAccessibilityType, List<NavPath>>
        val navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>
        // Without both endpoints, every requested type maps to EMPTY_NAV_PATH and the segments map
        // is empty. The Finish handlers then check segments against that empty map.
        if (origin == null || destination == null) {
            navPathsByNavAccessibilityType = navAccessibilityTypes.associateBy({it}, {EMPTY_NAV_PATH})
            navSegmentsByNavAccessibilityType = mapOf()
        } else {
            // The nav graph is built from the POIs the first time it is needed, so pois must
            // already be in state.
            val (navNodes, navEdges) = if (llState.value!!.navNodes == null || llState.value!!.navEdges == null) {
                loadNavGraphIntoLLState(llState.value!!.pois!!)
            } else {
                Pair(llState.value!!.navNodes, llState.value!!.navEdges)
            }
            // For lane selection every subtype of every queue type is allowed, so paths exist for
            // all lanes. Other Starts use only the subtypes the user selected.
            val queueTypesStatus: Map<QueueType, List<QueueSubtype>> = if (llAction == LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart ) {
                llState.value!!.venue!!.queueTypes.associateBy({it}, {it.queueSubtypes})
            } else {
                llState.value!!.selectedQueueSubtypes
            }
            // Filtered edges come back through cacheNavEdgesFilteredFunction and are stored in
            // state through an action.
            navPathsByNavAccessibilityType = findShortestPathsForQueueSubtypesAndAccessibilityTypes(navAccessibilityTypes, navNodes!!, navEdges!!, llState.value!!.navEdgesFiltered, llState.value!!.origin!!, llState.value!!.destination!!,
                queueTypesStatus, cacheNavEdgesFilteredFunction)
            navSegmentsByNavAccessibilityType = deriveNavSegmentsFromNavPaths(llState.value!!.origin!!, llState.value!!.destination!!, navAccessibilityTypes, navPathsByNavAccessibilityType)
        }
        val actionFinish = when(llAction) {
            LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart -> LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            LLAction.CalculateNavPathForDirectionsSummaryStart -> LLAction.CalculateNavPathForDirectionsSummaryFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            else -> throw IllegalStateException("Wrong action type |$llAction| for calculateNavPathAndNavSegments")
        }
        dispatchAction(actionFinish)
    }

    private suspend fun changeLevelsSideEffect() {
        // With no selected level there is nothing to render, so no level actions are dispatched.
        if (llState.value!!.selectedLevel == null) {
            return
        }
        renderOrdinal(llState.value!!.renderedOrdinal)
        val actionsForNextDispatch = mutableListOf<LLAction>()
        llState.value!!.currentLocation?.let { currentLocation ->
            val selectedLevel = llState.value!!.selectedLevel
            // The blue dot is on another level than the one shown. Outside route guidance this may
            // end follow-me mode.
            if (currentLocation.level != selectedLevel) {
                if (!llState.value!!.isRouteGuidanceDisplayed) {
                    actionsForNextDispatch += actionsForMaybeTurningOffFollowMeMode(this)
                }
            }
        }
        // Route guidance updates pins and blue dot through its own level status action.
        val actionForUpdatingPinsAndBlueDotService = if(llState.value!!.isRouteGuidanceDisplayed) {
            LLAction.UpdateNavigationLevelStatusStart
        } else {
            LLAction.UpdateMainLevelStatusStart
        }
        actionsForNextDispatch += actionForUpdatingPinsAndBlueDotService
        dispatchMultipleActions(actionsForNextDispatch)
    }

    private var activityIsVisible = false
    private var isPollingForDynamicPOIsInProgress = false

}
