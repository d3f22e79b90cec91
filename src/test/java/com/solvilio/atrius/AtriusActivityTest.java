/*
 * Opens AtriusActivity under Robolectric on venues served by a VenueServer started before each
 * test and stopped after it, then drives the LLLocusMapsFragment it hosts and checks the LLState
 * that the fragment exposes. Results arrive asynchronously, so checks go through waitFor, which
 * advances the main looper and polls until a condition yields a non-null, non-false value. open()
 * builds the activity with venue and airport extras, finds the fragment, points DEBUG at a
 * description of its state, and waits for the state to be initialized.
 */
package com.solvilio.atrius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dorvomex.sdk.llprivate.LLState;
import com.dorvomex.sdk.llprivate.NavAccessibilityType;
import com.dorvomex.sdk.llprivate.NavEdge;
import com.dorvomex.sdk.llprivate.POI;
import com.dorvomex.sdk.llprivate.analyticsevents.AnalyticsEventSynchronizer;
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment;
import com.dorvomex.venueserver.VenueServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The maps screen on the demo venue that the venue server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class AtriusActivityTest {
    private VenueServer server;
    /**
     * Set by open() or by a test building the activity itself, and read by the assertions that
     * follow.
     */
    private ActivityController<AtriusActivity> controller;
    private LLLocusMapsFragment fragment;

    @Before
    public void startServer() {
        // Sends Robolectric's log output to standard output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Each test gets a fresh server; the upload test later reads its getPostedEvents.
        server = VenueServer.Companion.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Text appended to a timeout message, empty until open() replaces it. It is static, so a value
     * set by one test stays in place until another open() replaces it.
     */
    static Supplier<String> DEBUG = () -> "";

    /**
     * Polls up to 400 times. Each round advances the main looper by 50 ms of virtual time, then
     * sleeps 10 ms of real time so that background threads can progress. That is up to 20 s of
     * looper time and 4 s of sleep. Null or Boolean.FALSE keeps waiting; any other value,
     * including an empty list or Boolean.TRUE, is returned.
     */
    public static <T> T waitFor(String what, Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = check.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what + DEBUG.get());
    }

    private LLState open(String venueId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtriusActivity.class)
                .putExtra("venueId", venueId).putExtra("airportName", "Demo");
        controller = Robolectric.buildActivity(AtriusActivity.class, intent).setup();
        // The fragment is found by its layout id after setup() has created the activity's views.
        fragment = (LLLocusMapsFragment) controller.get().getSupportFragmentManager().findFragmentById(com.solvilio.R.id.locusMapsFragment);
        // Reads llState() only once llStateIsNotInitialized() is false, the same guard order as in
        // the wait below.
        DEBUG = () -> fragment.getLlViewModel().llStateIsNotInitialized() ? "no state" : (" init=" + fragment.llState().isInitialized() + " level=" + fragment.llState().getSelectedLevel() + " venue=" + (fragment.llState().getVenue() != null));
        // && binds tighter than ?:, so the state is returned only when it exists and is
        // initialized.
        return waitFor("the venue", () -> !fragment.getLlViewModel().llStateIsNotInitialized()
                && fragment.llState().isInitialized() ? fragment.llState() : null);
    }

    private static List<String> ids(List<POI> pois) {
        // Sorting makes the comparison independent of the order in which results arrive.
        return pois.stream().map(POI::getId).sorted().collect(Collectors.toList());
    }

    @Test
    public void showsTheVenueOnItsDefaultLevel() throws Exception {
        LLState state = open("dmx");
        assertEquals("Demo Airport", state.getVenue().getName());
        assertEquals(1, state.getRenderedOrdinal());
        assertEquals(6, state.getPois().size());
        assertEquals(android.view.View.GONE, controller.get().findViewById(com.solvilio.R.id.contentView).getVisibility());
    }

    @Test
    public void searchFindsThePOIsOfAKeyword() throws Exception {
        open("dmx");
        fragment.showSearchResults("gate");
        // A null result keeps waiting, but an empty list would be returned at once as ready.
        List<POI> results = waitFor("search results", () -> fragment.llState().getSearchResultPOIs());
        assertEquals(List.of("gate-a1", "gate-a2"), ids(results));
    }

    /** The Gates shortcut lists the venue's gates, each row naming its gate and in view on the sheet drawn open. */
    @Test
    public void theGatesShortcutListsTheGatesByName() throws Exception {
        open("dmx");
        View window = controller.get().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view anywhere in the window whose text is "Gates"; get(0) throws if
        // there is none.
        window.findViewsWithText(found, "Gates", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        List<View> rows = new ArrayList<>();
        for (String gate : List.of("Gate A1 · Departures", "Gate A2 · Departures")) {
            // Waits for each gate's row separately and keeps the first matching view for the
            // visibility check.
            rows.add(waitFor(gate, () -> {
                ArrayList<View> shown = new ArrayList<>();
                window.findViewsWithText(shown, gate, View.FIND_VIEWS_WITH_TEXT);
                return shown.isEmpty() ? null : shown.get(0);
            }));
        }
        // the half-open sheet of this small screen shows the first; a finger draws it open
        com.google.android.material.bottomsheet.BottomSheetBehavior.from(controller.get().findViewById(com.solvilio.R.id.llSearchBottomSheetLayout))
                .setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        // Each row must be shown and must have a non-empty visible rectangle on screen once the
        // sheet is expanded.
        waitFor("the open sheet", () -> rows.stream().allMatch(row -> row.isShown() && row.getGlobalVisibleRect(new android.graphics.Rect())));
    }

    /** A search typed into the search sheet's field shows in the field, in view above its results. */
    @Test
    public void aTypedSearchShowsInTheFieldAboveItsResults() throws Exception {
        open("dmx");
        android.widget.EditText field = controller.get().findViewById(com.solvilio.R.id.llSearchEditText);
        field.setText("Coffee");
        androidx.recyclerview.widget.RecyclerView results = controller.get().findViewById(com.solvilio.R.id.llSearchSuggestionsRecyclerView);
        // Waits until the results list has a first child, then compares screen rectangles: the
        // field's bottom must not be below the first result's top.
        View first = waitFor("the results", () -> results.getChildCount() > 0 ? results.getChildAt(0) : null);
        android.graphics.Rect shown = new android.graphics.Rect(), result = new android.graphics.Rect();
        assertTrue(field.getGlobalVisibleRect(shown) && first.getGlobalVisibleRect(result));
        assertTrue(shown + " above " + result, shown.bottom <= result.top);
    }

    @Test
    public void showPOIOpensItsView() throws Exception {
        open("dmx");
        fragment.showPOI("coffee");
        POI selected = waitFor("the POI view", () -> fragment.llState().isPOIViewDisplayed() ? fragment.llState().getSelectedPOI() : null);
        assertEquals("Coffee Corner", selected.getName());
    }

    @Test
    public void directionsAreCalculatedOnTheVenueGraph() throws Exception {
        LLState state = open("dmx");
        // Asks for a route from "baggage" to "gate-a2" with the Direct accessibility type and no
        // extra options, then waits until guidance is displayed.
        fragment.showDirections("baggage", "gate-a2", NavAccessibilityType.Direct, Collections.emptyMap());
        waitFor("route guidance", () -> fragment.llState().isRouteGuidanceDisplayed());
        // The state is read again because the one returned by open() predates the route.
        state = fragment.llState();
        List<String> direct = state.getNavPathsByNavAccessibilityType().get(NavAccessibilityType.Direct).getNavEdges().stream()
                .map(NavEdge::toString).collect(Collectors.toList());
        // The stairs are the quickest way up (130 s against 135 s by the elevator).
        assertEquals(List.of("NavEdge(b0->el0)", "NavEdge(el0->st0)", "NavEdge(st0->st1)", "NavEdge(st1->c1)", "NavEdge(c1->g2)"), direct);
        assertEquals("Gate A2", state.getDestination().getName());
        assertFalse(state.getCurrentNavSegments().isEmpty());
    }

    @Test
    public void changingTheLevelRendersItsOrdinal() throws Exception {
        open("dmx");
        // A level is shown when the map is zoomed in closer than the venue's overview.
        fragment.changeMapParams(new com.dorvomex.sdk.llpublic.LLLatLng(47.45, 8.56), "b1-l0", 40);
        // Waits until a level is selected, ordinal 0 is rendered and no pan or zoom is in
        // progress, so the level read below is final.
        LLState state = waitFor("the lower level", () -> fragment.llState().getSelectedLevel() != null && fragment.llState().getRenderedOrdinal() == 0
                && !fragment.llState().isPanAndZoomInProgress().getValue() ? fragment.llState() : null);
        assertEquals("Arrivals", state.getSelectedLevel().getName());
        assertTrue(state.getMapboxFeatureCollectionForLevel().keySet().stream().anyMatch(level -> level.getId().equals("b1-l0")));
    }

    @Test
    public void theUploadJobIsScheduledAtStartAndUploadsStoredEvents() throws Exception {
        // The unique work is checked before any activity opens, so it must be enqueued at
        // application start.
        List<androidx.work.WorkInfo> work = androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("llAnalyticsEventsSynchronizerWork").get();
        assertEquals(androidx.work.WorkInfo.State.ENQUEUED, work.get(0).getState());
        open("dmx");
        // The upload job's work: the events stored while the venue loaded go to the event hub.
        waitFor("uploaded events", () -> {
            try {
                // flushEvents is a suspend function; runBlocking calls it from Java. Each poll
                // flushes again until the server has received at least one post.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AnalyticsEventSynchronizer.Companion.flushEvents(RuntimeEnvironment.getApplication(), continuation));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return server.getPostedEvents().isEmpty() ? null : true;
        });
        // The posted bodies are joined so the event type can be found in any of them.
        assertTrue(String.join("", server.getPostedEvents()).contains("\"_eventType\":\"venueLoad\""));
    }

    @Test
    public void theBackArrowClosesTheMapWithNoError() {
        // This intent has no airportName, and the back arrow is clicked right after setup without
        // waiting for the venue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtriusActivity.class).putExtra("venueId", "dmx");
        controller = Robolectric.buildActivity(AtriusActivity.class, intent).setup();
        Toolbar toolbar = controller.get().findViewById(com.solvilio.R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        ArrayList<View> arrow = new ArrayList<>();
        toolbar.findViewsWithText(arrow, "Back", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertTrue(controller.get().isFinishing());
        // A back press ends with RESULT_CANCELED, yet a MapsResult is still attached, with a null
        // error code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
        assertNull(((AtriusActivity.MapsResult) shadowOf(controller.get()).getResultIntent().getSerializableExtra("mapsResult")).getErrorCode());
    }

    @Test
    public void anUnknownVenueEndsWithALoadingError() throws Exception {
        // "nowhere" is a venue id that the server does not serve, so loading fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtriusActivity.class).putExtra("venueId", "nowhere");
        controller = Robolectric.buildActivity(AtriusActivity.class, intent).setup();
        waitFor("the activity to finish", () -> controller.get().isFinishing());
        AtriusActivity.MapsResult result = (AtriusActivity.MapsResult) shadowOf(controller.get()).getResultIntent().getSerializableExtra("mapsResult");
        // A load failure ends with RESULT_FIRST_USER and the error code "loadingError".
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(controller.get()).getResultCode());
        assertEquals("loadingError", result.getErrorCode());
    }
}
