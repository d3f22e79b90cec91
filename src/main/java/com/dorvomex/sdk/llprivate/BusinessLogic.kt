package com.dorvomex.sdk.llprivate

import android.content.Context
import android.content.res.Resources
import android.location.Location
import android.widget.TextView
import android.view.View
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llpublic.LLLatLng
import com.dorvomex.sdk.llpublic.LLLevel
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt

// The SDK's rules about the venue, its levels and routes, with no view or map in them.

//region lookups

fun findLevelById(buildings: List<Building>, levelID: String): Level =
    buildings.flatMap { it.levels }.firstOrNull { it.id == levelID } ?: throw LLException("No level |$levelID|")

fun lookupBuildingById(buildings: List<Building>, buildingID: String): Building? = buildings.firstOrNull { it.id == buildingID }

fun Map<String, POI>.lookupPOIById(poiID: String): POI? = get(poiID)

fun List<POI>.findPOIByPOIID(poiID: String): POI = firstOrNull { it.id == poiID } ?: throw LLException("No POI |$poiID|")

/** The building's level at the ordinal, or its default level when it has none there. */
fun lookupLevelInBuildingForOrdinalOrBuildingDefault(building: Building, ordinal: Int): Level =
    building.levels.firstOrNull { it.ordinal == ordinal } ?: building.defaultLevel

fun findClosestBuilding(buildings: List<Building>, latLng: LatLng): Building? = buildings.minByOrNull { it.center.distanceTo(latLng) }

/** One level per building at the ordinal, for the buildings that have one. */
fun getAllLevelsForOrdinal(llState: LLState, ordinal: Int): List<Level> =
    llState.venue!!.buildings.mapNotNull { building -> building.levels.firstOrNull { it.ordinal == ordinal } }

fun poisOnOrdinal(pois: List<POI>, ordinal: Int) = pois.filter { it.level.ordinal == ordinal }

fun getSearchResultPOIsForLevel(searchResultPOIs: List<POI>?, level: Level): List<POI> =
    searchResultPOIs?.filter { it.level == level } ?: listOf()

fun calculateResultCountByLevel(searchResultPOIs: List<POI>?): Map<Level, Int>? =
    searchResultPOIs?.groupingBy { it.level }?.eachCount()

fun levelToLLLevel(level: Level?): LLLevel? = level?.let { LLLevel(it) }

fun venueIDToLowerCase(venueID: String) = venueID.lowercase()

fun Map<String, List<String>>.lookupListOfQueueSubTypes(key: String): List<String> = get(key) ?: listOf()

/** The queue type whose lanes the user picks at security: the first one the venue has. */
fun queueTypeTypeSecurityLane(queueTypes: List<QueueType>): QueueType? = queueTypes.firstOrNull()

//endregion

//region geometry and camera

fun llLatLngToMapboxLatLng(latLng: LLLatLng?): LatLng? = latLng?.let { LatLng(it.latitude, it.longitude) }

fun createCurrentLocation(latLng: LatLng, level: Level) =
    CurrentLocation(latLng, level, llConfig().requireApplicationContext().getString(R.string.ll_current_location))

fun makeLocationFromLatLng(latLng: LatLng): Location {
    val location = Location("dorvomex")
    location.latitude = latLng.latitude
    location.longitude = latLng.longitude
    location.time = System.currentTimeMillis()
    return location
}

fun areLatLngLevelEqual(a: LLLocation?, b: LLLocation?) = a?.latLng == b?.latLng && a?.level == b?.level

fun getDefaultLatLng(llState: LLState): LatLng = llState.venue!!.center

fun getDefaultZoomRadius(llState: LLState): Int = llState.venue!!.radius

/** About half the building's bounds across, in meters. */
fun buildingRadiusApproximation(building: Building): Int =
    (building.boundsPolygon.maxOfOrNull { it.distanceTo(building.center) } ?: 100.0).roundToInt()

/** Whether the point lies inside the polygon (ray casting). */
fun isLatLngInBoundsPolygon(latLng: LatLng, polygon: List<LatLng>): Boolean {
    var inside = false
    var j = polygon.size - 1
    for (i in polygon.indices) {
        val a = polygon[i]
        val b = polygon[j]
        if ((a.latitude > latLng.latitude) != (b.latitude > latLng.latitude) &&
            latLng.longitude < (b.longitude - a.longitude) * (latLng.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
            inside = !inside
        }
        j = i
    }
    return inside
}

/**
 * The zoom at which radius meters fill about half the screen's width at the latitude, kept within
 * the map's limits.
 */
fun convertRadiusToZoom(context: Context, radius: Int, minZoom: Double, maxZoom: Double, latitude: Double): Double {
    val widthDp = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
    val metersPerDp = 2.0 * radius / (widthDp / 2.0).coerceAtLeast(1.0)
    val zoom = ln(156543.03392 * cos(Math.toRadians(latitude)) / metersPerDp) / ln(2.0)
    return zoom.coerceIn(minZoom, maxZoom)
}

/** The inverse of convertRadiusToZoom. */
fun convertZoomToRadius(context: Context, zoom: Double, minZoom: Double, maxZoom: Double, latitude: Double): Double {
    val widthDp = context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density
    val metersPerDp = 156543.03392 * cos(Math.toRadians(latitude)) / 2.0.pow(zoom.coerceIn(minZoom, maxZoom))
    return metersPerDp * (widthDp / 2.0) / 2.0
}

fun createCameraUpdateFromLatLngs(latLngs: List<LatLng>): CameraUpdate =
    if (latLngs.size == 1) CameraUpdateFactory.newLatLng(latLngs.first())
    else CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder().includes(latLngs).build(), 80)

