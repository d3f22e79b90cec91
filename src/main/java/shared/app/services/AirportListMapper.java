package shared.app.services;

import com.solvilio.model.Airport;
import com.solvilio.model.AirportData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Function;

/**
 * The airports of an airport data answer, as a list (empty when it has none).
 */
public final class AirportListMapper implements Function<AirportData, List<Airport>> {
    public static final AirportListMapper INSTANCE = new AirportListMapper();

    @Override
    public List<Airport> apply(AirportData data) {
        return data.getAirports() == null ? Collections.emptyList() : Arrays.asList(data.getAirports());
    }
}
