/*
 * Caches, on the IO dispatcher, the venue files held in the model's state for its venue ID and the
 * given asset version.
 */
package com.dorvomex.sdk.llprivate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cacheVenueFilesJob(model: LLViewModel, assetVersion: String) {
    run {
        withContext(Dispatchers.IO) {
            val llState = model.llState.value!!
            val venueIDToLoad = llState.venueIDToLoad!!
            // The state is read again here; a null state or a null venueFiles throws.
            cacheLLVenueFiles(venueIDToLoad, assetVersion, model.llState.value!!.venueFiles!!)
        }
    }
}
