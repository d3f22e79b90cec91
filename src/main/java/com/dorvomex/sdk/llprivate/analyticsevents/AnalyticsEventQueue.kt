package com.dorvomex.sdk.llprivate.analyticsevents

import android.content.Context
import androidx.room.Room

/** Stores events in the "events" database, from which the synchronizer uploads them. */
class AnalyticsEventQueue(private val context: Context) {
    suspend fun queueAnalyticsEvent(serverType: AnalyticsServerType, accountID: String, jsonString: String) {
        val db = Room.databaseBuilder(context, AnalyticsDatabase::class.java, "events").build()
        try {
            db.analyticsEventDao().insertAll(AnalyticsEvent(serverType, accountID, jsonString))
        } finally {
            db.close()
        }
    }
}
