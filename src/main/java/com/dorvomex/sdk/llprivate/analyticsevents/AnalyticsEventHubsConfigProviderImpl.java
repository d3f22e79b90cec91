/*
 * Requests an AnalyticsEventHubsConfig for an account and analytics scope by building a Retrofit
 * client on a fixed credentials endpoint and calling AnalyticsEventHubsConfigService.
 */
package com.dorvomex.sdk.llprivate.analyticsevents;

import com.dorvomex.sdk.llprivate.LLUtilKt;

import kotlin.coroutines.Continuation;

import retrofit2.Retrofit;

public final class AnalyticsEventHubsConfigProviderImpl implements AnalyticsEventHubsConfigProvider {

    @Override
    public Object getEventHubsConfig(
            String accountId,
            String analyticsScope,
            Continuation<? super AnalyticsEventHubsConfig> continuation
    ) {

        // A new client is built on every call; the base URL is a literal, not taken from llConfig.
        Retrofit.Builder retrofitBuilder = LLUtilKt.configureRetrofit("https://rest.venue-maps.example/v3/azureServicebusCredentials/");
        Retrofit retrofit = retrofitBuilder.build();

        AnalyticsEventHubsConfigService analyticsEventsService =
                retrofit.create(AnalyticsEventHubsConfigService.class);

        // accountId and analyticsScope are passed unchanged, and the continuation lets the call
        // suspend.
        return analyticsEventsService.getEventHubsConfig(accountId, analyticsScope, continuation);
    }
}
