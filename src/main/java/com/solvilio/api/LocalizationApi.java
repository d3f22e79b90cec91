/*
 * Retrofit service that downloads the locale mapping JSON with one parameterless GET.
 */
package com.solvilio.api;

import com.solvilio.model.LocalizationMapping;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LocalizationApi {
    @GET(value = "ListOfValues/v3/i18n/localeMapping.json")
    Observable<LocalizationMapping> getLocaleMapping();
}
