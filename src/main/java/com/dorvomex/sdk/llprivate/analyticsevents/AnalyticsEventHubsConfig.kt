package com.dorvomex.sdk.llprivate.analyticsevents

import retrofit2.http.GET
import retrofit2.http.Path

/** Where and how to post a batch of events: the endpoint, its headers and the largest body. */
data class AnalyticsEventHubsConfig(
    val url: String,
    val headers: Map<String, String>,
    val maxMessageLengthBytes: Int
)

interface AnalyticsEventHubsConfigProvider {
    suspend fun getEventHubsConfig(accountId: String, analyticsScope: String): AnalyticsEventHubsConfig
}

interface AnalyticsEventHubsConfigService {
    @GET("{accountId}/{analyticsScope}")
    suspend fun getEventHubsConfig(
        @Path("accountId") accountId: String,
        @Path("analyticsScope") analyticsScope: String
    ): AnalyticsEventHubsConfig
}
