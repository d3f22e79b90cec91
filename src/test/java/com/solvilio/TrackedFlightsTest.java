/*
 * Drives flight tracking end to end through the "com.solvilio/flightStatus" method channel of the
 * cached Flutter engine, and also checks how Flight, once parsed by Gson, handles equality,
 * hashing, airport names and delays. The channel tests build an argument map with flight(), send
 * it with call(), and read the stored list back as JSON through tracked(). TrackedFlights.instance
 * is one object shared by every test, so freshProcess clears its in-memory savedFlights before
 * each test.
 */
package com.solvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.core.TrackedFlights;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.solvilio.data.json.Json;
import com.solvilio.model.Flight;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracking flights through the app's flightStatus channel, as Dart does. */
@RunWith(RobolectricTestRunner.class)
public class TrackedFlightsTest {
    /**
     * The channel name the calls are sent on; each method name below is looked up on this channel.
     */
    private static final String CHANNEL = "com.solvilio/flightStatus";

    /**
     * Runs before every test and resets the list held in memory by the shared
     * TrackedFlights.instance.
     */
    @Before public void freshProcess() {
        TrackedFlights.instance.savedFlights = null;
    }

    /**
     * Builds the "flight" argument as a JSON string for a YYC to YVR flight with status "S", its
     * scheduled arrival two hours after departure. For example, a departure of 2030-05-01 07:00
     * UTC gives "2030-05-01T07:00:00+0000" and "2030-05-01T09:00:00+0000". The map is a mutable
     * HashMap so a caller can add "isArrival".
     */
    static Map<String, Object> flight(String number, DateTime departure) {
        // Z writes the offset without a colon, e.g. "+0000" or "-0700".
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        String json = "{\"flightNumber\":\"" + number + "\",\"departureAirportCode\":\"YYC\",\"arrivalAirportCode\":\"YVR\","
                + "\"departureUTCRegion\":\"America/Edmonton\",\"arrivalUTCRegion\":\"America/Vancouver\",\"status\":\"S\","
                + "\"scheduledGateDeparture\":\"" + departure.toString(pattern) + "\","
                + "\"scheduledGateArrival\":\"" + departure.plusHours(2).toString(pattern) + "\"}";
        Map<String, Object> args = new HashMap<>();
        args.put("flight", json);
        return args;
    }

