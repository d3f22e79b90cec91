package shared.app.services;

import com.solvilio.api.ApiClient;
import com.solvilio.data.json.Json;
import com.solvilio.model.Airport;
import com.solvilio.model.AirportData;
import com.solvilio.model.SeasonalityData;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.solvilio.ApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.platform.AssetReader;
import io.reactivex.Observable;

/**
 * The airports the airline serves, from the airport data service, or from the list the app ships
 * with when the service can't be reached. The first answer is kept for the rest of the process.
 */
public final class AirportRepository {
    static final String AIRPORTS_ASSET = "airports.json";
    /** The routes the airline flies, as the app ships them. */
    static final String SEASONALITY_ASSET = "seasonality.json";
    private static final String RECENT_AIRPORTS = "recent_airports";
    private static final String RECENT_ORIGINS = "origins";
    private static final String RECENT_DESTINATIONS = "destinations";
    private static final AirportRepository instance = new AirportRepository();

    private Observable<AirportData> ads1;

    public static AirportRepository getInstance() {
        return instance;
    }

    public synchronized Observable<AirportData> getAds1Rx() {
        if (ads1 == null) {
            ads1 = Observable.defer(() -> ApiClient.getInstance().getAdsApi().getAirports())
                    .onErrorResumeNext(Observable.fromCallable(() ->
                            Json.getGson().fromJson(AssetReader.INSTANCE.readAsset(AIRPORTS_ASSET), AirportData.class)))
                    .cacheWithInitialCapacity(1);
        }
        return ads1;
    }

    /** The served airports by code. */
    public Observable<Map<String, Airport>> getAirportMap() {
        return getAds1Rx().map(AirportListMapper.INSTANCE).map(airports -> {
            Map<String, Airport> map = new LinkedHashMap<>();
            for (Airport airport : airports) {
                map.put(airport.getCode(), airport);
            }
            return map;
        });
    }

    public Observable<SeasonalityData> getSeasonalityData() {
        return Observable.fromCallable(() ->
                Json.getGson().fromJson(AssetReader.INSTANCE.readAsset(SEASONALITY_ASSET), SeasonalityData.class));
    }

    /**
     * The served airport closest to the device's last known position; nothing when the app may
     * not read the position or the device has none.
     */
    public Observable<String> getNearestAirportCode() {
        Context context = ApplicationContext.getContext();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Observable.empty();
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = null;
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (here == null || known.getTime() > here.getTime())) {
                here = known;
            }
        }
        if (here == null) {
            return Observable.empty();
        }
        final Location position = here;
        return getAirportMap().flatMap(airports -> {
            Airport nearest = null;
            for (Airport airport : airports.values()) {
                if (nearest == null || position.distanceTo(airport.getLocation()) < position.distanceTo(nearest.getLocation())) {
                    nearest = airport;
                }
            }
            return nearest == null ? Observable.<String>empty() : Observable.just(nearest.getCode());
        });
    }
    /** All served airports by name; for deals, only the origins the retail service has deals from. */
    public Observable<List<Airport>> fetchAllAirports(boolean deals) {
        Observable<List<Airport>> all = getAirportMap().map(airports -> sortedByName(airports.values()));
        if (!deals) {
            return all;
        }
        return Observable.zip(all, ApiClient.getInstance().getRetailApi().getOrigins(), (airports, origins) -> {
            List<String> codes = Arrays.asList(origins);
            List<Airport> result = new ArrayList<>();
            for (Airport airport : airports) {
                if (codes.contains(airport.getCode())) {
                    result.add(airport);
                }
            }
            return result;
        });
    }

    /** The served airports whose name, city or code holds the query. */
    public Observable<List<Airport>> searchByQuery(String query) {
        return fetchAllAirports(false).map(airports -> {
            List<Airport> result = new ArrayList<>();
            for (Airport airport : airports) {
                if (matches(airport, query)) {
                    result.add(airport);
                }
            }
            return result;
        });
    }

    /** Whether the airport's name or city holds the query, or its code is the query (any case). */
    public static boolean matches(Airport airport, String query) {
        String text = query.trim().toLowerCase(Locale.ROOT);
        return airport.getName().toLowerCase(Locale.ROOT).contains(text)
                || (airport.getCity() != null && airport.getCity().toLowerCase(Locale.ROOT).contains(text))
                || airport.getCode().equalsIgnoreCase(text);
    }

    /** The served airports the airline flies to from the origin (the seasonality routes). */
    public Observable<List<Airport>> updateAirportsByNeighbours(String originCode) {
        return Observable.zip(fetchAllAirports(false), getSeasonalityData(), (airports, routes) -> {
            List<Airport> result = new ArrayList<>();
            for (Airport airport : airports) {
                if (routes.isValidRoute(originCode, airport.getCode())) {
                    result.add(airport);
                }
            }
            return result;
        });
    }

    /** The airports nearest first, each with its distance from the location. */
    public List<Airport> sortAirportByDistance(List<Airport> airports, Location location) {
        List<Airport> result = new ArrayList<>(airports);
        for (Airport airport : result) {
            airport.setDistanceFromCurrentLocation(location.distanceTo(airport.getLocation()));
        }
        result.sort((a, b) -> Float.compare(a.getDistanceFromCurrentLocation(), b.getDistanceFromCurrentLocation()));
        return result;
    }

    /** The origins chosen before, the latest first. */
    public List<Airport> getFavoriteAirportList() {
        return readRecent(RECENT_ORIGINS);
    }

    /** The destinations chosen before, the latest first. */
    public List<Airport> getFavoriteDestinationAirportList() {
        return readRecent(RECENT_DESTINATIONS);
    }

    public void saveToRecentAirportsList(Airport airport) {
        saveRecent(RECENT_ORIGINS, airport);
    }

    public void saveToRecentDestinationAirportsList(Airport airport) {
        saveRecent(RECENT_DESTINATIONS, airport);
    }

    private static List<Airport> sortedByName(Collection<Airport> airports) {
        List<Airport> result = new ArrayList<>(airports);
        Collections.sort(result);
        return result;
    }

    private static SharedPreferences recentAirports() {
        return ApplicationContext.getContext().getSharedPreferences(RECENT_AIRPORTS, Context.MODE_PRIVATE);
    }

    private List<Airport> readRecent(String key) {
        Airport[] airports = Json.getGson().fromJson(recentAirports().getString(key, "[]"), Airport[].class);
        return new ArrayList<>(Arrays.asList(airports));
    }

    private void saveRecent(String key, Airport airport) {
        List<Airport> airports = readRecent(key);
        airports.remove(airport);
        airports.add(0, airport);
        recentAirports().edit().putString(key, Json.getGson().toJson(airports)).apply();
    }
}
