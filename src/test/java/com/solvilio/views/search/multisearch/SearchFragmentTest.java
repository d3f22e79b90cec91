/*
 * Robolectric tests of the search screen over data seeded on the device. The first test puts a
 * trip in the key-value store and tracks a flight through the Flutter flightStatus channel. It
 * then checks the rows that a query lists, the route that tapping the flight sends to Dart, and
 * what an empty query shows. The other tests check the booking tool's route and a device with no
 * tracked flights read. Where Dart should be called, a test installs a handler for the navigation
 * channel that records each call and answers it with success.
 */
package com.solvilio.views.search.multisearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.core.TrackedFlights;

import com.solvilio.PluginChannels;
import com.solvilio.R;
import com.solvilio.views.RootActivity;
import com.solvilio.views.help.HelpScreens;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shared.app.data.storage.KeyValueStore;

/** The search screen over what the device keeps: a saved trip, a tracked flight, the airports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFragmentTest {
    /**
     * The trip's single origin-destination, YYC to YVR, is what lets the query YVR match it and
     * gives its row the title "YYC to YVR".
     */
    private static final String TRIP = "[{\"pnr\":\"ABC123\",\"guests\":[{\"lastName\":\"Tremblay\"}],"
            + "\"originDestinations\":[{\"originAirportCode\":\"YYC\",\"destinationAirportCode\":\"YVR\"}],"
            + "\"unconfirmedLegs\":[],\"fullyUnconfirmed\":false,\"priorityCode\":\"\"}]";

    /** The rows shown, as "title|subtitle". */
    private static List<String> rows(RootActivity activity) {
        RecyclerView list = activity.findViewById(R.id.searchResultsRecyclerView);
        List<String> rows = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, so rows scrolled out of view
        // are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView suffix = row.findViewById(R.id.suffixTextView);
            String title = ((TextView) row.findViewById(R.id.titleTextView)).getText().toString();
            // A row without a suffix view, such as a section header, gives its title alone, for
            // example "For you".
            rows.add(suffix == null ? title : title + "|" + suffix.getText());
        }
        return rows;
    }

    private static void type(RootActivity activity, String query) {
        ((SearchView) activity.findViewById(R.id.simpleSearchView)).setQuery(query, false);
        // setQuery with false sets the text without submitting it; idle runs before the rows are
        // read.
        HelpScreens.idle();
    }

    @Test
    public void findsTheMatchesOfAQueryAndKeepsTheTappedOneAmongRecentSearches() throws Exception {
        KeyValueStore.INSTANCE.put("TRIPS", TRIP);
        com.solvilio.Start.forgetTrips();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        // The departure is set relative to the current time, always three hours ahead in UTC. At
        // 12:00 UTC it gives 15:00:00 with the offset written as +0000.
        String departure = DateTime.now(DateTimeZone.UTC).plusHours(3).toString("yyyy-MM-dd'T'HH:mm:ssZ");
        PluginChannels.call(engine, "com.solvilio/flightStatus", "trackFlight", PluginChannels.args("flight",
                "{\"flightNumber\":\"123\",\"carrierCode\":\"WS\",\"departureAirportCode\":\"YYC\",\"arrivalAirportCode\":\"YVR\","
                        + "\"departureUTCRegion\":\"America/Edmonton\",\"scheduledGateDeparture\":\"" + departure + "\"}"));
        List<Object> sentToDart = new ArrayList<>();
        engine.getDartExecutor().setDartMethodCallHandler("com.solvilio/navigation", (call, result) -> {
            sentToDart.add(call.method + " " + call.arguments);
            result.success(null);
        });

        RootActivity activity = HelpScreens.open("searchFragment");
        type(activity, "YVR");
        // waitFor keeps calling until it gets a non-null value, so this returns the rows once
        // there are more than four, which is the five expected.
        List<String> found = HelpScreens.waitFor("the results", () -> rows(activity).size() > 4 ? rows(activity) : null);
        // The expected order is: the "For you" header, the trip with its PNR, the tracked flight,
        // the "Destinations" header, then the airport.
        assertEquals(List.of("For you", "YYC to YVR|ABC123", "YYC to YVR|WS 123", "Destinations", "Vancouver International|YVR"), found);
        HelpScreens.screenshot(activity, "SearchFragment");

        // the tracked flight opens its status on the Flutter side
        HelpScreens.tap(activity, "WS 123");
        HelpScreens.waitFor("the flight status route", () -> !sentToDart.isEmpty());
        // Only the first 36 characters are compared: "flight_status_details" (21), a space (1) and
        // "123/departure/" (14). Whatever follows in the arguments is not checked.
        assertEquals("flight_status_details 123/departure/", sentToDart.get(0).toString().substring(0, 36));

        // an empty query shows the recent searches, the tapped flight first
        type(activity, "");
        // Only the tapped flight is a recent search; the trip listed before it is not, as the next
        // assertion also checks.
        assertEquals(List.of("Recent searches", "YYC to YVR|WS 123"), rows(activity));
        assertNull(HelpScreens.withText(activity.findViewById(R.id.searchResultsRecyclerView), "ABC123"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolsView).getVisibility());
    }

    /** The booking tool opens the Flutter screen, which hands Dart its route. */
    @Test
    public void theBookingToolHandsDartItsRoute() {
        List<String> sentToDart = new ArrayList<>();
        FlutterEngineCache.getInstance().get("solvilioFlutterEngine").getDartExecutor().setDartMethodCallHandler("com.solvilio/navigation", (call, result) -> {
            sentToDart.add(call.method);
            result.success(null);
        });
        RootActivity activity = HelpScreens.open("searchFragment");
        activity.findViewById(R.id.bookingToolView).performClick();
        HelpScreens.waitFor("the booking route", () -> !sentToDart.isEmpty());
        assertEquals(List.of("navToBook"), sentToDart);
    }

    /** On a fresh device (its tracked flights not read yet) a query lists its airport, and one that matches nothing says so. */
    @Test
    public void aFreshDeviceFindsAnAirportAndSaysWhenNothingMatches() {
        TrackedFlights.instance.savedFlights = null;
        RootActivity activity = HelpScreens.open("searchFragment");
        type(activity, "YVR");
        HelpScreens.waitFor("the airport", () -> rows(activity).contains("Vancouver International|YVR"));
        // There is no wait after this query, so the check relies on the idle that type runs.
        type(activity, "Qwxz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noMatchesTextView).getVisibility());
    }
}
