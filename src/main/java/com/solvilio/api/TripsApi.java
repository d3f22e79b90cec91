/*
 * Looks up a trip by pnr and last name, and always sends includeStandby and eligibility as true.
 */
package com.solvilio.api;

import com.solvilio.model.trip.Trip;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TripsApi {
    @GET("triplookup/itinerary?includeStandby=true&eligibility=true")
    Observable<Trip> getTrip(
        @Query("pnr") String pnr,
        @Query("lastname") String lastName);
}
