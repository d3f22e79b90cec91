/*
 * Drives the app's bookingTrip channel on the cached engine as Dart calls it: recent searches are
 * saved as JSON strings, listed newest first with city names, and deleted. A list stored under an
 * older key and format is converted when it is first read. Each test starts with BookingService's
 * in-memory list set to null, so that a list another test left in that singleton does not carry
 * over.
 */
package com.solvilio;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvilio.service.BookingService;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recent searches through the app's bookingTrip channel, as Dart does. */
@RunWith(RobolectricTestRunner.class)
public class BookingServiceTest {
    private static final String CHANNEL = "com.solvilio/bookingTrip";

    @Before public void freshProcess() {
        BookingService.INSTANCE.recentTrips = null;
    }

    /**
     * Builds the arguments as Dart sends them: a map with one key, "bookingTrip", whose value is a
     * JSON string. The departing date is always ten days ahead at midnight, so it is in the future
     * on any run day; only created differs between the searches a test makes.
     */
    static Map<String, Object> search(String type, String from, String to, int adults, DateTime created) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        // The pattern's Z writes the zone offset, for example +0000, so the created times of
        // different searches compare correctly.
        String json = "{\"created\":\"" + created.toString(pattern) + "\",\"bookingType\":\"" + type + "\",\"adults\":" + adults
                + ",\"segments\":[{\"originCity\":\"" + from + "\",\"destinationCity\":\"" + to + "\",\"departingDate\":\""
                + DateTime.now().plusDays(10).withTimeAtStartOfDay().toString(pattern) + "\"}]}";
        Map<String, Object> args = new HashMap<>();
        args.put("bookingTrip", json);
        return args;
    }

    private static PluginChannels.Reply call(String method, Object args) {
        // Uses the engine that the Application caches under this key at start, the one the
        // channels are registered on.
        return PluginChannels.call(FlutterEngineCache.getInstance().get("solvilioFlutterEngine"), CHANNEL, method, args);
    }

    /**
     * Fails at once on an error reply, then reads the reply's value, a JSON array in string form.
     */
    private static JsonArray searches() {
        PluginChannels.Reply reply = call("getRecentSearches", null);
        assertEquals(null, reply.code);
        return JsonParser.parseString((String) reply.value).getAsJsonArray();
    }

    @Test public void savesListsAndDeletesARecentSearch() {
        Map<String, Object> search = search("ONE_WAY", "YYC", "YVR", 2, DateTime.now());
        assertEquals(true, call("saveRecentSearch", search).done);

        JsonArray list = searches();
        assertEquals(1, list.size());
        JsonObject trip = list.get(0).getAsJsonObject();
        // The service turns the airport codes into city and province names; here YYC becomes
        // Calgary and YVR becomes Vancouver.
        assertEquals("Calgary, AB", trip.get("originCityProvince").getAsString());
        assertEquals("Vancouver, BC", trip.get("destinationCityProvince").getAsString());
        assertEquals(2, trip.get("adults").getAsInt());

        // The delete call is given the same arguments as the save.
        assertEquals(true, call("deleteRecentSearch", search).done);
        assertEquals(0, searches().size());
    }

    @Test public void keepsTheThreeNewestSearchesOnceEachToServedAirports() {
        DateTime now = DateTime.now();
        // Searches by age: LHR 1h, LAX 2h, YYZ 3h, YVR 4h and 5h, XXX 6h. Newest first, the list
        // stops after three: LHR, LAX, YYZ, so neither YVR search is listed.
        call("saveRecentSearch", search("ONE_WAY", "YYC", "YVR", 1, now.minusHours(5)));
        call("saveRecentSearch", search("ONE_WAY", "YYC", "YVR", 1, now.minusHours(4)));
        call("saveRecentSearch", search("ROUND_TRIP", "YYC", "YYZ", 1, now.minusHours(3)));
        call("saveRecentSearch", search("ONE_WAY", "YYC", "LAX", 1, now.minusHours(2)));
        call("saveRecentSearch", search("ONE_WAY", "YVR", "LHR", 1, now.minusHours(1)));
        // an airport the airline doesn't serve is kept but not offered
        call("saveRecentSearch", search("ONE_WAY", "YYC", "XXX", 1, now.minusHours(6)));

        JsonArray list = searches();
        assertEquals(3, list.size());
        // A city outside Canada and the US is shown without a province part.
        assertEquals("London", list.get(0).getAsJsonObject().get("destinationCityProvince").getAsString());
        assertEquals("Los Angeles, CA", list.get(1).getAsJsonObject().get("destinationCityProvince").getAsString());
        assertEquals("Toronto, ON", list.get(2).getAsJsonObject().get("destinationCityProvince").getAsString());
    }

    @Test public void convertsSearchesKeptByTheOlderAppVersion() {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        String from = DateTime.now().plusDays(5).withTimeAtStartOfDay().toString(pattern);
        // The older format has originAirport, destinationAirport and fromDate, no bookingType, and
        // is stored under RECENT_SEARCHES.
        shared.app.data.storage.KeyValueStore.INSTANCE.put("RECENT_SEARCHES", "[{\"originAirport\":\"YYC\",\"destinationAirport\":\"YYZ\","
                + "\"fromDate\":\"" + from + "\",\"adults\":2,\"created\":\"" + DateTime.now().toString(pattern) + "\"}]");

        JsonArray list = searches();
        assertEquals(1, list.size());
        assertEquals("ONE_WAY", list.get(0).getAsJsonObject().get("bookingType").getAsString());
        assertEquals("Toronto, ON", list.get(0).getAsJsonObject().get("destinationCityProvince").getAsString());
        // After the list is read, the old key is gone, so the conversion runs only once.
        assertEquals(null, shared.app.data.storage.KeyValueStore.INSTANCE.get("RECENT_SEARCHES"));
    }
}
