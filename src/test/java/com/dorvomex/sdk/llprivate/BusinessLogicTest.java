/*
 * Builds the nav graph from the shared VENUE and NAV fixtures and finds the shortest Direct path
 * between its first and fourth nodes, listed as a on level l0 and z on l1 in NAV. The business
 * logic then splits that path into direction segments.
 */
package com.dorvomex.sdk.llprivate;

import static com.dorvomex.sdk.llprivate.DataTransformationLogicTest.NAV;
import static com.dorvomex.sdk.llprivate.DataTransformationLogicTest.VENUE;
import static com.dorvomex.sdk.llprivate.DataTransformationLogicTest.json;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a route is cut into the segments that the directions show. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLogicTest {

    @Test
    public void routeSegmentsChangeWithTheWayOfGoingAndTheLevel() {
        List<Building> buildings = DataTransformationLogicKt.extractBuildings("v", json(VENUE));
        List<NavNode> nodes = DataTransformationLogicKt.extractNavNodes(json(NAV), buildings);
        List<NavEdge> edges = DataTransformationLogicKt.extractNavEdges(json(NAV), nodes, List.of());
        NavNode a = nodes.get(0);
        NavNode z = nodes.get(3);
        // Direct allows the stairs, so the path runs a, s1, z at 20 time units, against 40 through
        // the elevator.
        NavPath path = DijkstrasShortestPathAlgorithmKt.findShortestPath(nodes, edges, a, z);
        LatLngLevel origin = new LatLngLevel(a.getLatLng(), a.getLevel());
        LatLngLevel destination = new LatLngLevel(z.getLatLng(), z.getLevel());
        // Only Direct is requested and given a path, so the result is read back under that same
        // key.
        List<NavSegment> segments = BusinessLogicKt.deriveNavSegmentsFromNavPaths(origin, destination, List.of(NavAccessibilityType.Direct),
                Map.of(NavAccessibilityType.Direct, path)).get(NavAccessibilityType.Direct);
        // The climb from ordinal 0 to ordinal 1 forms the first segment, with level difference 1;
        // the walk that follows on l1 forms a second segment of Ground type.
        assertEquals(2, segments.size());
        assertEquals(1, segments.get(0).getLevelDifference());
        assertEquals(NavSegmentType.Ground, segments.get(1).getNavSegmentType());
    }
}
