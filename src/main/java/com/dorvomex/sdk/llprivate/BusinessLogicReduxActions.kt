/*
 * Builds ordered lists of LLAction values for an indoor map UI. These lists cover level changes,
 * opening and closing the POI view, search results, navigation input, directions summary and route
 * guidance, follow-me mode and theming. Each function reads LLState, and sometimes the view model
 * or a CameraPosition, then returns actions without applying them. Larger flows are assembled from
 * smaller builders: actionsForPOISelected combines highlighting, a level change and the POI view
 * actions, and actionsForShowNavigationStepX picks between summary and guidance rendering. Order
 * inside each list is significant: level changes are added before the camera and highlight actions
 * that depend on the new level.
 */
package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.Locale


/**
 * ChangeLevelStart comes first, then exactly one marker action: show if any marker in
 * llState.markers sits on the level's ordinal, hide otherwise.
 */
fun actionsForChangingLevel(llState: LLState, level: Level): List<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.add(LLAction.ChangeLevelStart(level))
    actions.addAll(actionsToShowOrHideMarkers(llState.markers, level.ordinal))
    return actions
}

/**
 * Returns an empty list when poi.showWindow is false, so callers that append this result add
 * nothing for such POIs.
 */
fun actionsForOpeningPOIView(poi: POI, bearing: Double, source: String? = null, animate: Boolean = true): List<LLAction> {
    if (poi.showWindow) {
        // Both offsets come only from the camera bearing and are added to the POI coordinates, so
        // the camera target is shifted away from the POI itself.
        val latitudeOffset = calculateLatitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing)
        val longitudeOffset = calculateLongitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing)
        val location = LatLng(poi.latLng.latitude + latitudeOffset, poi.latLng.longitude + longitudeOffset)

        // Follow-me mode is switched off before the camera pans to the POI at the POI's own
        // radius; the search view is hidden before the POI view is shown, populated and
        // half-expanded.
        return listOf(
            LLAction.SetFollowMeModeStart(false),
            LLAction.PanAndZoomStart(location, poi.radius, true),
            LLAction.HideSearchViewStart,
            LLAction.ShowPOIViewStart,
            LLAction.PopulatePOIViewStart(poi, source, animate),
            LLAction.HalfExpandPOIViewStart)
    } else {
        return emptyList()
    }
}

/**
 * Always starts with the level change. Then, if the POI view is closed and the new level has
 * search results, it moves the camera to those results and highlights them; otherwise it may zoom
 * to the whole building.
 */
fun actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
    llState: LLState,
    level: Level,
    newTarget: LatLng,
    currentCameraPosition: CameraPosition,
    animatePannAndZoom: Boolean,
    skipBuildingZoom: Boolean
): List<LLAction> {
    val actions = mutableListOf<LLAction>()

    actions.addAll(actionsForChangingLevel(llState, level))

    val searchResultPOIsOnSelectedLevel =
        getSearchResultPOIsForLevel(llState.searchResultPOIs, level)
    // An open POI view sends control to the else branch even when results exist, so in that case
    // results are neither highlighted nor zoomed to.
    if ((!llState.isPOIViewDisplayed) && (0 < searchResultPOIsOnSelectedLevel.size)) {
        val actionsToShowZoomToResultsBoundingBoxOnLevel =
            if ((1 == searchResultPOIsOnSelectedLevel.size) && (!animatePannAndZoom)) {
                val poi = searchResultPOIsOnSelectedLevel.first()
                actionsForOpeningPOIView(poi, currentCameraPosition.bearing, "searchResultList")
            } else {
                actionsForPanAndZoomToResultsBoundingBoxOnLevel(
                    level, searchResultPOIsOnSelectedLevel, llState
                )
            }
        actions.addAll(actionsToShowZoomToResultsBoundingBoxOnLevel)
        // Highlighting is appended after the camera actions, covering every result on the selected
        // level.
        val highlightAction = LLAction.HighlightPOIsStart(searchResultPOIsOnSelectedLevel)
        actions.add(highlightAction)
    } else {
        // Zoom out to the whole building when the new target lies outside of it.
        if ((!isLatLngInBoundsPolygon(newTarget, level.building.boundsPolygon)) &&
            (!skipBuildingZoom)) {
            // Skipped when skipBuildingZoom is true or when newTarget already lies inside the
            // building's bounds polygon.
            actions.add(LLAction.PanAndZoomStart(level.building.center, buildingRadiusApproximation(level.building), true))
        }
    }

    return actions
}

