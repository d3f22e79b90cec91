/*
 * Holds an airport's fields and coordinates. equals and hashCode use only code, while compareTo
 * sorts by name, so airports with the same name sort as equal even when their codes differ.
 * getLocation turns the stored float coordinates into an Android Location.
 */
package com.solvilio.model

import android.location.Location

import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class Airport() : BaseModel(), Comparable<Airport> {

    var code: String = ""
    var name: String = ""
    var region: String? = null
    var country: String? = null
    var city: String? = null
    var countryCode: String? = null
    var provinceState: String? = null
    var countryName: String? = null
    var provinceStateName: String? = null
    var airportLocation: AirportLocation = AirportLocation("", 0f, 0f)
    var distanceFromCurrentLocation: Float = 0f
    var isNearby: Boolean = false
    var isMemberExclusive: Boolean = false
    var timezone: String? = null

    constructor(name: String, code: String): this() {
        this.name = name
        this.code = code
    }
    override fun compareTo(airport: Airport) = name.compareTo(airport.name)

    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        // The class must match exactly, so an instance of a subclass never equals an Airport.
        if (other.javaClass != Airport::class.java)
            return false

        return EqualsBuilder()
                .append(code, (other as Airport).code)
                .isEquals
    }

    override fun hashCode(): Int = HashCodeBuilder(17, 37).append(code).toHashCode()

    fun getLocation(): Location {
        // The provider string is empty; only latitude and longitude are set, widened from Float.
        val loc = Location("")
        loc.latitude = airportLocation.latitude.toDouble()
        loc.longitude = airportLocation.longitude.toDouble()
        return loc
    }

    // Drops the " (CODE)" suffix from the name when a code is set
    val nameWithoutCode: String
        get() {
            // E.g. for the name "Toronto Pearson (YYZ)", '(' is at index 16 and substring(0, 15)
            // gives "Toronto Pearson". A name that starts with '(' is returned whole.
            val index = name.indexOf('(')
            return if (code.isNotEmpty() && index >= 1) name.substring(0, index - 1).trim { it <= ' ' } else name
        }

    companion object {
        const val NEAREST_AIRPORT_CODE: String = "NEAREST_AIRPORT"
        /**
         * A sentinel whose name and code are both NEAREST_AIRPORT_CODE.
         */
        val NEAREST_AIRPORT: Airport = Airport(NEAREST_AIRPORT_CODE, NEAREST_AIRPORT_CODE)
    }
}
