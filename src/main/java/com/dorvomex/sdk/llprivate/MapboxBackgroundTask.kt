package com.dorvomex.sdk.llprivate

internal class MapboxBackgroundTask(
    private val model: LLViewModel,
    private val assetVersion: String
) {
    suspend operator fun invoke() {
        // Throws NullPointerException unless llState and venueIDToLoad are set.
        val llState = model.llState.value!!
        val venueIDToLoad = llState.venueIDToLoad!!
        model.loadMapboxBackground(venueIDToLoad, assetVersion)
    }
}
