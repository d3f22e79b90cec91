package com.dorvomex.sdk.llprivate

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.LLAction.*

class LLViewModel(app: Application): AndroidViewModel(app) {

    private val llSharedPreferences = LLSharedPreferences()

    // Assigned when the view model is set up
    private val cacheNavEdgesFilteredFunction: (Map<String, List<NavEdge>>) -> Unit

    // Handles both halves of a recalculation. A Start action computes paths and segments from the
    // current origin and destination and dispatches the matching Finish. A Finish action then
    // either shows the route or reports that none was found.
    private suspend fun recalculateNavPathAndNavSegmentsSideEffect(action: LLAction): Unit {

        // Paths and segments are computed for every accessibility type, so each type gets its own
        // entry in the result maps.
        val listOfNavAccessibilityTypes = NavAccessibilityType.values().toList()

        if (action == RecalculateNavPathForDirectionsSummaryStart || action == RecalculateNavPathForRouteGuidanceStart) {

            val navPathsByNavAccessibilityType = findShortestPathsForQueueSubtypesAndAccessibilityTypes(
                listOfNavAccessibilityTypes,
                llState.value!!.navNodes!!,
                llState.value!!.navEdges!!,
                llState.value!!.navEdgesFiltered,
                llState.value!!.origin!!,
                llState.value!!.destination!!,
                llState.value!!.selectedQueueSubtypes,
                cacheNavEdgesFilteredFunction
            )

            val navSegmentsByNavAccessibilityType = deriveNavSegmentsFromNavPaths(
                llState.value!!.origin!!,
                llState.value!!.destination!!,
                listOfNavAccessibilityTypes,
                navPathsByNavAccessibilityType
            )

            // The outer check admits only the two Start actions, so each one maps to its matching
            // Finish action.
            val finishAction = if (action == RecalculateNavPathForDirectionsSummaryStart) {
                RecalculateNavPathForDirectionsSummaryFinish(
                    navPathsByNavAccessibilityType,
                    navSegmentsByNavAccessibilityType
                )
            } else if (action == RecalculateNavPathForRouteGuidanceStart) {
                RecalculateNavPathForRouteGuidanceFinish(
                    navPathsByNavAccessibilityType,
                    navSegmentsByNavAccessibilityType
                )
            } else {
                throw IllegalStateException("Wrong action type |${action}| for recalculateNavPathAndNavSegments")
            }
            dispatchAction(finishAction)

        } else if (action is RecalculateNavPathForDirectionsSummaryFinish) {
            // If the summary is no longer displayed, the result is dropped and no follow-up
            // actions are dispatched.
            if (llState.value!!.isDirectionsSummaryDisplayed) {
                val actions = mutableListOf<LLAction>()
                // Populate is queued before the step actions. With no segments for any
                // accessibility type, the backstack returns to navigation input and the no-route
                // dialog is shown instead.
                if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                    actions.addAll(
                        listOf(
                            PopulateNavigationDirectionsSummaryStart
                        )
                    )
                    actions.addAll(
                        actionsForShowNavigationStepX(
                            llState.value!!,
                            llState.value!!.isDirectionsSummaryDisplayed,
                            llState.value!!.isRouteGuidanceDisplayed,
                            llState.value!!.navSegmentIndex,
                            true
                        )
                    )
                } else {
                    actions.addAll(
                        actionsPoppingNavigationBackstackToReturnToNavigationInput(
                            llState.value!!
                        )
                    )
                    actions.addAll(listOf(ShowNavigationNoRouteFoundDialogStart))
                }
                dispatchMultipleActions(actions)
            }
        } else if (action is RecalculateNavPathForRouteGuidanceFinish) {
            // If route guidance is no longer displayed, the result is dropped and no follow-up
            // actions are dispatched.
            if (llState.value!!.isRouteGuidanceDisplayed) {
                val actions = mutableListOf<LLAction>()
                if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                    actions.addAll(
                        listOf(
                            PopulateNavigationRouteGuidanceStart
                        )
                    )
                    actions.addAll(
                        actionsForShowNavigationStepX(
                            llState.value!!,
                            llState.value!!.isDirectionsSummaryDisplayed,
                            llState.value!!.isRouteGuidanceDisplayed,
                            llState.value!!.navSegmentIndex,
                            true
                        )
                    )
                } else {
                    actions.addAll(
                        actionsPoppingNavigationBackstackToReturnToNavigationInput(
                            llState.value!!
                        )
                    )
                    actions.addAll(listOf(ShowNavigationNoRouteFoundDialogStart))
                }
                dispatchMultipleActions(actions)
            }
        } else {
            // Any action other than the two Start and two Finish actions is a caller error.
            throw IllegalArgumentException("Unhandled action |${action}| in recalculateNavPathAndNavSegmentsSideEffect")
        }
        return Unit
    }

    private fun recordShowNavigationInput(automaticallyGetDirections: Boolean, showDirectionsApiCall: Boolean){

        llState.value!!.navigationInputDisplayed = true
        llState.value!!.navPathsByNavAccessibilityType = emptyMap()
        llState.value!!.navSegmentsByNavAccessibilityType = emptyMap()
        // A negative index can never address a segment, and the path and segment maps it would
        // index are emptied just above.
        llState.value!!.navSegmentIndex = -123456789
        llState.value!!.automaticallyGetDirections = automaticallyGetDirections
        llState.value!!.showDirectionsAPICall = showDirectionsApiCall
    }

    private fun removeMapboxFeatureCollectionForCurrentOrdinal() {
        val currentOrdinal = renderedOrdinal
        // Works on a copy while looping over the original keys, so removing entries never changes
        // the collection being iterated. Every level whose ordinal matches is removed, not just
        // the first.
        val mapboxFeatureCollectionForLevel = llState.value!!.mapboxFeatureCollectionForLevel.toMutableMap()
        for (level in llState.value!!.mapboxFeatureCollectionForLevel.keys) {
            if (currentOrdinal == level.ordinal) {
                mapboxFeatureCollectionForLevel.remove(level)
            }
        }
        llState.value!!.mapboxFeatureCollectionForLevel = mapboxFeatureCollectionForLevel
    }

    private suspend fun renderOrdinal(ordinal: Int): Unit {

        // Progress is reported as 0.0, then 0.5 once the ordinal's levels are loaded, then 1.0
        // after the render action is dispatched.
        dispatchAction(UpdateLevelLoadingProgressListener(0.0, "Started level change"))

        loadAllLevelsForOrdinal(
            llState.value!!.venue!!,
            ordinal,
            llState.value!!.pois!!,
            provideCustomBadgesIfShouldBeShown(llState.value!!.areCustomBadgesShown, llState.value!!.customBadges)
        )

        dispatchAction(UpdateLevelLoadingProgressListener(0.5, "Level FeatureCollection loaded"))

        dispatchAction(RenderCurrentOrdinalStart)

        dispatchAction(UpdateLevelLoadingProgressListener(1.0, "Level changed"))

        return Unit
    }

    private fun saveNavAccessibilityTypeSideEffect() {
        // Only Accessible is stored as true, and every other accessibility type is saved as false.
        LLSharedPreferences().saveBooleanSharedPreference(
            R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation,
            NavAccessibilityType.Accessible == llState.value!!.navAccessibilityType
        )
    }

    private fun saveRecentSearchesSideEffect(){
        val searchResultsString = recentSearchesObjToJSON(llState.value!!.recentSearches)
        llSharedPreferences.saveSearchResults_RecentSearchResults_Data_json(llState.value!!.venue!!.id, searchResultsString)
    }

    private fun saveSelectedQueueSubtypesSideEffect() {
        // Writes one preference per queue type currently in the selection map.
        for (queueTypeId in llState.value!!.selectedQueueSubtypes.keys) {
            val queueSubtypesJSON = queueSubtypesObjToJSON(llState.value!!.selectedQueueSubtypes.getValue(queueTypeId))
            llSharedPreferences.saveQueueSubtypesSelected_json(queueTypeId.id, queueSubtypesJSON)
        }
    }

    // Stores both maps from the finish action, then may change the selected accessibility type.
    private fun setNavPathAndMaybeToggleNavAccessibilityType(finishAction: LLAction.CalculateNavPathFinish){
        llState.value!!.navPathsByNavAccessibilityType = finishAction.navPathsByNavAccessibilityType
        llState.value!!.navSegmentsByNavAccessibilityType = finishAction.navSegmentsByNavAccessibilityType

        // Switch to the opposite accessibility type when only that one has a route
        val currentNavAccessibilityType = llState.value!!.navAccessibilityType
        val oppositeNavAccessibilityType = NavAccessibilityType.getOppositeNavAccessibilityType(currentNavAccessibilityType)
        // Switches only when the current type has no segments and the opposite type has some. If
        // neither has a route, the current type is kept.
        if (!navSegmentsExist(finishAction.navSegmentsByNavAccessibilityType[currentNavAccessibilityType]) &&
            navSegmentsExist(finishAction.navSegmentsByNavAccessibilityType[oppositeNavAccessibilityType])
        ) {
            llState.value!!.navAccessibilityType = oppositeNavAccessibilityType
        }
    }

    /*
    ****************************************************************************
    ****************************************************************************
    ******************************* Helpers ************************************
    ****************************************************************************
    ****************************************************************************
     */

    internal fun updatePOIsWithSecurityLanesForSecurityPOIs(pois: List<POI>, mapOfPlacemarksWithSecurityLanes: Map<String, POI>){
        // Venues without queue types skip the derivation, and no SetPOIs is dispatched for them.
        if(llState.value!!.venue!!.queueTypes.isNotEmpty()) {
            deriveSecurityLanesForSecurityPOIs(pois, mapOfPlacemarksWithSecurityLanes, llState.value!!.venue!!.queueTypes)
            dispatchAction(SetPOIs(pois))
        }
    }

    fun bitmapForPOICategory(category: String): Bitmap? {
        // A blank category has no bitmap, and this also stops the super-category recursion.
        if (category.isBlank()) {
            return null
        }
        val bitmap = llState.value!!.categoryToBitmap!![category]
        if (bitmap != null) {
            return bitmap
        } else {
            val superCategory = extractSuperCategoryFromCategory(category)
            if (superCategory != null && !superCategory.isBlank()) {
                // Falls back to the super category when the category itself has no bitmap. A null
                // or blank super category ends the lookup with null.
                return bitmapForPOICategory(superCategory) // recursion
            } else {
                return null
            }
        }
    }

}