/**
 * Resets search: clears the input, removes highlighting and the stored results, and shows custom
 * badges again.
 */
fun actionsForClearingSearchInputField(): List<LLAction> {
    return listOf(
        LLAction.ClearSearchInputFieldStart,
        LLAction.HideMoreResultsIndicatorStart,
        LLAction.DehighlightPOIsStart,
        LLAction.SetSearchResultPOIs(null),
        LLAction.ShowCustomBadgesStart
    )
}

/**
 * Applies a finished search. It records the current search suggestions as recent searches, selects
 * or highlights the found POIs and, for more than one POI, stores them as search results and
 * adjusts the camera. Example: 5 POIs with 1 on the rendered ordinal selects that POI, stores all
 * 5, and shows the more-results indicator and tooltip because 4 lie elsewhere. It does not zoom to
 * a bounding box. With 0 POIs, the builder highlights an empty list, stores an empty list and adds
 * no indicator, since 0 equals 0. The camera then pans to the default.
 */
fun actionsForFinalizingSearchingForPOIs(
    llViewModel: LLViewModel,
    llState: LLState,
    query: String?,
    cameraPosition: CameraPosition,
    pois: List<POI>,
    searchResults: List<SearchResultPOI>,
    source: String? = null,
    fromSearch: Boolean = true
): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()

    val hasOnePOI = (1 == pois.size)
    // The level test uses the view model's rendered ordinal, while the bounding-box zoom below
    // uses llState.selectedLevel.
    val poisOnOrdinal = poisOnOrdinal(pois, llViewModel.renderedOrdinal)
    val hasOnePOIOnCurrentLevel = (1 == poisOnOrdinal.size)
    val allPOIsOnCurrentLevel = (poisOnOrdinal.size == pois.size)

    // Requires both the live state value and its searchSuggestions to be non-null; either being
    // null throws NullPointerException.
    val searchSuggestions = llViewModel.llState.value!!.searchSuggestions!!
    actions.add(LLAction.AddSearchSuggestionsToRecentSearches(searchSuggestions))

    // One POI on the current level wins even if other POIs exist on other levels; a single POI
    // elsewhere is selected through a level change.
    if (hasOnePOIOnCurrentLevel) {
        actions.addAll(actionsForPOISelected(poisOnOrdinal.first(), llViewModel, cameraPosition, "searchResultList"))
    } else if (hasOnePOI) {
        actions.addAll(actionsForPOISelected(pois.first(), llViewModel, cameraPosition, "searchResultList"))
    } else {
        actions.addAll(actionsForMultiplePOIsSelected(pois))
    }

    // Results are stored only when there is not exactly one POI overall, so a lone result is
    // selected but never kept as a result list.
    if (!hasOnePOI) {
        actions.add(LLAction.SetSearchResultPOIs(pois))
        if (!allPOIsOnCurrentLevel) {
            actions.add(LLAction.ShowMoreResultsIndicatorStart)
            actions.add(LLAction.ShowMoreResultsTooltipStart)
        }
        if (!hasOnePOIOnCurrentLevel) {
            actions.addAll(
                actionsForPanAndZoomToResultsBoundingBoxOnLevel(
                    llState.selectedLevel, pois, llState
                )
            )
        }
    }

    // Analytics are logged only for a non-null query.
    if (query != null) {
        actions.add(LLAction.LogSearchAnalyticsEvent(query, searchResults, source, fromSearch))
    }

    return actions
}

/**
 * Mirrors actionsForShowLevelSelector: hides the selector, re-enables its button and brings back
 * the search view.
 */
fun actionsForHideLevelSelector(): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.add(LLAction.HideLevelsSelectorStart)
    actions.add(LLAction.EnableLevelsSelectorButtonStart)
    actions.add(LLAction.ShowSearchViewStart)
    return actions
}

/**
 * Leaves navigation input. It clears route lines and polygon highlights and hides the input before
 * showing the search view.
 */
fun actionsForHidingNavigationInputToReturnToMainScreen(llState: LLState, cameraPosition: CameraPosition): List<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    toReturn.add(LLAction.RemoveNavigationLinesStart)
    toReturn.add(LLAction.DehighlightPOIPolygonsStart)

    toReturn.add(LLAction.HideNavigationInputStart)
    toReturn.add(LLAction.ShowSearchViewStart)

    // Reopen the POI view that navigation input was started from, if any.
    val poiToShowUponReturnToPOIView = llState.poiToShowUponReturnToPOIView
    // The reopened POI view adds its own HideSearchViewStart after ShowSearchViewStart. If that
    // POI has showWindow false, only the highlight is added.
    if (poiToShowUponReturnToPOIView != null) {
        toReturn.addAll(actionsForOpeningPOIView(poiToShowUponReturnToPOIView, cameraPosition.bearing))
        toReturn.add(LLAction.HighlightPOIsStart(listOf(poiToShowUponReturnToPOIView)))
    }

    return toReturn
}

