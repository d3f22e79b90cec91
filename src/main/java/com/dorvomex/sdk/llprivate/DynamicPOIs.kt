package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llprivate.dynamicpois.GetAllDynamicPOIsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.dorvomex.sdk.llprotected.awaitVenueList

/** What the dynamic POI service says of one POI now. */
class LLDynamicPOIListEntry(val isTemporarilyClosed: Boolean?, val description: String?)

/**
 * Fetches the venue's dynamic POI values (by kind, then by POI id) and hands the POIs with their
 * current values to onUpdate when any of them changed.
 */
suspend fun updateDynamicPOIs(accountID: String, venueID: String, poisByID: Map<String, POI>, pois: List<POI>, onUpdate: (List<POI>) -> Unit) {
    val service = configureRetrofit(llBaseURL()).build().create(GetAllDynamicPOIsService::class.java)
    val dynamicPOIs = service.getAllDynamicPOIs(accountID, venueID)
    val entries = dynamicPOIs.values.flatMap { it.entries }.groupBy({ it.key }, { it.value }).filterKeys { it in poisByID }
    val updated = pois.map { poi ->
        val values = entries[poi.id] ?: return@map poi
        val isTemporarilyClosed = values.firstNotNullOfOrNull { it.isTemporarilyClosed } ?: poi.isTemporarilyClosed
        val description = values.firstNotNullOfOrNull { it.description } ?: poi.description
        if (isTemporarilyClosed == poi.isTemporarilyClosed && description == poi.description) return@map poi
        poi.copyWith(isTemporarilyClosed, description)
    }
    if (updated.zip(pois).any { (a, b) -> a !== b }) onUpdate(updated)
}

private fun POI.copyWith(isTemporarilyClosed: Boolean, description: String?) =
    POI(id, name, level, latLng, category, description, images, tags, programmaticSearchTags, phone, links, radius, showWindow, isNavigable, queue, isTemporarilyClosed)
        .also { it.isGrabEnabled = isGrabEnabled; it.securityLanes = securityLanes }

fun pollDynamicPOIsUpdate(llViewModel: LLViewModel): (List<POI>) -> Unit = { pois -> llViewModel.handleDynamicPOIs(pois) }

/** The download of the venue version the app asked for, when the device lacks it. */
fun CoroutineScope.downloadBackgroundAssets(deferreds: MutableList<Deferred<Unit>>, llViewModel: LLViewModel, caller: Class<*>) {
    deferreds.add(async { llViewModel.llFaultTolerantMaybeDownloadAssetsInBackground() })
}

/** A fresh venue list, which names the newest version of each venue. */
fun CoroutineScope.downloadNewestAssets(deferreds: MutableList<Deferred<Unit>>, llViewModel: LLViewModel) {
    deferreds.add(async { awaitVenueList(); Unit })
}
