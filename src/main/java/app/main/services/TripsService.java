package app.main.services;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.solvilio.api.ApiClient;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.FailureResult;
import com.solvilio.data.config.ConfigurationManager;
import com.solvilio.data.json.Json;
import com.solvilio.event.navigation.NavigateToAddATripEvent;
import com.solvilio.event.trips.FindAndSaveTripFailureEvent;
import com.solvilio.event.trips.LoadTripEvent;
import com.solvilio.event.trips.RefreshTripEvent;
import com.solvilio.event.trips.RefreshTripForCheckinEvent;
import com.solvilio.event.trips.SaveTripEvent;
import com.solvilio.event.trips.TripAddedEvent;
import com.solvilio.event.trips.TripLoadedEvent;
import com.solvilio.event.trips.TripNotFoundEvent;
import com.solvilio.event.trips.TripsRefreshedEvent;
import com.solvilio.model.trip.ManageTripServiceInfo;
import com.solvilio.model.trip.OriginDestination;
import com.solvilio.model.trip.Segment;
import com.solvilio.model.trip.Trip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.ui.messages.ErrorDialogs;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.ISODateTimeFormat;
import retrofit2.HttpException;
import shared.app.data.storage.KeyValueStore;

/**
 * The trips the user has added, kept on the device and looked up by PNR and last name from the
 * trip service. The trip screens ask for them with the trip events, which it answers from its
 * creation on.
 */
public final class TripsService {
    static final String TRIPS_KEY = "TRIPS";
    static final String LAST_NAME_KEY = "TRIPS_LAST_NAME";
    static final String REFRESHED_KEY = "TRIPS_REFRESHED";
    private static final TripsService instance = new TripsService();

    private final TripStore tripStore = new TripStore();
    private List<Trip> trips;

    private TripsService() {
        EventBusWrapper.bus.register(this);
    }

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
    public synchronized List<Trip> getTripsForCheckIn() {
        List<Trip> result = new ArrayList<>();
        for (Trip trip : getTrips()) {
            if (trip.getFirstCheckInOD() != null) {
                result.add(trip);
            }
        }
        return result;
    }

    public synchronized Trip getTrip(String pnr) {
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
        return lookupTrip(pnr, lastName)
                .map(trip -> {
                    KeyValueStore.INSTANCE.put(LAST_NAME_KEY, lastName);
                    EventBusWrapper.bus.post(new TripAddedEvent());
                    return new Pair<Boolean, FailureResult>(true, null);
                })
                .onErrorReturn(error -> new Pair<>(false, failureOf(error)));
    }

    /** Fetches a booking from the trip service and keeps it. */
    public Observable<Trip> lookupTrip(String pnr, String lastName) {
        return Observable.defer(() -> ApiClient.getInstance().getTripsApi().getTrip(pnr, lastName)).doOnNext(this::keep);
    }

    /** The kept trip that has the flight of a push notification: its number, departure and airport. */
    public synchronized Trip findTrip(String flightNumber, DateTime scheduledDeparture, String departureAirportCode) {
        for (Trip trip : getTrips()) {
            for (OriginDestination od : trip.getOriginDestinations()) {
                for (Segment segment : od.getFlightSegments()) {
                    if (segment.isFlightNumber(flightNumber) && segment.getOriginAirportCode().equals(departureAirportCode)
                            && segment.getDepartureDateTime() != null && segment.getDepartureDateTime().isEqual(scheduledDeparture)) {
                        return trip;
                    }
                }
            }
        }
        return null;
    }

    public TripStore getTripStore() {
        return tripStore;
    }

    /** The web pages that manage a booking, as the configuration names them (a missing one is null). */
    public ManageTripServiceInfo getManageTripInfo() {
        ConfigurationManager config = ConfigurationManager.getInstance();
        return new ManageTripServiceInfo(config.getConfiguredUrl("manageTripsCancel"), config.getConfiguredUrl("manageTripsChange"),
                config.getConfiguredUrl("manageTripsSeats"), config.getConfiguredUrl("manageTripsGuests"));
    }

    /** A manage page of the trip: the page's URL with the booking's PNR and last name. */
    public Observable<String> fetch(Trip trip, String url) {
        return Observable.fromCallable(() -> withBooking(url, trip).build().toString());
    }

    /** The page that changes the trip, with the new dates of the legs that change (null keeps a leg). */
    public Observable<String> getChangeTripUrl(Trip trip, DateTime departureDate, DateTime returnDate) {
        return Observable.fromCallable(() -> {
            Uri.Builder url = withBooking(getManageTripInfo().getChangeUrl(), trip);
            if (departureDate != null) {
                url.appendQueryParameter("departureDate", ISODateTimeFormat.date().print(departureDate));
            }
            if (returnDate != null) {
                url.appendQueryParameter("returnDate", ISODateTimeFormat.date().print(returnDate));
            }
            return url.build().toString();
        });
    }

