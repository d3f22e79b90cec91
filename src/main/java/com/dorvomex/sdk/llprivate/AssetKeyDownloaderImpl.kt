/*
 * Downloads a venue's asset key in a coroutine. It builds a Retrofit client from the URL with its
 * path stripped, requests the full URL, and wraps any failure in an LLException that names the
 * URL.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueFiles
import okhttp3.ResponseBody

internal class AssetKeyDownloaderImpl : AssetKeyDownloader {
    override suspend fun downloadAssetKey(venueID: String?, assetVersion: String?, llVenueFiles: LLVenueFiles?): ResponseBody {
        val url = assetKeyURL(venueID, assetVersion, llVenueFiles)
        return try {
            llDebugIfDebugBuild { "Downloading asset key |$url|" }
            configureRetrofit(stripPathOffOfURL(url)).build().create(VenueAssetsService::class.java).downloadFromURL(
                url
            )
        } catch (throwable: Throwable) {
            throw LLException("Could not download asset |$url|", throwable)
        }
    }
}
