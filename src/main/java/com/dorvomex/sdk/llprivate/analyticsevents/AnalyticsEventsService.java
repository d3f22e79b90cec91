/*
 * Retrofit interface for a POST whose full address, headers and body are all supplied at call
 * time.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AnalyticsEventsService {
    @POST()
    Object postEvents(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestBody events,
            Continuation<? super Response<Void>> continuation
    );
}
