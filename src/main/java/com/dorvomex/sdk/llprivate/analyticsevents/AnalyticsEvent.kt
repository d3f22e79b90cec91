package com.dorvomex.sdk.llprivate.analyticsevents

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored analytics event waiting to be uploaded. */
@Entity(tableName = "analyticsEvent")
data class AnalyticsEvent(
    val serverType: AnalyticsServerType,
    val accountID: String,
    val jsonString: String,
    var retryCount: Int = 0
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
