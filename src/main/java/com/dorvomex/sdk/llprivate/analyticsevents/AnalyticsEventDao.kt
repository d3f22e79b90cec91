/*
 * Stored analytics events, read all at once and inserted, updated or deleted in batches of any
 * size.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

interface AnalyticsEventDao {
    suspend fun insertAll(vararg analyticsEventArray: AnalyticsEvent)

    suspend fun updateAll(vararg analyticsEventArray: AnalyticsEvent)

    suspend fun deleteAll(vararg analyticsEventArray: AnalyticsEvent)

    suspend fun getAll(): List<AnalyticsEvent>
}