/**
 * Empty unless a way point is given and its level differs from the selected level, compared with
 * Kotlin equality.
 */
fun actionsForMaybeChangeLevelsForWayPoint(llState: LLState, wayPoint: NavNode?): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()
    if (wayPoint != null) {
        val levelToShow = wayPoint.level
        if (levelToShow != llState.selectedLevel) {
            val changeLevelActions =
                actionsForChangingLevel(llState, levelToShow)
            actions.addAll(changeLevelActions)
        }
    }
    return actions
}

/**
 * Does nothing unless userIsFollowing. With a new location, it pans there first and changes level
 * if needed. The navigation origin checks run even when newLocation is null.
 */
fun actionsForMaybeFollowMeMode(llState: LLState, userIsFollowing: Boolean, newLocation: CurrentLocation?, cameraPosition: CameraPosition, animateInDefaultAppearanceModeActionForNavigationInput: Boolean): MutableList<LLAction> {
    val result = mutableListOf<LLAction>()
    if (userIsFollowing) {
        if (null != newLocation) {
            val setCameraLocationAction: LLAction =
                LLAction.PanAndZoomStart(newLocation.latLng, newLocation.radius, true)
            result.add(setCameraLocationAction)
            if (newLocation.level != llState.selectedLevel) {
                // Passing animate true sends a single search result on the new level through the
                // bounding-box path. Passing skip true suppresses the building zoom.
                val changeLevelActions = actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
                    llState,
                    newLocation.level,
                    cameraPosition.target,
                    cameraPosition,
                    true,
                    true
                )
                result.addAll(changeLevelActions)
            }
        }
        result.addAll(actionsForMaybeFollowMeModeForNavigation(llState, newLocation, animateInDefaultAppearanceModeActionForNavigationInput))
    }
    return result
}

/**
 * Acts only when the navigation origin is the current location. It sets a new origin when the
 * location changed or an update is forced, and requests a route recalculation when the new
 * location has drifted past the distance threshold from the current path.
 */
private fun actionsForMaybeFollowMeModeForNavigation(state: LLState, newValueCurrentLocation: CurrentLocation?, animateInDefaultAppearanceModeActionForNavigationInput: Boolean): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    val isNavigationInputDisplayed = state!!.isNavigationInputDisplayed
    val isDirectionsSummaryDisplayed = state.isDirectionsSummaryDisplayed
    val isRouteGuidanceDisplayed = state.isRouteGuidanceDisplayed
    val currentLocation = state.currentLocation
    val origin = state!!.origin
    if (origin is CurrentLocation) {

        if (
            (!areLatLngLevelEqual(newValueCurrentLocation, currentLocation)) ||
            animateInDefaultAppearanceModeActionForNavigationInput  // Forces SetOriginStart even if the location is unchanged
            )
            {

            // A null new location still sets the origin, but only while navigation input is
            // displayed.
            if ((newValueCurrentLocation != null) || (isNavigationInputDisplayed)) {
                toReturn.add(LLAction.SetOriginStart(newValueCurrentLocation))
                if ((newValueCurrentLocation != null) && (isDirectionsSummaryDisplayed || isRouteGuidanceDisplayed)) {
                    val navPath = state.currentNavPath
                    if ((navPath.wayPoints.isNotEmpty()) && (isDistanceFromCurrentLocationToNavPathGreaterThanThreshold(newValueCurrentLocation, navPath))) {
                        // When both the summary and route guidance are shown, only the summary
                        // recalculation is requested.
                        if (isDirectionsSummaryDisplayed) {
                            toReturn.add(LLAction.RecalculateNavPathForDirectionsSummaryStart)
                        } else if (isRouteGuidanceDisplayed) {
                            toReturn.add(LLAction.RecalculateNavPathForRouteGuidanceStart)
                        }
                    }
                }
            }
        }
    }
    return toReturn
}

/**
 * Pans and zooms to the given way point (or the origin nav node of the current nav path), or sets the
 * heading when following the current location along a route with more than one way point.
 */
