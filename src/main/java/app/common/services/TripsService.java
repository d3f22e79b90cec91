package app.common.services;

import com.google.gson.reflect.TypeToken;
import com.solvilio.api.ApiClient;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.FailureResult;
import com.solvilio.data.json.Json;
import com.solvilio.event.trips.TripAddedEvent;
import com.solvilio.model.trip.Trip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import kotlin.Pair;
import retrofit2.HttpException;
import shared.app.data.storage.KeyValueStore;

/**
 * The trips the user has added, kept on the device and looked up by PNR and last name from the
 * trip service.
 */
public final class TripsService {
    static final String TRIPS_KEY = "TRIPS";
    static final String LAST_NAME_KEY = "TRIPS_LAST_NAME";
    private static final TripsService instance = new TripsService();

    private List<Trip> trips;

    public static TripsService getInstance() {
        return instance;
    }

    public synchronized List<Trip> getTrips() {
        if (trips == null) {
            String json = KeyValueStore.INSTANCE.get(TRIPS_KEY);
            trips = json == null ? new ArrayList<>() : Json.getGson().fromJson(json, new TypeToken<ArrayList<Trip>>() { }.getType());
        }
        return trips;
    }

    /** The trips that have a flight open for check-in. */
    public List<Trip> getTripsForCheckIn() {
        List<Trip> result = new ArrayList<>();
        for (Trip trip : getTrips()) {
            if (trip.getFirstCheckInOD() != null) {
                result.add(trip);
            }
        }
        return result;
    }

    public Trip getTrip(String pnr) {
        for (Trip trip : getTrips()) {
            if (trip.getPnr().equals(pnr)) {
                return trip;
            }
        }
        return null;
    }

    /** The last name the latest trip was added with. */
    public String getCachedLastName() {
        return KeyValueStore.INSTANCE.get(LAST_NAME_KEY);
    }

    /**
     * Looks the trip up and keeps it (replacing an older copy): true, or false with the failure.
     */
    public Observable<Pair<Boolean, FailureResult>> addTrip(String pnr, String lastName) {
        return Observable.defer(() -> ApiClient.getInstance().getTripsApi().getTrip(pnr, lastName))
                .map(trip -> {
                    store(trip);
                    KeyValueStore.INSTANCE.put(LAST_NAME_KEY, lastName);
                    EventBusWrapper.bus.post(new TripAddedEvent());
                    return new Pair<Boolean, FailureResult>(true, null);
                })
                .onErrorReturn(error -> new Pair<>(false, failureOf(error)));
    }

    public synchronized void removeTrip(Trip trip) {
        getTrips().remove(trip);
        save();
    }

    public void restoreTrip(Trip trip) {
        store(trip);
    }

    /**
     * Fetches each kept trip again under its first guest's last name; each fresh copy replaces the
     * kept one and is emitted.
     */
    public Observable<Trip> refreshTrips() {
        return Observable.fromIterable(new ArrayList<>(getTrips()))
                .concatMap(trip -> ApiClient.getInstance().getTripsApi().getTrip(trip.getPnr(), trip.getGuests().get(0).getLastName()))
                .doOnNext(this::store);
    }

    private synchronized void store(Trip trip) {
        List<Trip> list = getTrips();
        list.remove(trip);
        list.add(trip);
        save();
    }

    private void save() {
        KeyValueStore.INSTANCE.put(TRIPS_KEY, Json.getGson().toJson(trips));
    }

    private static FailureResult failureOf(Throwable error) {
        if (error instanceof HttpException) {
            return new FailureResult(((HttpException) error).code());
        }
        return new FailureResult(error instanceof IOException ? FailureResult.FailureType.NETWORK_UNAVAILABLE
                : FailureResult.FailureType.UNKNOWN, String.valueOf(error.getMessage()));
    }
}
