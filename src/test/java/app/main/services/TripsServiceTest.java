package app.main.services;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.solvilio.Start;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.event.navigation.NavigateToAddATripEvent;
import com.solvilio.event.trips.FindAndSaveTripFailureEvent;
import com.solvilio.event.trips.RefreshTripEvent;
import com.solvilio.event.trips.SaveTripEvent;
import com.solvilio.event.trips.TripsRefreshedEvent;
import com.solvilio.model.trip.Trip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shared.app.data.storage.KeyValueStore;

/** The trips service as the trip screens and the launcher use it, on the airline's trip service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripsServiceTest {
    private final List<Object> heard = new ArrayList<>();

    @Subscribe public void on(TripsRefreshedEvent event) { heard.add(event); }

    @Subscribe public void on(FindAndSaveTripFailureEvent event) { heard.add(event); }

    /** A trip renamed on its screen keeps its name when it is fetched again from the trip service. */
    @Test public void renamedTripKeepsItsNameWhenRefreshed() throws Exception {
        Start.airline();
        TripsService trips = TripsService.getInstance();
        assertTrue(trips.addTrip("QRS456", "Tremblay").blockingFirst().getFirst());
        Trip trip = trips.getTrip("QRS456");
        trip.setName("Ski week");
        EventBusWrapper.bus.register(this);
        EventBusWrapper.bus.post(new SaveTripEvent(trip));
        EventBusWrapper.bus.post(new RefreshTripEvent("QRS456", true));
        await(() -> !heard.isEmpty());
        EventBusWrapper.bus.unregister(this);

        assertNull(((TripsRefreshedEvent) heard.get(0)).getFailureResult());
        assertTrue(trip != trips.getTrip("QRS456"));
        assertEquals("Ski week", trips.getTrip("QRS456").getName());
        boolean kept = false;
        for (com.google.gson.JsonElement t : JsonParser.parseString(KeyValueStore.INSTANCE.get("TRIPS")).getAsJsonArray()) {
            kept |= t.getAsJsonObject().get("pnr").getAsString().equals("QRS456") && t.getAsJsonObject().get("name").getAsString().equals("Ski week");
        }
        assertTrue(kept);
        trips.removeTrip(trips.getTrip("QRS456"));
    }

    /** The launcher's add-trip link adds its booking; one the trip service doesn't know is told on screen. */
    @Test public void addTripLinkAddsTheBookingOrTellsWhyItCant() throws Exception {
        Start.airline();
        Activity origin = Robolectric.buildActivity(Activity.class).setup().get();
        TripsService trips = TripsService.getInstance();
        EventBusWrapper.bus.register(this);
        EventBusWrapper.bus.post(new NavigateToAddATripEvent(origin, null, "TUV789", "Haddad"));
        await(() -> trips.getTrip("TUV789") != null);

        EventBusWrapper.bus.post(new NavigateToAddATripEvent(origin, null, "ZZZ999", "Haddad"));
        await(() -> !heard.isEmpty());
        EventBusWrapper.bus.unregister(this);
        assertEquals(Integer.valueOf(404), ((FindAndSaveTripFailureEvent) heard.get(0)).getFailureResult().getHttpStatus());
        assertNull(trips.getTrip("ZZZ999"));
        assertTrue(ShadowToast.showedToast(origin.getString(com.solvilio.R.string.service_failure_message)));
        trips.removeTrip(trips.getTrip("TUV789"));
    }
}
