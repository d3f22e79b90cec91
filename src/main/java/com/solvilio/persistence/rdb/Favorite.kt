package com.solvilio.persistence.rdb

import androidx.room.Entity
import java.io.Serializable
import org.joda.time.DateTime

/**
 * Room entity. updatedDateTime defaults to the moment of construction, and Serializable allows
 * Java serialization of instances.
 */
@Entity(primaryKeys = ["originAirportCode", "destinationAirportCode"])
data class Favorite(
    /** Departure airport code **/
    val originAirportCode: String,
    /** Arrival airport code **/
    val destinationAirportCode: String,
    /** The months that the user wants to travel in. */
    var preferredTravelMonth: String?,
    /** The week days that the user wants to depart on. */
    var preferredDepartureWeekDays: String?,
    var travelMonthOpen: Boolean = false,
    // User set price
    var monitoredPrice: Int = 0,

    var updatedDateTime: DateTime = DateTime.now(),

) : Serializable {
}
