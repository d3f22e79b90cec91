/*
 * Declares Retrofit GET calls for retail fare data: the list of origin codes, paged deal listings
 * that can be narrowed by region and travel period, low prices for several routes and dates in one
 * request, and pricing details for one route and date. Each call returns an RxJava Observable that
 * emits the parsed response body.
 */
package com.solvilio.api;

import com.solvilio.model.DailyLowPriceResult;
import com.solvilio.model.retail.Deals;
import com.solvilio.model.retail.PricingDetails;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetailApi {
    @GET("origins")
    Observable<String[]> getOrigins();
    /**
     * The varargs region codes become one repeated region parameter per code, e.g.
     * region=A&region=B; passing no codes adds no region parameter.
     */
    @GET("sweetdeals")
    Observable<Deals> getDeals(
        @Query("sourceCountryCode") String sourceCountryCode,
        @Query("origin") String originAirportCode,
        @Query("page") int page,
        @Query("pagesize") int pageSize,
        @Query("region") String... regionCodes
    );

    /**
     * Hits the same sweetdeals endpoint as getDeals plus a travelperiod parameter; Retrofit omits
     * a null query value, so a null travelPeriod sends the same query as getDeals.
     */
    @GET("sweetdeals")
    Observable<Deals> getDealsForTravelPeriod(
        @Query("sourceCountryCode") String sourceCountryCode,
        @Query("origin") String originAirportCode,
        @Query("page") int page,
        @Query("pagesize") int pageSize,
        @Query("travelperiod") String travelPeriod,
        @Query("region") String... regionCodes
    );


    /**
     * Each list is sent as a repeated query parameter in list order, e.g. airportCodes [A, B]
     * gives origin=A&origin=B, while the country code is sent once.
     */
    @GET("multipleDailyLowPrice")
    Observable<List<DailyLowPriceResult>> getMultipleDailyLowPrice(
        @Query("origin") List<String> airportCodes,
        @Query("destination") List<String> regionCodes,
        @Query("originDate") List<String> originDates,
        @Query("returnDate") List<String> returnDates,
        @Query("sourceCountryCode") String originCountryCode,
        @Query("numberOfPassengers") List<Integer> anticipatedPassengers
    );

    /**
     * Boolean flags go out as the text true or false, and the passenger count as decimal text.
     */
    @GET("pricingDetails")
    Observable<List<PricingDetails>> getPricingDetails(
        @Query("origin") String departureAirportCode,
        @Query("destination") String itineraryAirportCode,
        @Query("date") String departureDate,
        @Query("oneWay") boolean oneWay,
        @Query("numberOfPassengers") int numberOfPassengers,
        @Query("excludeOa") boolean shouldExcludeOpenAirlines,
        @Query("nonstop") boolean isNonstop,
        @Query("sourceCountryCode") String originCountryCode);
}
