/*
 * Holds one stored boarding pass, a row keyed by seven columns from pnr to
 * scheduledDepartureDateTimeLocal, and turns it into a name-to-value map. Only fileName,
 * mediaType, refreshRequestKey and updatedDateTime lie outside the key.
 */
package com.solvilio.persistence.rdb

import androidx.room.Entity
import org.joda.time.DateTime
import java.io.Serializable

/**
 * scheduledDepartureDateTimeLocal is compared as text, so the same time written as two different
 * strings makes two rows.
 */
@Entity(primaryKeys = ["pnr", "nameId", "originAirportCode", "destinationAirportCode", "carrierCode", "flightNumber", "scheduledDepartureDateTimeLocal"])
data class BoardingPassInfo(var pnr: String,
                            var nameId: String,
                            var originAirportCode: String,
                            var destinationAirportCode: String,
                            var carrierCode: String,
                            var flightNumber: String,
                            var fileName: String,
                            var mediaType: String,
                            var refreshRequestKey: String,
                            var scheduledDepartureDateTimeLocal: String,
                            var updatedDateTime: DateTime = DateTime.now()) : Serializable {
    /** The pass as the Flutter side receives it: its fields by name, the update time in epoch millis. */
    fun map(): Map<String, Any?> = mapOf(
        "pnr" to pnr, "nameId" to nameId, "originAirportCode" to originAirportCode,
        "destinationAirportCode" to destinationAirportCode, "carrierCode" to carrierCode,
        "flightNumber" to flightNumber, "fileName" to fileName, "mediaType" to mediaType,
        "refreshRequestKey" to refreshRequestKey,
        "scheduledDepartureDateTimeLocal" to scheduledDepartureDateTimeLocal,
        "updatedDateTime" to updatedDateTime.millis,
    )
}
