package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.Marker

private class HandleMarkerTapAction(private val marker: Marker) : () -> Unit {
    override fun invoke() {
        // Does nothing when the marker has no click callback; only the id is passed.
        marker.onMarkerClickCallback?.onMarkerClick(marker.id)
    }
}
