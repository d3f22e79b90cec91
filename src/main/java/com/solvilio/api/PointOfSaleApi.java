/*
 * Retrofit service for country currency data; the leading slash resolves the path from the host
 * root.
 */
package com.solvilio.api;

import com.solvilio.model.CountryCurrencyData;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface PointOfSaleApi {
    @GET(value = "/pointofsale/pcc/all")
    Observable<CountryCurrencyData> getCountryCurrencies();
}
