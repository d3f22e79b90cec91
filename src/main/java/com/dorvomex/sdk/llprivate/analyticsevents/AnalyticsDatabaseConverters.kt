/*
 * Stores AnalyticsServerType as its constant name and reads it back with valueOf; null passes
 * through unchanged both ways.
 */
package com.dorvomex.sdk.llprivate.analyticsevents

import androidx.room.TypeConverter

class AnalyticsDatabaseConverters {
    @TypeConverter
    fun analyticsServerTypeToString(analyticsServerType: AnalyticsServerType?): String? = analyticsServerType?.name

    @TypeConverter
    fun fromString(value: String?): AnalyticsServerType? = value?.let { AnalyticsServerType.valueOf(it) }
}
