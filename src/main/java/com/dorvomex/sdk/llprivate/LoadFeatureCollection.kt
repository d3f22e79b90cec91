/*
 * Loads a level's feature collection as a String. llState.venueFiles must already be set.
 */
package com.dorvomex.sdk.llprivate

internal suspend fun featureCollectionForLevel(
    model: LLViewModel,
    venue: Venue,
    level: Level
): String = with(model) {
    return loadLevelFeatureCollectionAndMaybeCacheToDisk(venue.id, venue.assetVersion, level.id, llState.value!!.venueFiles!!)
}
