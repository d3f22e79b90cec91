package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.geometry.LatLng

/** A point of interest of the venue. */
class POI(
    val id: String,
    override val name: String,
    override val level: Level,
    override val latLng: LatLng,
    val category: String,
    val description: String?,
    val images: List<String>,
    val tags: List<String>,
    val programmaticSearchTags: List<String>,
    val phone: String?,
    val links: List<Link>,
    override val radius: Int,
    val showWindow: Boolean,
    val isNavigable: Boolean,
    val queue: Map<String, String>?,
    val isTemporarilyClosed: Boolean = false
) : LLLocation() {
    var isGrabEnabled: Boolean = false

    /** For a security checkpoint, the other lanes of its queue. */
    var securityLanes: List<POI> = listOf()

    override fun toString() = "POI($id $name)"
}
