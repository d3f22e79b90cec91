/*
 * Adds the bitmap to the map style under an image id made from the POI id, records that override,
 * then dispatches the action that shows custom badges.
 */
package com.dorvomex.sdk.llpublic

import android.graphics.Bitmap
import com.dorvomex.sdk.llprivate.mapboxImageID
import com.dorvomex.sdk.llprivate.overrideMapBadgeInternal

internal fun LLLocusMapsFragment.overrideMapBadgeNow(poiID: String, bitmap: Bitmap) {
    val fragment = this
    run {
        val mapboxImageID = mapboxImageID(poiID)
        // Throws if the map style has not been loaded yet.
        fragment.llViewModel.mapboxMap.style!!.addImage(mapboxImageID, bitmap)
        overrideMapBadgeInternal(fragment.llViewModel, poiID, mapboxImageID)
        fragment.llViewModel.dispatchActionShowCustomBadgesStart()
    }
}