fun actionsForMaybePanAndZoomAndSetHeadingToCurrentWayPoint(llState: LLState, wayPoint: NavNode?): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()
    // The origin nav node is computed even when a way point is given; it is only used when
    // wayPoint is null.
    val originNavNodeForFollowMeMode = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState, llState.currentNavPath)
    val wayPointOrFollowMeMode = wayPoint ?: originNavNodeForFollowMeMode
    // Without a current location, pans to the target at the origin's radius; llState.origin must
    // be non-null here.
    if (llState.currentLocation == null) {
        actions.add(LLAction.PanAndZoomStart(wayPointOrFollowMeMode!!.latLng, llState.origin!!.radius, true))
    } else if ((llState.origin == llState.currentLocation) && llState.followMeMode) {
        // With more than one way point, the heading toward the path is set instead of moving the
        // camera.
        if (1 < llState.currentNavPath.wayPoints.size) {
            val heading = calculateHeadingFromCurrentLocation(llState.currentLocation!!, llState.currentNavPath)
            actions.add(LLAction.SetHeadingStart(heading, false))
        } else {
            actions.add(LLAction.PanAndZoomStart(wayPointOrFollowMeMode!!.latLng, llState.origin!!.radius, true))
        }
    }
    return actions
}

/**
 * Location updates are ignored entirely while positioning is disabled; the source label defaults
 * to "Unknown".
 */
fun actionsForMaybeSettingCurrentLocation(llState: LLState, newLocation: CurrentLocation?, userPositionSource: String = "Unknown"): MutableList<LLAction> {
    val result = mutableListOf<LLAction>()
    if (llState.isPositioningEnabled) {
        val settingCurrentLocationActions = actionsForSettingCurrentLocation(newLocation, userPositionSource)
        result.addAll(settingCurrentLocationActions)
    }
    return result
}

/**
 * The button needs a known current location and map controls not hidden by llConfig().
 */
fun actionsForMaybeShowFollowMeModeButton(llState: LLState): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    if ((llState.currentLocation != null) && (!llConfig().hideMapControls)) {
        toReturn.add(LLAction.ShowFollowMeModeButtonStart)
    }

    return toReturn
}

/**
 * Turns follow-me mode off when the user has panned away. It only ever adds
 * SetFollowMeModeStart(false) and never turns the mode on. It reads the live camera target and
 * zoom from the view model's map.
 */
fun actionsForMaybeTurningOffFollowMeMode(llViewModel: LLViewModel): List<LLAction> {
    val actions = mutableListOf<LLAction>()

    val llState = llViewModel.llState.value!!

    if (llState.currentLocation != null) {
        val followMeMode = llState.followMeMode
        val latLngLevel = llState.currentLocation
        val cameraTarget = llViewModel.mapboxMap.cameraPosition.target
        val zoom = llViewModel.mapboxMap.cameraPosition.zoom

        val userPannedAway = if (llState.isRouteGuidanceDisplayed) {
            val origin = llState.origin!!

            val originIsCurrentLocation = origin is CurrentLocation
            val navSegmentIndex = llState.navSegmentIndex
            val navigatedSegmentIndexSameAsInitialToDestination = (navSegmentIndex == 0)

            val originNavNode =
                getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState, llState.currentNavPath)
            val navNodes = llState.navNodes
            // The search range is unbounded, so the nearest nav node on the origin's level is
            // taken however far away it is.
            val closestNavNode = findClosestNavNodeOnSameLevelWithinRange(
                navNodes!!,
                LatLngLevel(origin.latLng, origin.level),
                Double.POSITIVE_INFINITY
            )
            // Identity comparison: the origin nav node must be the same object as the closest
            // node, not merely equal to it.
            val originNavNodeIsActuallyClosestNavNode = (originNavNode === closestNavNode)
            val cameraTargetNearOriginNavNode = isCameraTargetNearLocation(
                cameraTarget,
                LatLngLevel(originNavNode.latLng, originNavNode.level),
                llViewModel.renderedOrdinal,
                zoom
            )

            // During route guidance this only turns out false while following the current location
            // on the first segment from its closest nav node with the camera away from that node.
            !(originIsCurrentLocation && navigatedSegmentIndexSameAsInitialToDestination &&
                originNavNodeIsActuallyClosestNavNode && !cameraTargetNearOriginNavNode)
        } else {
            // Outside route guidance, the user counts as panned away when the camera target is not
            // near the current location at the current zoom and rendered ordinal.
            !isCameraTargetNearLocation(
                cameraTarget,
                latLngLevel,
                llViewModel.renderedOrdinal,
                zoom
            )
        }

        if ((followMeMode) && (userPannedAway)) {
            actions.add(LLAction.SetFollowMeModeStart(false))
        }
    }

    return actions
}

