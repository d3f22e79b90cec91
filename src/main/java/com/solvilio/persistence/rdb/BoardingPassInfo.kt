package com.solvilio.persistence.rdb

import androidx.room.Entity
import org.joda.time.DateTime
import java.io.Serializable

/**
 * A row is identified by all seven key fields together. updatedDateTime defaults to the
 * construction time and is stored as INTEGER through the type converter.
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
                            var updatedDateTime: DateTime = DateTime.now()) : Serializable
