/*
 * Retrofit service with three parameterless GETs that return contact information for flights,
 * vacations and baggage, one path each.
 */
package com.solvilio.api;

import com.solvilio.model.ContactInformation;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface NativeAppServicesApi {
    @GET(value = "nativeapp/phonenumber/flight")
    Observable<ContactInformation> getFlightContactInfo();

    @GET(value = "nativeapp/phonenumber/vacation")
    Observable<ContactInformation> getVacationContactInfo();

    @GET(value = "nativeapp/phonenumber/baggage")
    Observable<ContactInformation> getBaggageContactInfo();
}
