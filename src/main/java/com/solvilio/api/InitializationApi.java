/*
 * Retrofit service for startup data: the app configuration, and the version state, where the fixed
 * platform=android query is joined by the version code parameter.
 */
package com.solvilio.api;

import com.solvilio.data.config.Config;
import com.solvilio.model.AppVersionStateModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface InitializationApi {
    @GET(value = "nativeapp/appConfiguration")
    Observable<Config> getAppConfiguration();

    @GET(value = "nativeapp/appVersionState?platform=android")
    Observable<AppVersionStateModel> getVersionState(@Query("version") final int versionCode);
}
