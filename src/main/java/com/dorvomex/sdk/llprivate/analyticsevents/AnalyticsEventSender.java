package com.dorvomex.sdk.llprivate.analyticsevents;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Returns the raw Response rather than throwing on error statuses, so callers must check the HTTP
 * status themselves.
 */
public interface AnalyticsEventSender {
    Object postEvents(
            String sasToken,
            Map<String, String> headers,
            RequestBody requestBody,
            Continuation<? super Response<Void>> continuation
    );
}
