/*
 * Posts one body of analytics events with a SAS token and headers, returning the response without
 * a body.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

import okhttp3.RequestBody
import retrofit2.Response

interface AnalyticsEventSender {
    suspend fun postEvents(sasToken: String, headers: Map<String, String>, requestBody: RequestBody): Response<Void>
}
