package com.dorvomex.sdk.llprivate;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * A suspend-style contract: callers pass a continuation and may get the suspension marker back
 * instead of a NavPath.
 */
public interface NavPathCalculator {

    Object calculateNavPath(
            List<NavNode> nodeList,
            List<NavEdge> edgeList,
            NavNode originNavLocation,
            NavNode destinationNavLocation,
            Continuation<? super NavPath> continuation
    );
}