/** Whether the camera shows the location: on its ordinal, within about a screen's radius. */
fun isCameraTargetNearLocation(cameraTarget: LatLng, latLngLevel: LLLocation?, renderedOrdinal: Int, zoom: Double): Boolean =
    latLngLevel != null && renderedOrdinal == latLngLevel.level.ordinal &&
        cameraTarget.distanceTo(latLngLevel.latLng) < 156543.03392 * cos(Math.toRadians(cameraTarget.latitude)) / 2.0.pow(zoom) * 200

/** Moves the POI up the screen so that it shows above the POI view, which covers the lower half. */
fun calculateLatitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing: Double) = -0.0002 * cos(Math.toRadians(bearing))

fun calculateLongitudeOffsetToCenterPOIInVisibleAreaOfMapAbovePOIView(bearing: Double) = -0.0002 * kotlin.math.sin(Math.toRadians(bearing))

/** The heading from where the user is to the route's next way point. */
fun calculateHeadingFromCurrentLocation(currentLocation: CurrentLocation, navPath: NavPath): Double {
    val next = navPath.wayPoints.drop(1).firstOrNull() ?: return 0.0
    val dLat = next.latLng.latitude - currentLocation.latLng.latitude
    val dLng = (next.latLng.longitude - currentLocation.latLng.longitude) * cos(Math.toRadians(currentLocation.latLng.latitude))
    return (Math.toDegrees(atan2(dLng, dLat)) + 360) % 360
}

/** Whether the user has left the route by more than the configured distance. */
fun isDistanceFromCurrentLocationToNavPathGreaterThanThreshold(currentLocation: CurrentLocation, navPath: NavPath): Boolean {
    val onLevel = navPath.wayPoints.filter { it.level.ordinal == currentLocation.level.ordinal }
    val nearest = onLevel.minOfOrNull { it.latLng.distanceTo(currentLocation.latLng) } ?: return true
    return nearest > llConfig().distanceFromCurrentLocationToNavPathRequiredToRecalculateRouteInMeters
}

fun findClosestNavNodeOnSameLevelWithinRange(navNodes: List<NavNode>, latLngLevel: LLLocation, rangeInMeters: Double): NavNode? =
    navNodes.filter { it.level.ordinal == latLngLevel.level.ordinal }
        .map { it to it.latLng.distanceTo(latLngLevel.latLng) }
        .filter { it.second <= rangeInMeters }
        .minByOrNull { it.second }?.first

//endregion

//region routes

fun navSegmentsExist(navSegments: List<NavSegment>?) = !navSegments.isNullOrEmpty()

fun navSegmentsExistForAtLeastOneAccessibilityType(navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>) =
    navSegmentsByNavAccessibilityType.values.any { navSegmentsExist(it) }

fun aNavPathGoesThroughSecurityCheckpoint(navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>) =
    navPathsByNavAccessibilityType.values.any { path -> path.navEdges.any { it.isSecurityCheckpoint } }

fun accessibleNavPathExists(llState: LLState) = navSegmentsExist(llState.navSegmentsByNavAccessibilityType[NavAccessibilityType.Accessible])

fun directNavPathExists(llState: LLState) = navSegmentsExist(llState.navSegmentsByNavAccessibilityType[NavAccessibilityType.Direct])

fun accessibleNavPathIsAsFastAsDirectOrFaster(llState: LLState): Boolean {
    val accessible = llState.navPathsByNavAccessibilityType[NavAccessibilityType.Accessible] ?: return false
    val direct = llState.navPathsByNavAccessibilityType[NavAccessibilityType.Direct] ?: return true
    return accessible.transitTime <= direct.transitTime
}

fun navSegmentIndexIsNotOutOfBounds(llState: LLState, navSegmentIndex: Int) = navSegmentIndex in llState.currentNavSegments.indices

/** The route's first node; with no route, the node nearest the origin. */
fun getOriginNavNodeForNavPathOrIfNoneDefaultToOrigin(llState: LLState, navPath: NavPath): NavNode =
    navPath.wayPoints.firstOrNull() ?: llState.origin!!.let { origin ->
        findClosestNavNodeOnSameLevelWithinRange(llState.navNodes!!, LatLngLevel(origin.latLng, origin.level), Double.POSITIVE_INFINITY)!!
    }

fun isReadyToShowDirectionsSummaryButton(llState: LLState) = llState.origin != null && llState.destination != null

/**
 * The route's instructions: consecutive edges of one kind make one segment, which ends where the
 * kind (or the level) changes; the last one ends at the destination.
 */
