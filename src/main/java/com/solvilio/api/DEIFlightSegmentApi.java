/*
 * Retrofit service that posts a list of flight-segment service requests in one body and returns a
 * single combined result.
 */
package com.solvilio.api;

import com.solvilio.model.FlightServicesRequest;
import com.solvilio.model.FlightServicesResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DEIFlightSegmentApi {

    @POST(value = "flight-segments/services")
    Observable<FlightServicesResult> getFlightServices(
            @Body final List<FlightServicesRequest> request);
}
