/*
 * Builds a current location from a position and a level, waits until no navigation-path or
 * location update is in progress, then sends the location and follow-me actions in one dispatch.
 * As a suspend function it polls with delays instead of blocking the thread.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.LLAction
import com.dorvomex.sdk.llprivate.actionsForMaybeFollowMeMode
import com.dorvomex.sdk.llprivate.actionsForMaybeSettingCurrentLocation
import com.dorvomex.sdk.llprivate.createCurrentLocation
import com.dorvomex.sdk.llprivate.findLevelById
import com.dorvomex.sdk.llprivate.llLatLngToMapboxLatLng
import kotlinx.coroutines.delay

internal suspend fun LLLocusMapsFragment.setCurrentLocationAndWait(latLng: LLLatLng?, levelID: String?) {
    val fragment = this

    // A location is built only when both a position and a level id are given; otherwise null is
    // passed on.
    val currentLocation = if (latLng != null && levelID != null) {
        val mapboxLatLng = llLatLngToMapboxLatLng(latLng)!!
        val level = findLevelById(fragment.llState().venue!!.buildings, levelID)
        createCurrentLocation(mapboxLatLng, level)
    } else {
        null
    }

    // Wait until no nav path calculation or current location update is in progress.
    while (true == fragment.llViewModel.llState.value!!.isCalculateNavPathInProgress.value || true == fragment.llViewModel.llState.value!!.isSetCurrentLocationInProgress.value) {
        // Checks every 50 ms with no timeout, so this waits for as long as either flag stays true.
        delay(50)
    }
    val actions = mutableListOf<LLAction>()
    actions.addAll(actionsForMaybeSettingCurrentLocation(fragment.llState(), currentLocation))
    // A local copy, so the follow-me actions below already see the mode this call switches on,
    // before the dispatched state change has run.
    var followMeMode = fragment.llState().followMeMode
    // Turn on follow me mode when a current location is set for the first time.
    if (!followMeMode && fragment.llState().currentLocation == null && currentLocation != null) {
        actions.add(LLAction.SetFollowMeModeStart(true))
        followMeMode = true
    }
    actions.addAll(actionsForMaybeFollowMeMode(fragment.llState(), followMeMode, currentLocation, fragment.llViewModel.mapboxMap.cameraPosition, false))
    fragment.llViewModel.dispatchMultipleActions.invoke(actions)
}
