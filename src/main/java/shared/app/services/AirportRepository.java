package shared.app.services;

import com.solvilio.api.ApiClient;
import com.solvilio.data.json.Json;
import com.solvilio.model.Airport;
import com.solvilio.model.AirportData;
import com.solvilio.model.SeasonalityData;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.solvilio.ApplicationContext;

import java.util.LinkedHashMap;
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
}
