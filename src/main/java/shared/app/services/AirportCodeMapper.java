/*
 * An RxJava map function from an airport to its code, shared as one instance because it keeps no
 * state.
 */
package shared.app.services;

import com.solvilio.model.Airport;

import io.reactivex.functions.Function;

/**
 * An airport's code.
 */
public final class AirportCodeMapper implements Function<Airport, String> {
    public static final AirportCodeMapper INSTANCE = new AirportCodeMapper();

    @Override
    public String apply(Airport airport) {
        return airport.getCode();
    }
}
