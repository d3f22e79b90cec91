package com.dorvomex.sdk.llprivate

internal class RawKeyListLoader(
    private val venueIDToLoad: String,
    private val assetVersionToDownload: String
) {
    /**
     * Fetches the key list for this venue and asset version from the configured base URL and
     * account, always passing "v5".
     */
    suspend operator fun invoke(): List<String> =
        llPrivateDI().keyListDownloader.downloadKeyList(llBaseURL(), llConfig().requireAccountID(), venueIDToLoad, assetVersionToDownload, "v5")
}
