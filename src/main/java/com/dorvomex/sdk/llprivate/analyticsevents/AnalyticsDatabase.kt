/*
 * Room database, at version 1, holding the stored analytics events, with converters that let Room
 * store the server type column.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(entities = [AnalyticsEvent::class], version = 1, exportSchema = false)
@TypeConverters(AnalyticsDatabaseConverters::class)
abstract class AnalyticsDatabase : RoomDatabase() {
    abstract fun analyticsEventDao(): AnalyticsEventDao
}
