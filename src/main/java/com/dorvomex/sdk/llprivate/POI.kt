package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.geometry.LatLng

/** A point of interest of the venue. */
class POI internal constructor(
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
    internal val links: List<Link>,
    val radius: Double,
    val showWindow: Boolean,
    val isNavigable: Boolean,
    val queue: Map<String, String>?
) : LLLocation() {
    var isGrabEnabled: Boolean = false

    override fun toString() = "POI($id $name)"
}
