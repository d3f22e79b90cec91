/*
 * Finds the least-transit-time route of NavEdges between two NavNodes with Dijkstra's algorithm
 * over a node list and a directed edge list. findShortestPath blocks the caller,
 * findShortestPathSuspendOnBackgroundThread moves the work to Dispatchers.Default, and
 * findShortestPathSuspend runs the search. The search keeps per-node DijkstraNode state in
 * DijkstraData, indexes edges by origin and by id, and settles nodes one at a time. It then
 * follows predecessor links back to rebuild the path.
 */
package com.dorvomex.sdk.llprivate

import java.util.Calendar
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

suspend fun findShortestPathSuspendOnBackgroundThread(
    navNodes: List<NavNode>,
    navEdges: List<NavEdge>,
    originNavNode: NavNode,
    destinationNavNode: NavNode): NavPath {

    return coroutineScope {

        val navPath = withContext(Dispatchers.Default) {
            findShortestPathSuspend(
                navNodes,
                navEdges,
                originNavNode,
                destinationNavNode)
        }
        navPath
    }
}

//Dijkstra Shortest Path Algorithm
fun findShortestPath(navNodes: List<NavNode>, navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavPath {
    // runBlocking holds the calling thread until the search on Dispatchers.Default finishes.
    return runBlocking {
        val deferredNavPath = async{
            findShortestPathSuspendOnBackgroundThread(navNodes, navEdges, originNavNode, destinationNavNode)
        }
        val navPath = deferredNavPath.await()
        navPath
    }
}

suspend fun findShortestPathSuspend(navNodes: List<NavNode>, navEdges: List<NavEdge>, originNavNode: NavNode, destinationNavNode: NavNode): NavPath {
    val startTimeMilliseconds = Calendar.getInstance().getTimeInMillis()

    if(navNodes.isEmpty()) {
        logCalculationTime(startTimeMilliseconds, originNavNode, destinationNavNode, navEdges)
        return EMPTY_NAV_PATH
    }

    val dijkstraData = initDijkstraData(navNodes, originNavNode)
    val navEdgesByOrigin = indexNavEdgesByOrigin(navEdges)
    val navEdgesById: Map<String, NavEdge> = indexNavEdgesByHashId(navEdges)
    if(dijkstraData.priorityQueue.isEmpty()) {
        logCalculationTime(startTimeMilliseconds, originNavNode, destinationNavNode, navEdges)
        return EMPTY_NAV_PATH
    }
    // A node is marked known when it is removed, so later relaxations skip it; if the first node
    // removed is the destination, the loop never runs.
    var currentDijkstraNode = dijkstraData.priorityQueue.remove()
    currentDijkstraNode.known = true
    while(destinationNavNode != currentDijkstraNode.navNode) {
        val currentNavNode = currentDijkstraNode.navNode
        val neighborDijkstraNodes: List<DijkstraNode> = getNeighborDijkstraNodes(currentNavNode, navEdgesByOrigin, dijkstraData)

        for(neighborDijkstraNode in neighborDijkstraNodes) {
            if(!neighborDijkstraNode.known) {
                // getValue throws NoSuchElementException if no edge is indexed under this
                // origin-destination pair.
                val navEdge = navEdgesById.getValue(navEdgeHashId(currentDijkstraNode.navNode, neighborDijkstraNode.navNode))
                val weightOfEdge = makeClosedEdgesTheSlowestOptionButNotInfinitelySlow(navEdge)
                val totalTransitTimeToNeighbor = currentDijkstraNode.transitTime + weightOfEdge
                // Relaxation example: current at 4.0 plus an edge weight of 2.5 gives 6.5, which
                // replaces a neighbor's 9.0 or its initial Double.MAX_VALUE and records the
                // current node as predecessor.
                if(totalTransitTimeToNeighbor < neighborDijkstraNode.transitTime) {
                    neighborDijkstraNode.transitTime = totalTransitTimeToNeighbor
                    neighborDijkstraNode.previousDijkstraNode = currentDijkstraNode
                    reprioritizeQueueAfterTransitTimeUpdatedForNode(dijkstraData, neighborDijkstraNode)
                }
            }
            // yield() after each neighbor lets other coroutines run and lets cancellation take
            // effect during long searches.
            yield()
        }

        // The queue empties first only when the destination is not among navNodes; an unreached
        // destination that is among them is still removed, and ends with an empty path because it
        // has no predecessor.
        if(dijkstraData.priorityQueue.isEmpty()) {
            logCalculationTime(startTimeMilliseconds, originNavNode, destinationNavNode, navEdges)
            return EMPTY_NAV_PATH
        }
        currentDijkstraNode = dijkstraData.priorityQueue.remove()
        currentDijkstraNode.known = true
    }

    val pathFromOriginToDestination = pathFromOriginToDestination(navEdges, originNavNode, currentDijkstraNode)

    // Debug message; built but not emitted
    "Dijkstra's Shortest Path: |$pathFromOriginToDestination| |${navEdgesToString(pathFromOriginToDestination)}|"

    logCalculationTime(startTimeMilliseconds, originNavNode, destinationNavNode, navEdges)
    return pathFromOriginToDestination
}

private fun logCalculationTime(
    startTimeMilliseconds: Long,
    originNavNode: NavNode,
    destinationNavNode: NavNode,
    navEdges: List<NavEdge>
) {
    val finishTimeMilliseconds = Calendar.getInstance().getTimeInMillis()
    val calculationTimeMilliseconds = (finishTimeMilliseconds - startTimeMilliseconds)

    // Timing message; built but not emitted
    "Navigation path calculation: Dijkstra's Algorithm for finding shortest path from |$originNavNode| to" +
            " |$destinationNavNode| took |$calculationTimeMilliseconds| milliseconds with " +
            "navigation graph of |${navEdges.size}| edges"
}

/**
 * Removing and re-adding makes the queue insert the node afresh after its transitTime dropped.
 */
private fun reprioritizeQueueAfterTransitTimeUpdatedForNode(dijkstraData: DijkstraData, dijkstraNode: DijkstraNode) {
    dijkstraData.priorityQueue.remove(dijkstraNode)
    dijkstraData.priorityQueue.add(dijkstraNode)
}

/**
 * A node with no outgoing edges has no neighbors; getValue throws if an edge leads to a node
 * absent from navNodes.
 */
fun getNeighborDijkstraNodes(currentNavNode: NavNode, navEdgesByOrigin: Map<NavNode, List<NavEdge>>, dijkstraData: DijkstraData): List<DijkstraNode> {
    return (if(navEdgesByOrigin.containsKey(currentNavNode)) navEdgesByOrigin.getValue(currentNavNode) else listOf<NavEdge>())
        .map {
            it.destinationNavNode
        }
        .map {
            dijkstraData.dijkstraNodes.getValue(it)
        }
}

/**
 * Each node starts unknown with no predecessor, at 0.0 if it equals originNavNode and
 * Double.MAX_VALUE otherwise; equal nodes collapse to one map entry.
 */
fun initDijkstraData(navNodes: List<NavNode>, originNavNode: NavNode): DijkstraData {
    val dijkstraNodes: Map<NavNode, DijkstraNode> =
        navNodes.associateWith { navNode: NavNode ->
            DijkstraNode(navNode, false, (if(originNavNode == navNode) {
                0.0
            } else {
                Double.MAX_VALUE
            }), null as DijkstraNode?)
        }

    val dijkstraData = DijkstraData(dijkstraNodes)
    dijkstraData.priorityQueue.addAll(
        dijkstraNodes.values)
    return dijkstraData
}

fun pathFromOriginToDestination(
    navEdges: List<NavEdge>,
    originNavNode: NavNode,
    destinationDijkstraNode: DijkstraNode
): NavPath {
    val navPathReversed = mutableListOf<NavEdge>()

    var dijkstraNode = destinationDijkstraNode
    // Example: C←B←A collects B→C, then A→B, and reverses them to [A→B, B→C]; a destination equal
    // to the origin gives an empty path.
    while(dijkstraNode.navNode != originNavNode && dijkstraNode.previousDijkstraNode != null) {
        val originNavNode = dijkstraNode.previousDijkstraNode!!.navNode
        val destinationNavNode = dijkstraNode.navNode

        val navEdge = findNavEdgeByOriginAndDestination(navEdges, originNavNode, destinationNavNode)
        navPathReversed.add(navEdge)
        dijkstraNode = dijkstraNode.previousDijkstraNode!!
    }
    return NavPath(navPathReversed.reversed())
}
