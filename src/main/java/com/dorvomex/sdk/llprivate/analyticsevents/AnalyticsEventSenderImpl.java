/*
 * Posts a request body of analytics events with caller-supplied headers through
 * AnalyticsEventsService and returns the raw Retrofit Response.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import com.dorvomex.sdk.llprivate.LLUtilKt;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public final class AnalyticsEventSenderImpl implements AnalyticsEventSender {

    @Override
    public Object postEvents(
            String sasToken,
            Map<String, String> headers,
            RequestBody requestBody,
            Continuation<? super Response<Void>> continuation
    ) {

        // The base URL only satisfies the builder. sasToken binds to the service's @Url parameter,
        // and Retrofit lets that parameter override the base URL.
        Retrofit.Builder retrofitBuilder = LLUtilKt.configureRetrofit("https://www.lighting-vendor.example/");
        Retrofit retrofit = retrofitBuilder.build();

        AnalyticsEventsService analyticsEventsService =
                retrofit.create(AnalyticsEventsService.class);

        // The Response is returned without checking its status, so callers have to inspect success
        // themselves.
        return analyticsEventsService.postEvents(sasToken, headers, requestBody, continuation);
    }
}
