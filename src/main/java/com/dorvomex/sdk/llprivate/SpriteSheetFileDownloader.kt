/*
 * Downloads a named sprite sheet file for a venue's files, returning the raw OkHttp body, which
 * the caller must read and close.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueFiles
import okhttp3.ResponseBody

interface SpriteSheetFileDownloader {
    suspend fun downloadSpriteSheetFile(venueFiles: LLVenueFiles, spriteSheetFilename: String): ResponseBody
}
