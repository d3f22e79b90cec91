/*
 * Builds the largest leading batch of events that fits in maxBytes once wrapped for the account.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

import org.json.JSONArray
import org.json.JSONObject

/**
 * As many of the given events, taken in order, as fit in maxBytes once wrapped for the account.
 */
class AnalyticsEventBatch(val numberOfEvents: Int, val data: String) {
    companion object {
        fun createBatch(accountID: String, eventsJSON: List<String>, maxBytes: Int): AnalyticsEventBatch {
            val events = JSONArray()
            var data: String? = null
            for (json in eventsJSON) {
                events.put(JSONObject(json))
                // The whole wrapper is rebuilt and measured after each event, so the size counts
                // the accountId and the JSON punctuation.
                val candidate = JSONObject().put("accountId", accountID).put("events", events).toString()
                // With maxBytes 100, if one event wraps to 60 bytes and two wrap to 110, the loop
                // stops and the batch holds one event.
                if (candidate.toByteArray().size > maxBytes) break
                data = candidate
            }
            // Also true for an empty event list.
            if (data == null) {
                throw LLAnalyticsException(LLAnalyticsExceptionType.FIRST_EVENT_TOO_BIG)
            }
            return AnalyticsEventBatch(JSONObject(data).getJSONArray("events").length(), data)
        }
    }
}

enum class LLAnalyticsExceptionType { FIRST_EVENT_TOO_BIG }

class LLAnalyticsException(val type: LLAnalyticsExceptionType) : Exception(type.name)

fun logAnalyticsEventsSynchronizer(message: String) {
    com.dorvomex.sdk.llprivate.llDebugIfDebugBuild { message }
}
