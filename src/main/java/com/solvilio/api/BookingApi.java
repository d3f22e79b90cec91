/*
 * Retrofit service for booking: a flight search and a trip verify call, each POSTing a serialized
 * request body and expecting a JSON reply.
 */
package com.solvilio.api;

import com.solvilio.model.nbook.search.FlightAvailability;
import com.solvilio.model.nbook.search.FlightSearchRequest;
import com.solvilio.model.nbook.verify.TripVerifyRequest;
import com.solvilio.model.nbook.verify.TripVerifyResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BookingApi {

    /**
     * The Accept header asks for JSON, and the relative path resolves against the Retrofit base
     * URL.
     */
    @Headers("Accept: application/json")
    @POST(value = "bookingservices/mobile/flightsearch")
    Observable<FlightAvailability> flightSearch(
            @Body FlightSearchRequest flightSearchRequest);

    @Headers("Accept: application/json")
    @POST(value = "bookingservices/mobile/verify")
    Observable<TripVerifyResult> verify(
            @Body TripVerifyRequest tripVerifyRequest);

}
