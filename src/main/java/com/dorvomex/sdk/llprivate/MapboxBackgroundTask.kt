/*
 * Asks the model to load the Mapbox background for the venue ID held in its state.
 */
package com.dorvomex.sdk.llprivate

internal suspend fun loadMapboxBackgroundJob(model: LLViewModel, assetVersion: String) {
    run {
        // Both !! reads throw if the state or its venue ID is still null.
        val llState = model.llState.value!!
        val venueIDToLoad = llState.venueIDToLoad!!
        model.loadMapboxBackground(venueIDToLoad, assetVersion)
    }
}
