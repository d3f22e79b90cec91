/*
 * Turns an optional target position, zoom radius and level id into a list of map actions and hands
 * them all to the view model in one dispatch. Camera moves are queued first, then any level
 * change, whose actions are built from the camera position as it stands when this runs, not from
 * the pending pan.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.LLAction
import com.dorvomex.sdk.llprivate.actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter
import com.dorvomex.sdk.llprivate.findLevelById
import com.mapbox.mapboxsdk.geometry.LatLng

internal fun LLLocusMapsFragment.changeMapParamsNow(latLng: LLLatLng?, zoomRadius: Int?, levelID: String?) {
    val fragment = this
    run {
        val actions = mutableListOf<LLAction>()

        val mapboxLatLng = latLng?.let { LatLng(latLng.latitude, latLng.longitude) }
        // Only one camera action is queued: position plus radius becomes a combined pan-and-zoom,
        // and with neither given the camera is left alone.
        if (mapboxLatLng != null && zoomRadius != null) {
            actions.add(LLAction.PanAndZoomStart(mapboxLatLng, zoomRadius, true))
        } else if (mapboxLatLng != null) {
            actions.add(LLAction.PanStart(mapboxLatLng, true))
        } else if (zoomRadius != null) {
            actions.add(LLAction.ZoomStart(zoomRadius, true))
        }

        if (levelID != null) {
            // A level change needs a loaded venue; the non-null assertion throws if there is none.
            val venue = fragment.llState().venue!!
            val levelOrNull = findLevelById(venue.buildings, levelID)
            actions.addAll(actionsForChangingLevelAndZoomingToSearchResultsOrBuildingCenter(fragment.llState(), levelOrNull, fragment.llViewModel.mapboxMap.cameraPosition.target, fragment.llViewModel.mapboxMap.cameraPosition, true, true))
        }

        fragment.llViewModel.dispatchMultipleActions.invoke(actions)
    }
}
