/*
 * Drives the venue map screen under Robolectric against a local VenueServer that each test starts
 * and stops. Each test opens AtriusActivity on the "dmx" venue and waits until the search sheet
 * has settled. It then types into the search or destination field, or taps a row, and checks which
 * view answers. The tests poll with waitFor instead of asserting at once, because results and
 * views keep arriving after the activity's setup returns.
 */
package com.solvilio.atrius;

import static com.solvilio.atrius.AtriusActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvomex.venueserver.VenueServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map's search sheet and directions search (the SDK's SearchFragment and NavigationInputFragment in AtriusActivity)
 * on the demo venue: a search with no match says so; the current location row with no location known does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchNoResultsTest {
    /**
     * Started fresh before each test and stopped after it, so no test sees another test's server.
     */
    private VenueServer server;

    @Before
    public void startServer() {
        server = VenueServer.Companion.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the activity with the venue id and airport name extras; setup() carries it through
     * create, start and resume, so its views exist when this returns.
     */
    private static AtriusActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtriusActivity.class)
                .putExtra("venueId", "dmx").putExtra("airportName", "Demo");
        return Robolectric.buildActivity(AtriusActivity.class, intent).setup().get();
    }

    @Test
    public void aSearchWithNoMatchShowsNoResultsAndOneWithAMatchListsIt() throws Exception {
        AtriusActivity activity = open();
        // Given a view lookup, waitFor hands back the lookup's result; given a boolean, it only
        // waits.
        EditText field = waitFor("the search field", () -> activity.findViewById(com.solvilio.R.id.llSearchEditText));
        TextView noResults = activity.findViewById(com.solvilio.R.id.llSearchNoResultsFoundLayout);
        // Waiting for the sheet to settle first means the later change to the no-results view
        // comes from the typed text, not from the sheet's own start-up.
        waitFor("the sheet settled, no text and no results view", () -> noResults.getVisibility() == View.GONE);
        field.setText("Sushi");
        // Both checks are needed: isShown only looks at the view and its parents being visible,
        // while the visible rectangle shows it actually lies on screen.
        waitFor("no results in view", () -> noResults.isShown() && noResults.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("No results", noResults.getText().toString());
        field.setText("Coffee");
        RecyclerView results = activity.findViewById(com.solvilio.R.id.llSearchSuggestionsRecyclerView);
        waitFor("the results", () -> results.getChildCount() > 0);
        // Once a match lists results, the no-results view goes back to GONE.
        assertEquals(View.GONE, noResults.getVisibility());
    }

    @Test
    public void aDestinationWithNoMatchShowsNoResultsAndOneWithAMatchListsIt() throws Exception {
        AtriusActivity activity = open();
        View sheetNoResults = waitFor("the search sheet", () -> activity.findViewById(com.solvilio.R.id.llSearchNoResultsFoundLayout));
        waitFor("the sheet settled", () -> sheetNoResults.getVisibility() == View.GONE);
        // Opening directions brings up the destination field that the next lookup waits for.
        activity.findViewById(com.solvilio.R.id.llDirectionsButtonImageView).performClick();
        EditText field = waitFor("the destination field", () -> activity.findViewById(com.solvilio.R.id.llDestinationEditTextView));
        TextView noResults = activity.findViewById(com.solvilio.R.id.llNavigationInputNoResultsFound);
        waitFor("the fields settled, no text and no results view", () -> field.isShown() && noResults.getVisibility() == View.GONE);
        field.setText("Sushi");
        waitFor("no results in view", () -> noResults.isShown() && noResults.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("No results", noResults.getText().toString());
        field.setText("Gate A");
        RecyclerView results = activity.findViewById(com.solvilio.R.id.llNavigationSuggestedLocationsRecyclerView);
        waitFor("the results", () -> results.isShown() && results.getChildCount() > 0);
        assertEquals(View.GONE, noResults.getVisibility());
    }

    @Test
    public void theCurrentLocationRowWithNoLocationKnownIsTappedWithoutACrash() throws Exception {
        AtriusActivity activity = open();
        View sheetNoResults = waitFor("the search sheet", () -> activity.findViewById(com.solvilio.R.id.llSearchNoResultsFoundLayout));
        waitFor("the sheet settled", () -> sheetNoResults.getVisibility() == View.GONE);
        activity.findViewById(com.solvilio.R.id.llDirectionsButtonImageView).performClick();
        View row = waitFor("the current location row", () -> activity.findViewById(com.solvilio.R.id.llNavigationRelevantToMeCurrentLocation));
        // performClick returns true only when a click listener ran, so this shows the row is wired
        // even with no known location; the test passes as long as that handling does not throw.
        assertTrue(row.performClick());
    }
}
