/*
 * Launches one download job per sprite sheet file extension in the receiver scope, then suspends
 * until the sprite sheet is found on disk. Each job fetches its file on the IO dispatcher and
 * writes the response body to that extension's cache path. The jobs and the polling loop share
 * only the files on disk.
 */
package com.dorvomex.sdk.llprivate

import com.dorvomex.sdk.llpublic.LLVenueFiles
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.launchAsyncSpriteSheetDownloadAndDiskWriteBlock(venueID: String, assetVersion: String, files: LLVenueFiles) {
    val scope = this
    val venueFiles = files
    run {
        val spriteSheetFilesToDownload = ArrayList<File>()
        val spriteSheetFileExtensions = spriteSheetFileExtensions()
        var exceptionEncountered: Throwable? = null
        // Stores any failure reported to this handler in exceptionEncountered, so it can be
        // rethrown below.
        val spriteSheetDownloadExceptionHandler = CoroutineExceptionHandler { _: CoroutineContext, exception: Throwable ->
            exceptionEncountered = exception
        }
        for (spriteSheetFileExtension in spriteSheetFileExtensions) {
            // The path is fixed before the launch, so each job writes to the file that matches its
            // own extension.
            val spriteSheetFile =
                fileForAssetKey(
                    venueID,
                    assetVersion,
                    spriteSheetFileNameWithoutExtension(),
                    spriteSheetFileExtension
                )
            spriteSheetFilesToDownload.add(spriteSheetFile)
            scope.launch(spriteSheetDownloadExceptionHandler) {
                withContext(Dispatchers.IO) {
                    val spriteSheetFileResponseBody = llPrivateDI().spriteSheetFileDownloader.downloadSpriteSheetFile(venueFiles, spriteSheetFileExtension)
                    writeResponseBodyToDisk(spriteSheetFile, spriteSheetFileResponseBody)
                }
            }
        }
        // Rethrows only a failure already recorded by the time the launch loop ends.
        if (exceptionEncountered != null) {
            throw exceptionEncountered!!
        }
        // Poll until every sprite sheet file has been written to disk
        while (!checkSpriteSheetOnDisk(venueID, assetVersion)) {
            // Waits 50 ms between checks, so ten failed checks add about half a second.
            delay(50)
        }
    }
}