    public Observable<String> getCancelTripUrl(Trip trip) {
        return fetch(trip, getManageTripInfo().getCancelUrl());
    }

    /** The page that pays a held fare, or null when the configuration names none. */
    public String getHoldTheFarePaymentUrl(Trip trip) {
        String url = ConfigurationManager.getInstance().getConfiguredUrl("holdTheFarePayment");
        return url == null ? null : withBooking(url, trip).build().toString();
    }

    private static Uri.Builder withBooking(String url, Trip trip) {
        return Uri.parse(url).buildUpon().appendQueryParameter("pnr", trip.getPnr())
                .appendQueryParameter("lastName", trip.getGuests().get(0).getLastName());
    }

    /** The screen of a kept trip loads it. */
    @Subscribe
    public void onEvent(LoadTripEvent event) {
        Trip trip = getTrip(event.getPnr());
        EventBusWrapper.bus.post(trip == null ? new TripNotFoundEvent() : new TripLoadedEvent(trip));
    }

    /** A trip changed on its screen (its name) is kept so. */
    @Subscribe
    public void onEvent(SaveTripEvent event) {
        if (event.getTrip() != null) {
            store(event.getTrip());
        }
    }

    /** Fetches a kept trip again; its screen hears when the refresh ends, with its failure if any. */
    @Subscribe
    public void onEvent(RefreshTripEvent event) {
        Trip trip = getTrip(event.getPnr());
        if (trip == null) {
            EventBusWrapper.bus.post(new TripNotFoundEvent());
            return;
        }
        lookupTrip(trip.getPnr(), trip.getGuests().get(0).getLastName())
                .subscribeOn(Schedulers.io())
                .subscribe(fresh -> EventBusWrapper.bus.post(new TripsRefreshedEvent(event.shouldNotifyUser())), error -> {
                    trip.setLastUpdateFailed(new Date());
                    trip.setUpdateFailureHTTPCode(error instanceof HttpException ? ((HttpException) error).code() : null);
                    TripsRefreshedEvent refreshed = new TripsRefreshedEvent(event.shouldNotifyUser());
                    refreshed.setFailureResult(failureOf(error));
                    EventBusWrapper.bus.post(refreshed);
                });
    }

    /** A booking opened for check-in is looked up and kept; its screen loads it, or hears the failure. */
    @Subscribe
    public void onEvent(RefreshTripForCheckinEvent event) {
        lookupTrip(event.getPnr(), event.getLastName())
                .subscribeOn(Schedulers.io())
                .subscribe(trip -> EventBusWrapper.bus.post(new TripLoadedEvent(trip)),
                        error -> EventBusWrapper.bus.post(new FindAndSaveTripFailureEvent(failureOf(error))));
    }

    /**
     * The add-trip link (its PNR and last name) adds the booking; a booking that can't be added is
     * told on the screen that the link opened.
     */
    @Subscribe
    public void onEvent(NavigateToAddATripEvent event) {
        if (event.getPnr() == null || event.getName() == null) {
            return;
        }
        addTrip(event.getPnr(), event.getName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                    if (!added.getFirst()) {
                        EventBusWrapper.bus.post(new FindAndSaveTripFailureEvent(added.getSecond()));
                        ErrorDialogs.showFailure(event.getOrigin().getApplicationContext(), added.getSecond());
                    }
                });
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
                .concatMap(trip -> lookupTrip(trip.getPnr(), trip.getGuests().get(0).getLastName()))
                .doOnComplete(() -> KeyValueStore.INSTANCE.put(REFRESHED_KEY, String.valueOf(System.currentTimeMillis())));
    }

    /** A fresh copy of a booking replaces the kept one; the name the user gave it stays. */
    private synchronized void keep(Trip fresh) {
        Trip kept = getTrip(fresh.getPnr());
        if (kept != null && fresh.getName() == null) {
            fresh.setName(kept.getName());
        }
        fresh.setLastUpdateTime(new Date());
        store(fresh);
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

    /** The kept trips as a whole. */
    public final class TripStore {
        /** Whether kept trips were last refreshed longer ago than the given time (or never). */
        public boolean isStale(Duration maxAge) {
            if (getTrips().isEmpty()) {
                return false;
            }
            String refreshed = KeyValueStore.INSTANCE.get(REFRESHED_KEY);
            return refreshed == null || new Duration(Long.parseLong(refreshed), System.currentTimeMillis()).isLongerThan(maxAge);
        }
    }
}
