package shared.app.services;

import com.solvilio.api.ApiClient;
import com.solvilio.data.json.Json;
import com.solvilio.model.Airport;
import com.solvilio.model.AirportData;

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
}
