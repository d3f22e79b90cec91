/*
 * Implements NavPathCalculator by passing the node list, edge list, origin and destination
 * straight to findShortestPathSuspendOnBackgroundThread.
 */
package com.dorvomex.sdk.llprivate;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class LLNavPathCalculatorImpl implements NavPathCalculator {

    @Override
    public Object calculateNavPath(
            List<NavNode> nodeList,
            List<NavEdge> edgeList,
            NavNode originNavLocation,
            NavNode destinationNavLocation,
            Continuation<? super NavPath> continuation
    ) {
        // The Continuation is passed through, so the returned Object is either a NavPath or
        // Kotlin's COROUTINE_SUSPENDED marker, as a suspend function requires.
        return DijkstrasShortestPathAlgorithmKt.findShortestPathSuspendOnBackgroundThread(
            nodeList, edgeList, originNavLocation, destinationNavLocation, continuation
        );
    }
}
