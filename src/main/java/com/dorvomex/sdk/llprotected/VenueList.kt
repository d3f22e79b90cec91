package com.dorvomex.sdk.llprotected

import com.dorvomex.sdk.llprivate.VenueListDownloader
import com.dorvomex.sdk.llprivate.VenueListLoader
import com.dorvomex.sdk.llprivate.cacheVenueListToDisk
import com.dorvomex.sdk.llprivate.fileForVenueList
import com.dorvomex.sdk.llprivate.llLogWarning
import com.dorvomex.sdk.llpublic.LLVenueList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The account's venue list from the server, kept on disk; when the server can't be reached, the
 * copy on disk.
 */
suspend fun awaitVenueList(): LLVenueList = withContext(Dispatchers.IO) {
    try {
        VenueListDownloader().retrieveVenueList().also { cacheVenueListToDisk(it) }
    } catch (throwable: Throwable) {
        if (!fileForVenueList().exists()) throw throwable
        llLogWarning(throwable)
        VenueListLoader().retrieveVenueList()
    }
}
