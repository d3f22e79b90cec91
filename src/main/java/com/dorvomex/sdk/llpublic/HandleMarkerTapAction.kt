/*
 * Forwards a marker tap to the marker's click callback, if set, with the marker id.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.Marker

internal fun markerTapped(marker: Marker) {
    run {
        marker.onMarkerClickCallback?.onMarkerClick(marker.id)
    }
}
