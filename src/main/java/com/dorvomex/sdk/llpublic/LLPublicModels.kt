package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.Building
import com.dorvomex.sdk.llprivate.POI
import com.dorvomex.sdk.llprivate.Venue
import com.mapbox.mapboxsdk.geometry.LatLng

/** A position as the public API gives and takes it. */
data class LLLatLng(val latitude: Double, val longitude: Double) {
    constructor(latLng: LatLng) : this(latLng.latitude, latLng.longitude)
}

/** Public view of a building. */
class LLBuilding internal constructor(private val building: Building) {
    fun getId() = building.id
    fun getName() = building.name
    override fun toString() = getId()
}

/** Public view of a venue. */
class LLVenue internal constructor(private val venue: Venue) {
    fun getId() = venue.id
    fun getName() = venue.name
    override fun toString() = getId()
}

/** Public view of a POI. */
class LLPOI internal constructor(private val poi: POI) {
    fun getId() = poi.id
    fun getName() = poi.name
    override fun toString() = getId()
}
