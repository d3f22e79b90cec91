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
    val radius: Int,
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

    /** The level shown when the building is picked: the one the data names, else the lowest. */
    val defaultLevel: Level get() = levels.firstOrNull { it.id == defaultLevelId } ?: levels.minByOrNull { it.ordinal }!!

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

    /** How far around it the camera shows, in meters. */
    abstract val radius: Int

    /** The name with its building and level, as the navigation input shows it. */
    fun fullName() = "$name (${level.building.name}, ${level.name})"
}

data class CurrentLocation(override val latLng: LatLng, override val level: Level, override val name: String) : LLLocation() {
    override val radius = 30
}

/** A position on a level, where no named place is. */
data class LatLngLevel(override val latLng: LatLng, override val level: Level) : LLLocation() {
    override val name get() = ""
    override val radius get() = 0
}

data class QueueSubtype(val id: String, val name: String, val default: Boolean)

data class QueueType(val id: String, val name: String, val queueSubtypes: List<QueueSubtype>)
