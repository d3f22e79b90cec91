package app.common.core;

import com.google.gson.reflect.TypeToken;
import com.solvilio.data.json.Json;
import com.solvilio.model.Flight;
import com.solvilio.model.SavedFlight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import shared.app.data.storage.KeyValueStore;

/**
 * The flights whose status the user follows, kept on the device. The list is loaded on first use;
 * callers change savedFlights and then call save.
 */
public final class TrackedFlights {
    public static final TrackedFlights instance = new TrackedFlights();
    public static int maxTrackedFlights = 10;
    static final String KEY = "TRACKED_FLIGHTS";

    public List<SavedFlight> savedFlights;

    /**
     * The tracked flights, without those that no longer fall on yesterday, today or tomorrow; a
     * pruned list is saved at once.
     */
    public List<SavedFlight> getSavedFlights() {
        if (savedFlights == null) {
            String json = KeyValueStore.INSTANCE.get(KEY);
            savedFlights = json == null ? new ArrayList<>()
                    : Json.getGson().fromJson(json, new TypeToken<ArrayList<SavedFlight>>() { }.getType());
        }
        boolean pruned = false;
        for (Iterator<SavedFlight> it = savedFlights.iterator(); it.hasNext(); ) {
            if (it.next().isExpired()) {
                it.remove();
                pruned = true;
            }
        }
        if (pruned) {
            save();
        }
        return savedFlights;
    }

    public boolean isTracked(Flight flight) {
        for (SavedFlight sf : getSavedFlights()) {
            if (flight.equals(sf.getFlight())) {
                return true;
            }
        }
        return false;
    }

    public void untrack(Flight flight) {
        List<SavedFlight> flights = getSavedFlights();
        for (Iterator<SavedFlight> it = flights.iterator(); it.hasNext(); ) {
            if (flight.equals(it.next().getFlight())) {
                it.remove();
            }
        }
        save();
    }

    public void save() {
        KeyValueStore.INSTANCE.put(KEY, Json.getGson().toJson(savedFlights));
    }

    /**
     * Orders by the date each flight is tracked for, earliest first.
     */
    public static int compare(SavedFlight a, SavedFlight b) {
        return a.getForDate().compareTo(b.getForDate());
    }
}
