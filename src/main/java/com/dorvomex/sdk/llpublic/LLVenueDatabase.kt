/*
 * Gives the app the account's venue list through a callback, and tells whether a venue version's
 * files are on the device.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.assetVersionHasAssetFiles
import com.dorvomex.sdk.llprivate.assetVersionHasLLVenueFiles
import com.dorvomex.sdk.llprivate.llConfig
import com.dorvomex.sdk.llprivate.llFaultTolerantCoroutineExceptionHandler
import com.dorvomex.sdk.llprotected.awaitVenueList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The venues of the account, and which of their versions are on this device. */
class LLVenueDatabase {
    /** Answers on the main thread. */
    fun getVenueList(callback: LLOnGetVenueListCallback) {
        // Launched on the main dispatcher, so both callbacks run on the main thread.
        CoroutineScope(Dispatchers.Main).launch(llFaultTolerantCoroutineExceptionHandler) {
            val venueList = try {
                awaitVenueList()
            } catch (throwable: Throwable) {
                callback.failureCallback(throwable)
                return@launch
            }
            callback.successCallback(venueList)
        }
    }

    /**
     * The account-files check runs only after the asset-files check passes.
     */
    fun isVersionOfVenueAvailableOnDevice(venueID: String, assetVersion: String) =
        assetVersionHasAssetFiles(venueID, assetVersion) &&
            assetVersionHasLLVenueFiles(llConfig().requireAccountID(), venueID, assetVersion)
}
