package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.mapbox.mapboxsdk.geometry.LatLng

/** A venue as its venueData asset describes it. */
data class Venue(
    val id: String,
    val venueFiles: LLVenueFiles,
    val name: String,
    val airportCode: String,
    val displayName: String,
    val assetVersion: String,
    val category: String,
    val center: LatLng,
    val radius: Double,
    val defaultOrdinal: Int,
    val queueTypes: List<QueueType>,
    val enableGrab: Boolean,
    val buildings: List<Building>,
    val hasDynamicPOIs: Boolean,
    val hasSecurityWaitTimePOIs: Boolean
) {
    /** Buildings that the venue shows; a building without levels has nothing to show. */
    fun visibleBuildings() = buildings.filter { it.levels.isNotEmpty() }
}

class Building(
    val id: String,
    val name: String,
    val center: LatLng,
    val boundsPolygon: List<LatLng>,
    val defaultLevelId: String?
) {
    var levels: List<Level> = listOf()

    override fun toString() = "Building($id)"
}

class Level(
    val id: String,
    val name: String,
    val details: String,
    val ordinal: Int,
    val building: Building
) {
    override fun toString() = "Level($id)"
}

/** A place a route can start or end at: a POI, or where the user is. */
sealed class LLLocation {
    abstract val latLng: LatLng
    abstract val level: Level
    abstract val name: String
}

data class CurrentLocation(override val latLng: LatLng, override val level: Level, override val name: String) : LLLocation()

data class LatLngLevel(val latLng: LatLng, val level: Level)

data class QueueSubtype(val id: String, val name: String, val default: Boolean)

data class QueueType(val id: String, val name: String, val queueSubtypes: List<QueueSubtype>)
