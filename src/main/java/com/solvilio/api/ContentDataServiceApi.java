/*
 * Retrofit service that loads tax label content for one language, placing the language code into
 * the JSON file path.
 */
package com.solvilio.api;

import com.solvilio.model.content.ContentDataMap;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ContentDataServiceApi {
    @Headers("Accept: application/json")
    @GET("assets/i18n/tax-labels/{language}.json")
    Observable<ContentDataMap> taxLabels(@Path("language") final String lang);
}
