/*
 * Retrofit service fetching two value lists, home airports and countries, each filtered to active
 * entries by a fixed query.
 */
package com.solvilio.api;

import com.solvilio.model.ListOfValues;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ListOfValuesApi {
    @GET(value = "lov/WJ_HOME_AIRPORT?active=Y")
    Observable<ListOfValues> getHomeAirport();

    @GET(value = "lov/COUNTRY?active=Y")
    Observable<ListOfValues> getCountries();
}