    /**
     * Looks up the engine cached as "solvilioFlutterEngine" on each call and sends the method and
     * arguments on CHANNEL. Tests read the reply's value, or done for unTrackFlight.
     */
    private static PluginChannels.Reply call(String method, Object args) {
        return PluginChannels.call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), CHANNEL, method, args);
    }

    /**
     * getTrackedFlights takes no arguments and answers with a JSON string. Each array entry wraps
     * the flight under "flight", with "forDate" and "isArrival" beside it.
     */
    private static JsonArray tracked() {
        return JsonParser.parseString((String) call("getTrackedFlights", null).value).getAsJsonArray();
    }

    @Test public void tracksListsAndUntracksAFlight() {
        // Milliseconds are zeroed because the string pattern drops them, so a departure that goes
        // through the string and back is the same instant.
        DateTime departure = DateTime.now(DateTimeZone.UTC).plusHours(3).withMillisOfSecond(0);
        Map<String, Object> args = flight("123", departure);

        assertEquals(true, call("trackFlight", args).value);
        assertEquals(true, call("isTrackedFlight", args).value);
        JsonArray list = tracked();
        assertEquals(1, list.size());
        assertEquals("123", list.get(0).getAsJsonObject().getAsJsonObject("flight").get("flightNumber").getAsString());
        // stored in the departure airport's zone
        assertTrue(list.get(0).getAsJsonObject().get("forDate").getAsString().endsWith("-0600")
                || list.get(0).getAsJsonObject().get("forDate").getAsString().endsWith("-0700"));

        // unTrackFlight is checked through done, not through a value.
        assertTrue(call("unTrackFlight", args).done);
        assertEquals(false, call("isTrackedFlight", args).value);
        assertEquals(0, tracked().size());
    }

    /**
     * Fills the list with flight numbers 100 up to 100 + maxTrackedFlights − 1, all on the same
     * departure.
     */
    @Test public void keepsOneCopyPerFlightAtMostTheMaximumAndNoPastFlights() {
        DateTime departure = DateTime.now(DateTimeZone.UTC).plusHours(3).withMillisOfSecond(0);
        for (int i = 0; i < TrackedFlights.maxTrackedFlights; i++) {
            assertEquals(true, call("trackFlight", flight(String.valueOf(100 + i), departure)).value);
        }
        // full: a new flight is refused, a tracked one is tracked again without a second copy
        assertEquals(false, call("trackFlight", flight("999", departure)).value);
        // Tracking flight "100" again answers true, yet the size check below shows that the list
        // still holds exactly the maximum, with no second copy.
        assertEquals(true, call("trackFlight", flight("100", departure)).value);
        assertEquals(TrackedFlights.maxTrackedFlights, tracked().size());

        // a flight three days past is dropped from the list
        call("unTrackFlight", flight("100", departure));
        // Untracking "100" leaves one slot free. This flight departed three days ago; the call
        // answers true, yet the list still holds maxTrackedFlights − 1 entries, so the past flight
        // is not listed.
        assertEquals(true, call("trackFlight", flight("777", DateTime.now(DateTimeZone.UTC).minusDays(3))).value);
        assertEquals(TrackedFlights.maxTrackedFlights - 1, tracked().size());
    }

    /**
     * With isArrival set, forDate is the scheduled arrival in the arrival zone. For example, a
     * departure at 07:00 UTC on a May day arrives at 09:00 UTC, stored as "…T02:00:00-0700" in
     * Vancouver daylight time.
     */
    @Test public void tracksAnArrivalUnderItsArrivalTimeInTheArrivalZone() {
        DateTime departure = DateTime.now(DateTimeZone.UTC).plusHours(3).withMillisOfSecond(0);
        Map<String, Object> args = flight("456", departure);
        args.put("isArrival", true);
        assertEquals(true, call("trackFlight", args).value);
        com.google.gson.JsonObject saved = tracked().get(0).getAsJsonObject();
        assertEquals(true, saved.get("isArrival").getAsBoolean());
        assertEquals(departure.plusHours(2).withZone(DateTimeZone.forID("America/Vancouver")).toString("yyyy-MM-dd'T'HH:mm:ssZ"),
                saved.get("forDate").getAsString());
    }

    /** One flight read with its departure in two zones is one flight, in hash sets and maps too. */
    @Test public void oneFlightReadInTwoZonesHashesAlike() {
        // 07:00 in Vancouver on this date is 14:00 UTC, so the two JSON strings carry "-0700" and
        // "+0000" forms of one instant. Equality and the hash code must both follow the instant,
        // not the zone.
        DateTime departure = new DateTime(2030, 5, 1, 7, 0, DateTimeZone.forID("America/Vancouver"));
        Flight local = Json.getGson().fromJson((String) flight("100", departure).get("flight"), Flight.class);
        Flight utc = Json.getGson().fromJson((String) flight("100", departure.withZone(DateTimeZone.UTC)).get("flight"), Flight.class);
        assertEquals(local, utc);
        assertEquals(local.hashCode(), utc.hashCode());
    }

    /** A flight whose scheduled departure is not yet known equals only a flight of that number without one. */
    @Test public void aFlightWithNoScheduledDepartureComparesWithoutThrowing() {
        // One copy has a scheduled departure and two have none; equals is checked in both
        // directions so that neither side's missing time throws.
        DateTime departure = new DateTime(2030, 5, 1, 7, 0, DateTimeZone.UTC);
        Flight timed = Json.getGson().fromJson((String) flight("100", departure).get("flight"), Flight.class);
        Flight untimed = Json.getGson().fromJson("{\"flightNumber\":\"100\",\"status\":\"S\"}", Flight.class);
        Flight untimedToo = Json.getGson().fromJson("{\"flightNumber\":\"100\",\"status\":\"S\"}", Flight.class);
        assertFalse(untimed.equals(timed));
        assertFalse(timed.equals(untimed));
        assertEquals(untimed, untimedToo);
        // List.contains calls untimed.equals on each element in turn, so it must pass over timed
        // and match untimedToo.
        assertTrue(Arrays.asList(timed, untimedToo).contains(untimed));
    }

    /** An airport name that carries no code in parentheses is its own name without the code. */
    @Test public void airportNamesWithNoCodeAreKeptWhole() {
        // A name with no parenthesised code is returned unchanged. The second parse shows that a
        // trailing " (YYC)" is removed together with the space before it.
        Flight flight = Json.getGson().fromJson("{\"flightNumber\":\"100\",\"departureAirportName\":\"Calgary\","
                + "\"arrivalAirportName\":\"Vancouver\"}", Flight.class);
        assertEquals("Calgary", flight.getDepartureAirportNameWithoutCode());
        assertEquals("Vancouver", flight.getArrivalAirportNameWithoutCode());
        flight = Json.getGson().fromJson("{\"flightNumber\":\"100\",\"departureAirportName\":\"Calgary International Airport (YYC)\","
                + "\"arrivalAirportName\":\"Vancouver International Airport (YVR)\"}", Flight.class);
        assertEquals("Calgary International Airport", flight.getDepartureAirportNameWithoutCode());
        assertEquals("Vancouver International Airport", flight.getArrivalAirportNameWithoutCode());
    }

    /** A late flight, its times as a flight status read gives them, with no status set. */
    static Flight lateFlightWithNoStatus() {
        // Both departure and arrival run 20 minutes past schedule: 07:00 against 07:20, and 09:00
        // against 09:20 UTC. The status field is left out.
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        DateTime departure = new DateTime(2030, 5, 1, 7, 0, DateTimeZone.UTC);
        return Json.getGson().fromJson("{\"flightNumber\":\"100\","
                + "\"scheduledGateDeparture\":\"" + departure.toString(pattern) + "\","
                + "\"actualGateDeparture\":\"" + departure.plusMinutes(20).toString(pattern) + "\","
                + "\"scheduledGateArrival\":\"" + departure.plusHours(2).toString(pattern) + "\","
                + "\"actualGateArrival\":\"" + departure.plusHours(2).plusMinutes(20).toString(pattern) + "\"}", Flight.class);
    }

    /** A late flight whose status is not yet known is neither active nor scheduled, so not shown as delayed. */
    @Test public void aLateFlightWithNoStatusIsNotShownAsDelayed() {
        Flight flight = lateFlightWithNoStatus();
        assertTrue(flight.isArrivalDelayed());
        assertTrue(flight.isDepartureDelayed());
        // The raw delay checks are true, but the status-gated ones stay false until a status is
        // set.
        assertFalse(flight.isActiveOrScheduledArrivalDelayed());
        assertFalse(flight.isScheduledDepartureDelayed());
        // With SCHEDULED set, both status-gated checks turn true for the same times.
        flight.setStatus(Flight.SCHEDULED);
        assertTrue(flight.isActiveOrScheduledArrivalDelayed());
        assertTrue(flight.isScheduledDepartureDelayed());
    }
}