/**
 * Multiple selection is only a highlight; no camera or POI view actions are produced.
 */
fun actionsForMultiplePOIsSelected(pois: List<POI>): MutableList<LLAction> {
    return mutableListOf(LLAction.HighlightPOIsStart(pois))
}

fun actionForHighlightingNavigationPOIPolygons(destination: LLLocation?, origin: LLLocation?): LLAction {
    // Highlight the polygons of whichever navigation endpoints are POIs.
    val poisToShow = listOf<LLLocation?>(origin, destination)
        .mapNotNull { it as? POI }

    // Endpoints that are not POIs are dropped. If neither is a POI, the action still carries an
    // empty list.
    val highlightBuildingSpecificPOIPolygonsAction = LLAction.HighlightPOIPolygonsStart(poisToShow)

    return highlightBuildingSpecificPOIPolygonsAction
}

/**
 * An empty results list is treated like null: highlighting is removed and custom badges are shown.
 */
fun actionsForPOIHighlightingChange(llState: LLState): MutableList<LLAction> {
    val searchResultPOIs = llState.searchResultPOIs
    val actions = mutableListOf<LLAction>()
    if ((searchResultPOIs != null) && searchResultPOIs!!.isNotEmpty()) {
        actions.add(LLAction.HighlightPOIsStart(searchResultPOIs))
    } else {
        actions.add(LLAction.DehighlightPOIsStart)
        actions.add(LLAction.ShowCustomBadgesStart)
    }
    return actions
}

/**
 * Highlights the POI, changes level if it lies on another level, then opens its POI view. The
 * level change uses animate false. If the POI view is closed and the new level holds exactly one
 * search result, that step already opens a POI view for that result before this POI's view is
 * added.
 */
fun actionsForPOISelected(poi: POI, llViewModel: LLViewModel, cameraPosition: CameraPosition, source: String? = null, animate: Boolean = true): List<LLAction> {
    val actions = actionsForMultiplePOIsSelected(listOf(poi)).toMutableList()

    if (poi.level != llViewModel.llState.value!!.selectedLevel) {
        val changeLevelActions = actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
            llViewModel.llState.value!!,
            poi.level,
            cameraPosition.target,
            cameraPosition,
            false,
            false
        )
        actions.addAll(changeLevelActions)
    }
    actions.addAll(actionsForOpeningPOIView(poi, cameraPosition.bearing, source, animate))
    return actions
}

/**
 * A map tap highlights and opens the POI without any level change, tagging the source as "map".
 */
fun actionsForPOITapped(poi: POI, cameraPosition: CameraPosition): List<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.add(LLAction.HighlightPOIsStart(listOf(poi)))
    actions.addAll(actionsForOpeningPOIView(poi, cameraPosition.bearing, "map"))
    return actions
}

/**
 * Closes the POI view and restores highlighting for stored results. The caller's actions are
 * appended last.
 */
fun actionsForPOIViewFragmentClose(
    llState: LLState,
    actions: List<LLAction>,
    hideIndicator: Boolean
): List<LLAction> {
    val defaultActions = mutableListOf<LLAction>()
    if (hideIndicator) {
        defaultActions.add(LLAction.HidePOIViewStart)
    }
    defaultActions.addAll(actionsForPOIHighlightingChange(llState))

    // The search view returns only outside route guidance, when the caller's actions do not
    // already hide it, and when no POI is waiting to be reopened.
    if ((!llState.isRouteGuidanceDisplayed) && (!actions.contains(LLAction.HideSearchViewStart)) && (llState.poiToShowUponReturnToPOIView == null)) {
        defaultActions.add(LLAction.ShowSearchViewStart)
    }

    defaultActions.addAll(actions)
    return defaultActions
}

/**
 * Target and radius both come from the default helpers for the given state.
 */
fun actionsForPanAndZoomToDefault(llState: LLState, animate: Boolean): MutableList<LLAction> {
    val latLng = getDefaultLatLng(llState)
    val zoomRadius = getDefaultZoomRadius(llState)
    return mutableListOf(LLAction.PanAndZoomStart(latLng, zoomRadius, animate))
}

