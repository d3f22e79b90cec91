/*
 * Declares the contract for finding a walking route between two nodes of the venue's graph,
 * returned as a NavPath.
 */
package com.dorvomex.sdk.llprivate

interface NavPathCalculator {
    suspend fun calculateNavPath(
        nodeList: List<NavNode>,
        edgeList: List<NavEdge>,
        originNavLocation: NavNode,
        destinationNavLocation: NavNode
    ): NavPath
}
