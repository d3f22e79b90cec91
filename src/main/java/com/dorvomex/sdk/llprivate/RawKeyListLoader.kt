/*
 * Downloads a venue's raw key list for one asset version through the injected key list downloader.
 */
package com.dorvomex.sdk.llprivate

internal suspend fun downloadRawKeyList(venueIDToLoad: String, assetVersionToDownload: String): List<String> = run {
        llPrivateDI().keyListDownloader.downloadKeyList(llBaseURL(), llConfig().requireAccountID(), venueIDToLoad, assetVersionToDownload, "v5")
}
