package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.PriorityQueue

/** A point of the venue's walking graph. */
data class NavNode(val id: String, val latLng: LatLng, val level: Level) {
    override fun toString() = "NavNode($id)"
}

/**
 * A walkable step from one node to another, taking transitTime seconds. Security and other
 * queues name their queue type and subtype; a step through a POI names it.
 */
data class NavEdge(
    val originNavNode: NavNode,
    val destinationNavNode: NavNode,
    val transitTime: Double,
    val type: NavSegmentType,
    val accessible: Boolean,
    val queueTypeID: String?,
    val queueSubtypeID: String?,
    val poi: POI?,
    val isTemporarilyClosed: Boolean
) {
    val isSecurityCheckpoint get() = type == NavSegmentType.SecurityCheckpoint

    override fun toString() = "NavEdge(${originNavNode.id}->${destinationNavNode.id})"
}

/** The edges of a route in walking order, and the nodes it passes. */
data class NavPath(val navEdges: List<NavEdge>) {
    val wayPoints: List<NavNode> =
        if (navEdges.isEmpty()) listOf() else listOf(navEdges.first().originNavNode) + navEdges.map { it.destinationNavNode }

    val transitTime get() = navEdges.sumOf { it.transitTime }
}

val EMPTY_NAV_PATH = NavPath(listOf())

enum class NavSegmentType { Ground, Elevator, Escalator, Stairs, SecurityCheckpoint }

/** One instruction of a route: a run of edges of one type, ending at wayPoint. */
data class NavSegment(
    val navSegmentType: NavSegmentType,
    val levelDifference: Int,
    val instruction: String,
    val destination: String,
    val estimatedTimeText: String,
    val isTemporarilyClosed: Boolean,
    val wayPoint: NavNode,
    val transitTime: Double
)

class DijkstraNode(
    val navNode: NavNode,
    var known: Boolean,
    var transitTime: Double,
    var previousDijkstraNode: DijkstraNode?
)

class DijkstraData(val dijkstraNodes: Map<NavNode, DijkstraNode>) {
    val priorityQueue = PriorityQueue<DijkstraNode>(compareBy { it.transitTime })
}
