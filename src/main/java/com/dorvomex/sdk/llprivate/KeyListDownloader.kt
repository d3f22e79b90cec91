/*
 * A contract for fetching the list of asset keys for a venue; KeyListDownloaderImpl does it
 * through Retrofit.
 */
package com.dorvomex.sdk.llprivate

interface KeyListDownloader {
    suspend fun downloadKeyList(baseUrl: String, searchItem: String, sessionToken: String, venueId: String, language: String): List<String>
}
