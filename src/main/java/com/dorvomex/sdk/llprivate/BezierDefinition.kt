/*
 * Holds four map coordinates: a start, the `in` and `out` points, and an end.
 */
package com.dorvomex.sdk.llprivate

import com.mapbox.mapboxsdk.geometry.LatLng

internal data class BezierDefinition(
    val start: LatLng,
    val `in`: LatLng,
    val out: LatLng,
    val end: LatLng
)
