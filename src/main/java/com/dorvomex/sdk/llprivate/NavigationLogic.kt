/*
 * Finds shortest navigation paths between two locations, one for each requested accessibility
 * type, over edges filtered by the selected queue subtypes. A single search first gets its
 * filtered edge list from a keyed map, or builds that list and passes an enlarged copy of the map
 * to cacheFunction. It then resolves origin and destination nodes and hands everything to the path
 * calculator. The multi-type function runs these searches as concurrent child coroutines and
 * gathers their paths into one map.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.R
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun findShortestPathForQueueSubtypesAndAccessibilityType(
    navNodes: List<NavNode>,
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    origin: LLLocation,
    destination: LLLocation,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    accessibilityType: NavAccessibilityType,
    cacheFunction: (Map<String,List<NavEdge>>) -> Unit,
): NavPath {
    val navEdgesAndMaybeCache = getFilteredNavEdgesAndMaybeCache(
        navEdges,
        navEdgesFiltered, selectedQueueSubtypes,
        accessibilityType, cacheFunction
    )
    val originNavNode = determineOriginNavNode(navNodes, origin)
    val destinationNavNode = determineDestinationNavNode(navNodes, destination)
    // If either endpoint resolves to no node, the calculator is skipped and EMPTY_NAV_PATH is
    // returned.
    return if (originNavNode != null && destinationNavNode != null) {
        val navPath = llPrivateDI().navPathCalculator.calculateNavPath(
            navNodes, navEdgesAndMaybeCache, originNavNode, destinationNavNode
        )
        navPath
    } else {
        EMPTY_NAV_PATH
    }
}

suspend fun findShortestPathsForQueueSubtypesAndAccessibilityTypes(
    navAccessibilityTypes: List<NavAccessibilityType>,
    navNodes: List<NavNode>,
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    origin: LLLocation,
    destination: LLLocation,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    cacheFunction: (Map<String,List<NavEdge>>) -> Unit,
): Map<NavAccessibilityType, NavPath> {
    val startTime = System.currentTimeMillis()
    val navPathsByAccessibilityType = mutableMapOf<NavAccessibilityType, NavPath>()
    // One child coroutine per accessibility type; coroutineScope waits for all of them
    coroutineScope {
        for (navAccessibilityType in navAccessibilityTypes) {
            launch(llFaultTolerantCoroutineExceptionHandler) {
                val navPath = findShortestPathForQueueSubtypesAndAccessibilityType(
                    navNodes, navEdges, navEdgesFiltered, origin, destination,
                    selectedQueueSubtypes, navAccessibilityType, cacheFunction
                )
                // A path is stored only after its search returns, so a type whose search fails has
                // no entry in the returned map.
                navPathsByAccessibilityType[navAccessibilityType] = navPath
            }
        }
    }
    // Measured after coroutineScope returns, so the reported time spans every type's search
    // together.
    reportTimeTaken("Navigation path calculation", startTime)
    return navPathsByAccessibilityType
}

/**
 * The HashSet drops nodes shared by several edges, as judged by NavNode equality; the list order
 * is unspecified, and no edges gives an empty list.
 */
fun findUniqueNavNodes(navEdges: List<NavEdge>): List<NavNode> {
    val navNodes = HashSet<NavNode>()
    for (navEdge in navEdges) {
        navNodes.add(navEdge.originNavNode)
        navNodes.add(navEdge.destinationNavNode)
    }
    return navNodes.toList()
}

fun getFilteredNavEdgesAndMaybeCache(
    navEdges: List<NavEdge>,
    navEdgesFiltered: Map<String, List<NavEdge>>,
    selectedQueueSubtypes: Map<QueueType, List<QueueSubtype>>,
    accessibilityType: NavAccessibilityType,
    cacheFunction: (Map<String, List<NavEdge>>) -> Unit
): List<NavEdge> {
    val cacheKey = calculateCacheKeyForNavEdgesFiltered(
        selectedQueueSubtypes,
        accessibilityType
    )
    val result: List<NavEdge> = if (navEdgesFiltered.containsKey(cacheKey)) {
        navEdgesFiltered.getValue(cacheKey)
    } else {
        // The caller's map is copied, not changed. The new entry is saved only through
        // cacheFunction, which runs only on a cache miss.
        val navEdgesFiltered = navEdgesFiltered.toMutableMap()
        val filteredNavEdges = filterNavEdges(
            navEdges,
            selectedQueueSubtypes,
            accessibilityType
        )
        navEdgesFiltered[cacheKey] = filteredNavEdges
        cacheFunction(navEdgesFiltered)
        filteredNavEdges
    }
    return result
}

fun llCurrentLocationName(): String {
    // Needs an application context in the config; the label is read from string resources.
    return llConfig().requireApplicationContext().getString(R.string.ll_current_location)
}