/**
 * getValue throws NoSuchElementException when no Direct path exists. The ordinal comes from that
 * path's origin node, but way points from every accessibility type are collected.
 */
fun actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinal(llState: LLState): List<LLAction> {
    val originNavNodeForCurrentLeg = getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState, llState.navPathsByNavAccessibilityType.getValue(NavAccessibilityType.Direct))
    val level = originNavNodeForCurrentLeg.level
    val zoomedCoordinates = findBoundingBoxOfWaypointsOnOrdinal(level.ordinal, llState.navPathsByNavAccessibilityType)
    // The current origin must be non-null; it is the fallback target when fewer than two way
    // points are on that ordinal.
    return listOf(actionForZoomToPathOrPoint(zoomedCoordinates, llState.origin!!))
}

/**
 * Decides the camera move for search results on a level. Levels are matched by id. Example: 3
 * results, one on the selected level, fit the building polygon. No results on that level, or no
 * selected level, pan and zoom to the default with animation.
 */
fun actionsForPanAndZoomToResultsBoundingBoxOnLevel(selectedLevel: Level?, pois: List<POI>, llState: LLState): List<LLAction> {
    if (selectedLevel != null) {
        // If there are any search results on the selected level then fit the map to them.

        val searchResultsSelectedLevel = pois.filter  {
            poi -> poi.level.id == selectedLevel.id
        }

        if (searchResultsSelectedLevel.isNotEmpty()) {
            // The bounding box is the building polygon rather than the search results themselves.

            return listOf(LLAction.FitBoundsStart(selectedLevel.building.boundsPolygon, true))
        } else {
            return actionsForPanAndZoomToDefault(llState, true)
        }
    } else {
        // Without a selected level, pan and zoom to the default position.

        return actionsForPanAndZoomToDefault(llState, true)
    }
}

/**
 * Swaps navigation input for the directions summary, then renders segment 0 in summary mode with
 * the bounding-box zoom allowed.
 */
fun actionsForProceedingToDirectionsSummary(llState: LLState): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.addAll(listOf(
        LLAction.HideNavigationInputStart,
        LLAction.ShowNavigationDirectionsSummaryStart,
        LLAction.PopulateNavigationDirectionsSummaryStart,
        LLAction.HideFollowMeModeButtonStart
    ))
    val showStepXActions = actionsForShowNavigationStepX(llState, skipStep1 = true, useRouteGuidanceAction = false, navSegmentIndex = 0, preventZoomAction = false)
    actions.addAll(showStepXActions)
    return actions
}

/**
 * Shows and populates route guidance, renders segment 0 in guidance mode, then adds the follow-me
 * button if allowed.
 */
fun actionsForProceedingToRouteGuidance(llState: LLState): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.addAll(
        listOf(
            LLAction.ShowNavigationRouteGuidanceStart,
            LLAction.PopulateNavigationRouteGuidanceStart
        )
    )
    val showStepXActions = actionsForShowNavigationStepX(llState, skipStep1 = false, useRouteGuidanceAction = true, navSegmentIndex = 0, preventZoomAction = false)
    actions.addAll(showStepXActions)
    actions.addAll(actionsForMaybeShowFollowMeModeButton(llState))
    return actions
}

fun actionsForRenderingNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPoint(
    llState: LLState,
    wayPoint: NavNode?
): MutableList<LLAction> {

    val toReturn = mutableListOf<LLAction>()

    // Any level change for the way point precedes rendering, so the summary map is drawn on the
    // way point's level.
    toReturn.addAll(actionsForMaybeChangeLevelsForWayPoint(llState!!, wayPoint))
    toReturn.add(LLAction.RenderNavigationDirectionsSummaryMapStart)
    toReturn.add(actionForHighlightingNavigationPOIPolygons(llState.destination, llState.origin))

    return toReturn

}

/**
 * Same sequence as the summary variant, but it renders the route guidance map.
 */
fun actionsForRenderingNavigationRouteGuidanceAndMaybeChangingLevelsForWayPoint(llState: LLState, wayPoint: NavNode?): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    toReturn.addAll(actionsForMaybeChangeLevelsForWayPoint(llState, wayPoint))
    toReturn.add(LLAction.RenderNavigationRouteGuidanceMapStart)
    toReturn.add(actionForHighlightingNavigationPOIPolygons(llState.destination, llState.origin))

    return toReturn
}

/**
 * Runs a search from autocompletions and hands the results to
 * actionsForFinalizingSearchingForPOIs. The query, when given, is set first.
 */