fun deriveNavSegmentsFromNavPaths(
    origin: LLLocation,
    destination: LLLocation,
    navAccessibilityTypes: List<NavAccessibilityType>,
    navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>
): Map<NavAccessibilityType, List<NavSegment>> = navAccessibilityTypes.associateWith { type ->
    val edges = navPathsByNavAccessibilityType[type]?.navEdges ?: listOf()
    val runs = mutableListOf<MutableList<NavEdge>>()
    edges.forEach { edge ->
        val run = runs.lastOrNull()
        if (run != null && run.last().type == edge.type && run.last().destinationNavNode.level == edge.originNavNode.level &&
            edge.originNavNode.level == edge.destinationNavNode.level) run.add(edge) else runs.add(mutableListOf(edge))
    }
    runs.mapIndexed { i, run ->
        val end = run.last().destinationNavNode
        val levelDifference = end.level.ordinal - run.first().originNavNode.level.ordinal
        val isLast = i == runs.lastIndex
        val target = if (isLast) destination.name else end.level.name
        val instruction = when {
            run.first().type == NavSegmentType.SecurityCheckpoint -> "Go through security"
            levelDifference > 0 -> "Take the ${run.first().type.name.lowercase()} up to ${end.level.name}"
            levelDifference < 0 -> "Take the ${run.first().type.name.lowercase()} down to ${end.level.name}"
            isLast -> "Walk to ${destination.name}"
            else -> "Walk on ${end.level.name}"
        }
        val seconds = run.sumOf { it.transitTime }
        NavSegment(run.first().type, levelDifference, instruction, target, formatMinutes(seconds),
            run.any { it.isTemporarilyClosed }, end, seconds)
    }
}

private fun formatMinutes(seconds: Double) = "${(seconds / 60).toInt().coerceAtLeast(1)} min"

fun calculateEstimatedTimeString(resources: Resources, navPath: NavPath): String =
    resources.getString(R.string.ll_total_time_estimate, formatMinutes(navPath.transitTime))

/** Shows the closed notice when any part of the route is closed. */
fun markWholeRouteClosedIfContainsOneClosedSegment(closedTextView: TextView, navSegments: List<NavSegment>) {
    closedTextView.visibility = if (navSegments.any { it.isTemporarilyClosed }) View.VISIBLE else View.GONE
}

fun filterOutNonNavigableLocations(searchResultPOIs: List<SearchResultPOI>) = searchResultPOIs.filter { it.poi.isNavigable }

//endregion

//region search

fun isSearchFieldPopulated(llState: LLState) = !llState.query.isNullOrEmpty()

fun searchTextViewHint(llState: LLState) = "Search ${llState.venue?.name ?: ""}".trim()

/** Short queries wait longer for the next key. */
fun debounceTimeForQuery(query: String): Long = if (query.length < 3) 500L else 250L

/** "about:" opens the about box. */
fun tryExtractAboutColon(query: String) = query.trim().equals("about:", ignoreCase = true)

/** "poi:<id>" looks a POI up by its id, hidden or not. */
fun maybeExtractHiddenPOIIDFromQuery(query: String): String? =
    query.trim().takeIf { it.startsWith("poi:", ignoreCase = true) }?.substring(4)?.trim()?.ifEmpty { null }

/** The newest first, each at most once, at most ten. */
fun maybePrependToRecentSearches(searchResult: SearchResult, recentSearches: List<SearchResult>): List<SearchResult> =
    (listOf(searchResult) + recentSearches.filter { it != searchResult }).take(10)

fun maybePrependToRecentSearches(searchSuggestions: List<SearchSuggestion>, recentSearches: List<SearchResult>): List<SearchResult> =
    searchSuggestions.fold(recentSearches) { acc, suggestion -> maybePrependToRecentSearches(suggestion, acc) }

fun filterOutSearchSuggestionsFromRecentSearches(recentSearches: List<SearchResult>) = recentSearches.filterIsInstance<SearchResultPOI>()

/** Entity views of what the user picked from lists are logged; popular-search primes aren't. */
fun skipLoggingEntityView(actionSource: String?, isPopular: Boolean) = isPopular

//endregion

//region analytics

val installID: String
    get() = LLSharedPreferences().loadStringSharedPreference(R.string.ll_shared_preferences_key_install_id)

//endregion

//region badges

fun mapboxImageID(poiID: String) = "llMapboxCustomBadgeImageID-$poiID"

/** Records the POI's badge image, replacing any earlier one for it. */
fun overrideMapBadgeInternal(llViewModel: LLViewModel, poiID: String, mapboxImageID: String) {
    val bitmap = llViewModel.mapboxMap.style!!.getImage(mapboxImageID) ?: return
    val customBadges = llViewModel.llState.value!!.customBadges.filter { it.poiID != poiID } + CustomBadge(poiID, bitmap)
    llViewModel.dispatchAction(LLAction.SetCustomBadges(customBadges))
}

fun provideCustomBadgesIfShouldBeShown(areCustomBadgesShown: Boolean, customBadges: List<CustomBadge>) =
    if (areCustomBadgesShown) customBadges else listOf()

//endregion
