package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueFiles
import okhttp3.ResponseBody

interface AssetKeyDownloader {
    suspend fun downloadAssetKey(venueID: String?, assetVersion: String?, llVenueFiles: LLVenueFiles?): ResponseBody
}

/** Fetches a venue version's key list from the asset server. */
internal class KeyListDownloaderImpl : KeyListDownloader {
    override suspend fun downloadKeyList(baseUrl: String, searchItem: String, sessionToken: String, venueId: String, language: String): List<String> =
        configureRetrofit(baseUrl).build().create(VenueAssetsService::class.java).getKeyList(searchItem, sessionToken, venueId, language)
}

/** Fetches one file of the sprite sheet, at the URL that the venue's files give for it. */
internal class SpriteSheetFileDownloaderImpl : SpriteSheetFileDownloader {
    override suspend fun downloadSpriteSheetFile(venueFiles: LLVenueFiles, spriteSheetFilename: String): ResponseBody {
        val url = venueFiles[spriteSheetFileNameWithoutExtension() + spriteSheetFilename]
            ?: throw LLException("No sprite sheet file |$spriteSheetFilename| in the venue files")
        return configureRetrofit(stripPathOffOfURL(url)).build().create(VenueAssetsService::class.java).downloadFromURL(url)
    }
}
