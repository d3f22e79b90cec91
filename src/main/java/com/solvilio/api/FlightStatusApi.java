/*
 * Retrofit service for flight status lookups by flight number; both arguments become query
 * parameters, and Retrofit omits a parameter passed as null.
 */
package com.solvilio.api;

import com.solvilio.model.flightstatus.FlightStatusDayList;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FlightStatusApi {

    @GET(value = "flight-status/v1/flightSearch")
    Observable<FlightStatusDayList> getAirportFlightDetails(
            @Query("flightNumber") final String flightNumber,
            @Query("depOrArv") final String depOrArv);
}
