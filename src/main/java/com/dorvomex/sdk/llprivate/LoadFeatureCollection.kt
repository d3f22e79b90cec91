package com.dorvomex.sdk.llprivate

internal suspend fun LLViewModel.loadFeatureCollection(
    venue: Venue,
    level: Level
): String {
    // Throws NullPointerException if venueFiles is not yet set in state.
    return loadLevelFeatureCollectionAndMaybeCacheToDisk(venue.id, venue.assetVersion, level.id, llState.value!!.venueFiles!!)
}
