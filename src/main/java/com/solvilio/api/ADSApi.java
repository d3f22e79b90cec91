package com.solvilio.api;

import com.solvilio.model.AirportData;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The airport data service: the airports the airline serves.
 */
public interface ADSApi {
    @GET(value = "airports")
    Observable<AirportData> getAirports();
}
