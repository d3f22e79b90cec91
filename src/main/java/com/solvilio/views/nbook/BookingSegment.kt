/*
 * Holds one leg of a booking: origin and destination city names plus departure and return DateTime
 * values. The setters keep the return date from falling before the departure date. Equality and
 * hashing compare the dates by instant and ignore the seasonality strings, so the same moment in
 * different time zones counts as equal. Set departingDate before returningDate, because a return
 * assigned while no departure is set is dropped.
 */
package com.solvilio.views.nbook

import com.google.gson.annotations.Expose

import org.joda.time.DateTime

import java.io.Serializable

class BookingSegment : Serializable {

    // A return date that falls before the new departure date is cleared.
    @Expose var departingDate: DateTime? = null
        set(value) {
            field = value
            // Clearing goes through the returningDate setter with null. A return equal to the new
            // departure is kept because isBefore is strict.
            returningDate?.let {
                if (value != null && it.isBefore(value)) {
                    returningDate = null
                }
            }
        }

    // A return date is only kept when a departure date is set and it is not after the return date.
    @Expose var returningDate: DateTime? = null
        set(value) {
            // Example: departure on the 10th with a return on the 8th stores null, while a return
            // at the same instant as the departure is kept because isAfter is false. Gson fills
            // fields reflectively, so these checks don't run on deserialization.
            field = if (value != null && (departingDate == null || departingDate!!.isAfter(value))) null else value
        }

    @Expose var originCity: String? = null
    @Expose var destinationCity: String? = null

    /**
     * Not marked Expose, so it is left out when Gson filters by Expose, and it is also excluded
     * from equals and hashCode.
     */
    var originCitySeasonality: String? = null
    var destinationCitySeasonality: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BookingSegment

        if (originCity != other.originCity) return false
        if (destinationCity != other.destinationCity) return false
        // isEqual compares instants only, ignoring zone and chronology, and hashCode hashes millis
        // to stay consistent with it.
        if ((departingDate == null) != (other.departingDate == null)) return false
        departingDate?.let { if (! it.isEqual(other.departingDate)) return false }
        if ((returningDate == null) != (other.returningDate == null)) return false
        returningDate?.let { if (! it.isEqual(other.returningDate)) return false }

        return true
    }

    override fun hashCode(): Int {
        // A null city hashes to 0 through Kotlin's nullable hashCode extension.
        var result = originCity.hashCode()
        result = 31 * result + destinationCity.hashCode()
        result = 31 * result + (departingDate?.millis?.hashCode() ?: 0)
        result = 31 * result + (returningDate?.millis?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "BookingSegment(departingDate=$departingDate" +
        ", returningDate=$returningDate" +
        ", originCity=$originCity" +
        ", destinationCity=$destinationCity" +
        ", originCitySeasonality=$originCitySeasonality" +
        ", destinationCitySeasonality=$destinationCitySeasonality)"
}
