/*
 * Unit tests of the venue-data functions against small JSON fixtures. Buildings and levels are
 * extracted first, then nodes are tied to those levels and edges to those nodes. Routes come from
 * filtering the edges by accessibility type and running the shortest-path search. VENUE, NAV and
 * json are package-visible because BusinessLogicTest builds on them. Further tests check asset
 * version ordering and the restoring of recent searches.
 */
package com.dorvomex.sdk.llprivate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The venue data's rules that the jobs rest on: accessible routes, asset versions, recent searches. */
@RunWith(RobolectricTestRunner.class)
public class DataTransformationLogicTest {

    /**
     * Parses JSON text that must be an object; any other JSON makes Gson's getAsJsonObject throw.
     */
    static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Two levels joined by stairs (quick, not accessible) and an elevator (slow). */
    static final String VENUE = "{\"center\":{\"lat\":0,\"lng\":0},\"buildings\":[{\"id\":\"b\",\"name\":\"B\",\"center\":{\"lat\":0,\"lng\":0},"
            + "\"levels\":[{\"id\":\"l0\",\"name\":\"L0\",\"ordinal\":0},{\"id\":\"l1\",\"name\":\"L1\",\"ordinal\":1}]}]}";
    /**
     * Going a to z via the stairs costs 10 + 10 = 20, via the elevator 30 + 10 = 40; only the
     * stairs edge is marked as not accessible.
     */
    static final String NAV = "{\"nodes\":[{\"id\":\"a\",\"levelId\":\"l0\",\"position\":{\"lat\":0,\"lng\":0}},"
            + "{\"id\":\"s1\",\"levelId\":\"l1\",\"position\":{\"lat\":0,\"lng\":0.0001}},{\"id\":\"e1\",\"levelId\":\"l1\",\"position\":{\"lat\":0,\"lng\":-0.0001}},"
            + "{\"id\":\"z\",\"levelId\":\"l1\",\"position\":{\"lat\":0.0002,\"lng\":0}}],"
            + "\"edges\":[{\"src\":\"a\",\"dst\":\"s1\",\"transitTime\":10,\"type\":\"Stairs\",\"accessible\":false},"
            + "{\"src\":\"a\",\"dst\":\"e1\",\"transitTime\":30,\"type\":\"Elevator\"},"
            + "{\"src\":\"s1\",\"dst\":\"z\",\"transitTime\":10},{\"src\":\"e1\",\"dst\":\"z\",\"transitTime\":10}]}";

    /**
     * Returns the waypoint ids of the shortest a-to-z route over the edges that pass the filter
     * for the given type; the test below expects an empty list when no route exists.
     */
    private static List<String> route(NavAccessibilityType type, List<NavNode> nodes, List<NavEdge> edges) {
        List<NavEdge> usable = DataTransformationLogicKt.filterNavEdges(edges, Map.of(), type);
        NavNode a = nodes.stream().filter(n -> n.getId().equals("a")).findFirst().get();
        NavNode z = nodes.stream().filter(n -> n.getId().equals("z")).findFirst().get();
        return DijkstrasShortestPathAlgorithmKt.findShortestPath(nodes, usable, a, z).getWayPoints().stream()
                .map(NavNode::getId).collect(Collectors.toList());
    }

    @Test
    public void anAccessibleRouteLeavesOutStairsAndNoRouteIsEmpty() {
        List<Building> buildings = DataTransformationLogicKt.extractBuildings("v", json(VENUE));
        List<NavNode> nodes = DataTransformationLogicKt.extractNavNodes(json(NAV), buildings);
        List<NavEdge> edges = DataTransformationLogicKt.extractNavEdges(json(NAV), nodes, List.of());
        // Direct keeps the stairs and takes the quicker route; Accessible drops the stairs edge
        // and pays 40 through the elevator.
        assertEquals(List.of("a", "s1", "z"), route(NavAccessibilityType.Direct, nodes, edges));
        assertEquals(List.of("a", "e1", "z"), route(NavAccessibilityType.Accessible, nodes, edges));
        // Without elevator edges, the only level change left is the inaccessible stairs, so the
        // accessible search finds no route.
        List<NavEdge> stairsOnly = edges.stream().filter(e -> e.getType() != NavSegmentType.Elevator).collect(Collectors.toList());
        assertTrue(route(NavAccessibilityType.Accessible, nodes, stairsOnly).isEmpty());
    }

    @Test
    public void assetVersionsCompareByTheirNumbers() {
        // Version parts compare as numbers: in the second part 10 beats 9, although as text 1.10
        // would sort before 1.9.
        assertTrue(DataTransformationLogicKt.assetVersionXIsNewerThanY("1.10", "1.9"));
        // Equal versions do not count as newer.
        assertFalse(DataTransformationLogicKt.assetVersionXIsNewerThanY("1.9", "1.9"));
        // The first part decides here: 2 exceeds 1, whatever follows it.
        assertTrue(DataTransformationLogicKt.assetVersionXIsNewerThanOrEqualToY("2", "1.99"));
    }

    @Test
    public void recentSearchesKeepOnlyKnownPOIs() {
        List<Building> buildings = DataTransformationLogicKt.extractBuildings("v", json(VENUE));
        List<POI> pois = DataTransformationLogicKt.extractPOIs(buildings, json("{\"p1\":{\"name\":\"Gate A1\",\"category\":\"gate\",\"levelId\":\"l1\","
                + "\"position\":{\"lat\":0,\"lng\":0}},\"p2\":{\"name\":\"Coffee\",\"category\":\"food\",\"levelId\":\"l1\","
                + "\"position\":{\"lat\":0,\"lng\":0}}}"), Locale.US, null);
        // Saves a POI result and a plain text suggestion as recent searches.
        String json = DataTransformationLogicKt.recentSearchesObjToJSON(List.of(new SearchResultPOI(pois.get(1)), new SearchSuggestion("tea")));
        // The lookup passed to the restore holds only the first POI, so the saved POI is dropped
        // and only the suggestion comes back.
        List<SearchResult> restored = DataTransformationLogicKt.recentSearchesJSONToObj(json, Map.of("p1", pois.get(0)));
        assertEquals(List.of(new SearchSuggestion("tea")), restored);
    }
}
