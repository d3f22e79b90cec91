package com.solvilio.api;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The in-flight menu service: the URL of the menu for a flight.
 */
public interface InflightMenuApi {
    @GET(value = "menu")
    Observable<String> inflightMenu(
        @Query("locale") String locale,
        @Query("flightNumber") String flightNumber,
        @Query("departure") String departureAirportCode);
}