fun actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
    llViewModel: LLViewModel,
    llState: LLState,
    keywordIndex: Map<String, List<POI>>,
    query: String?,
    autocompletions: List<String>,
    cameraPosition: CameraPosition,
    locale: Locale,
    source: String? = null,
    fromSearch: Boolean = true
): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    if (query != null) {
        toReturn.add(LLAction.SetQueryStart(query, true))
    }

    // Each autocompletion is searched as its own single-term query.
    val autocompletionsList = autocompletions.map { autocompletion -> listOf(autocompletion) }
    val searchResults = search(keywordIndex, autocompletionsList, locale)
    // Every POI from the search is kept in result order; no level filtering happens here.
    val poisOnSelectedLevelSorted = searchResults.map { it.poi }
    val searchResultPOIs = poisOnSelectedLevelSorted.map { SearchResultPOI(it) }
    // Results are shown with an empty suggestion list, only as suggested locations.
    val updateSearchViewResultsActions = actionsForUpdateSearchViewResults(listOf(), searchResultPOIs)
    toReturn.addAll(updateSearchViewResultsActions)

    val finalizeSearchingForPOIsActions =
        actionsForFinalizingSearchingForPOIs(llViewModel, llState, query, cameraPosition, poisOnSelectedLevelSorted, searchResults, source, fromSearch)
    toReturn.addAll(finalizeSearchingForPOIsActions)

    return toReturn
}

/**
 * The relevant-to-me section is shown only when a location is known and hidden when it is null.
 */
fun actionsForSettingCurrentLocation(currentLocation: CurrentLocation?, userPositionSource: String = "Unknown"): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()

    val setCurrentLocationAction = LLAction.SetCurrentLocationStart(currentLocation, userPositionSource)
    toReturn.add(setCurrentLocationAction)

    toReturn.add(if (currentLocation == null) LLAction.HideRelevantToMeStart else LLAction.ShowRelevantToMeStart)

    return toReturn
}

/**
 * The theme is stored in state first; the apply actions for each fragment follow.
 */
fun actionsForSettingLLUITheme(llUITheme: LLUITheme): List<LLAction> {
    return listOf(
        LLAction.SetLLUITheme(llUITheme),
        LLAction.ApplyLLUIThemeToLLLocusMapsFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationInputFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentStart,
        LLAction.ApplyLLUIThemeToAboutDialogFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentStart,
        LLAction.ApplyLLUIThemeToSearchFragmentStart,
        LLAction.ApplyLLUIThemeToLevelsSelectorFragmentStart,
        LLAction.ApplyLLUIThemeToPOIViewFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentStart,
        LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentStart
    )
}

/**
 * Disables the selector button while the selector is open; actionsForHideLevelSelector re-enables
 * it.
 */
fun actionsForShowLevelSelector(): List<LLAction> {
    return listOf(LLAction.DisableLevelsSelectorButtonStart, LLAction.ShowLevelsSelectorStart, LLAction.HideSearchViewStart)
}

/**
 * Renders one navigation segment. Nothing happens for an out-of-bounds index. skipStep1 takes
 * precedence over useRouteGuidanceAction; with both false the list is empty. preventZoomAction
 * only affects the summary branch.
 */
fun actionsForShowNavigationStepX(llState: LLState, skipStep1: Boolean, useRouteGuidanceAction: Boolean, navSegmentIndex: Int, preventZoomAction: Boolean): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()

    if (navSegmentIndexIsNotOutOfBounds(llState, navSegmentIndex)) {

        val wayPoint = llState.getWayPointForNavSegmentAtIndex(navSegmentIndex)

        if (skipStep1) {
            val renderNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPointActions =
                actionsForRenderingNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPoint(llState, wayPoint)
            actions.addAll(renderNavigationDirectionsSummaryAndMaybeChangingLevelsForWayPointActions)

            if (!preventZoomAction) {
                val actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinalActions =
                    actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinal(llState)
                actions.addAll(actionsForPanAndZoomToNavNodesBoundingBoxOnOrdinalActions)
            }

        } else if (useRouteGuidanceAction) {
            // In guidance mode the step is shown first, then the map is rendered, then the camera
            // pans or the heading is set.
            actions.add(LLAction.ShowNavigationStepXStart(navSegmentIndex))

            val renderNavigationRouteGuidanceAndMaybeChangingLevelsForWayPointActions =
                actionsForRenderingNavigationRouteGuidanceAndMaybeChangingLevelsForWayPoint(llState!!, wayPoint)
            actions.addAll(renderNavigationRouteGuidanceAndMaybeChangingLevelsForWayPointActions)

            val actionsForPanAndZoomToCurrentWayPointActions = actionsForMaybePanAndZoomAndSetHeadingToCurrentWayPoint(llState, wayPoint)
            actions.addAll(actionsForPanAndZoomToCurrentWayPointActions)

        }

    }

    return actions
}

