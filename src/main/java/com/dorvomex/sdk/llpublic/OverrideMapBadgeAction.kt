package com.dorvomex.sdk.llpublic

import android.graphics.Bitmap
import com.dorvomex.sdk.llprivate.mapboxImageID
import com.dorvomex.sdk.llprivate.overrideMapBadgeInternal

private class OverrideMapBadgeAction(private val poiID: String, private val fragment: LLLocusMapsFragment, private val bitmap: Bitmap) : () -> Unit {
    override fun invoke() {
        val mapboxImageID = mapboxImageID(poiID)
        // Adds the bitmap to the style before the badge override refers to its id; a missing style
        // throws.
        fragment.llViewModel.mapboxMap.style!!.addImage(mapboxImageID, bitmap)
        overrideMapBadgeInternal(fragment.llViewModel, poiID, mapboxImageID)
        fragment.llViewModel.dispatchActionShowCustomBadgesStart()
    }
}