/**
 * The origin always starts as the current location, which may be null. A destination makes the
 * input open from the POI view.
 */
fun actionsForShowingNavigationInput(llState: LLState, destination: POI?): List<LLAction> {
    val actions = mutableListOf<LLAction>()
    actions.add(LLAction.SetOriginStart(llState.currentLocation))
    actions.add(LLAction.SetDestinationStart(destination))
    actions.add(if (destination != null) LLAction.ShowNavigationInputFromPOIViewStart(destination) else LLAction.ShowNavigationInputStart)
    actions.add(LLAction.HideSearchViewStart)
    return actions
}

/**
 * Changes level as if the building label's level were chosen, without animation and with the
 * building zoom allowed. It then always appends a zoom to the building's approximate radius.
 */
fun actionsForTappingBuildingLabel(llState: LLState, level: Level, newTarget: LatLng, currentCameraPosition: CameraPosition): MutableList<LLAction> {
    val actions = mutableListOf<LLAction>()

    val animatePannAndZoomForMatchingiOSSDKBehavior = false
    val actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenterActions =
        actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(
            llState,
            level,
            newTarget,
            currentCameraPosition,
            animatePannAndZoomForMatchingiOSSDKBehavior,
            false
        )
    actions.addAll(actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenterActions)

    val zoomedInRadius = buildingRadiusApproximation(level.building)
    actions.add(LLAction.ZoomStart(zoomedInRadius, true))

    return actions
}

fun actionsForUpdateSearchViewResults(searchSuggestions: List<SearchSuggestion>, suggestedLocations: List<SearchResultPOI>): MutableList<LLAction> {
    return mutableListOf(LLAction.ShowSearchResultsStart(searchSuggestions, suggestedLocations))
}

/**
 * Returns from the summary to navigation input; route guidance is hidden only if it is displayed.
 */
fun actionsPoppingNavigationBackstackToReturnToNavigationInput(llState: LLState): MutableList<LLAction> {
    val toReturn = mutableListOf<LLAction>()
    toReturn.add(LLAction.HideNavigationDirectionsSummaryStart)
    toReturn.add(LLAction.ShowNavigationInputFromBackTapStart)
    if (llState.isRouteGuidanceDisplayed) {
        toReturn.add(LLAction.HideNavigationRouteGuidanceStart)
    }
    return toReturn
}

fun actionsToShowOrHideMarkers(markers: List<Marker>, ordinal: Int): List<LLAction> {
    // Any one marker on the ordinal is enough; an empty marker list yields HideMarkersStart.
    val markerOnSelectedOrdinal = markers.find {marker -> ordinal == marker.ordinal }
    return if (markerOnSelectedOrdinal != null) {
        listOf(LLAction.ShowMarkersStart)
    } else {
        listOf(LLAction.HideMarkersStart)
    }
}

// ----------------------------------------------
// NON-EXPORTED UTILITY FUNCTIONS
// ----------------------------------------------

private fun actionForZoomToPathOrPoint(zoomedCoordinates: List<LatLng>, currentLocation: LLLocation): LLAction {
    // Zero or one coordinate cannot form bounds, so the camera pans to the given location at its
    // radius instead.
    return if (zoomedCoordinates.size < 2) {
        LLAction.PanAndZoomStart(currentLocation.latLng, currentLocation.radius, true)
    } else {
        LLAction.FitBoundsStart(zoomedCoordinates, true)
    }
}

/**
 * Returns the raw way point coordinates on the ordinal rather than a computed box. FitBoundsStart
 * receives this list. Points shared by several paths appear once per path.
 */
private fun findBoundingBoxOfWaypointsOnOrdinal(ordinal: Int, navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>): List<LatLng> {
    val pathValues = mutableListOf<NavNode>()
    navPathsByNavAccessibilityType.forEach {
        pathValues.addAll(it.value.wayPoints)
    }
    val zoomedCoordinates = pathValues.filter {
        it.level.ordinal == ordinal
    }.map { it.latLng }
    return zoomedCoordinates
}
