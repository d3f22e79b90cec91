/*
 * Finds, checks and loads a venue's cached JSON assets under the SDK cache directory. When an
 * asset is missing from disk, it downloads the asset once and writes it to disk so later reads
 * come from there. Every cache path is built by fileForAssetKey from account, venue, asset version
 * and key; the overloads without an account ID use the configured account. The "latest" functions
 * choose the newest on-disk asset version that has a cached venue-files JSON, and fall back to the
 * venue list when there is none. POI and navigation-graph loading both need the buildings of a
 * venue that is loaded first.
 */
package com.dorvomex.sdk.llprivate

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import com.google.gson.JsonParser
import com.dorvomex.sdk.llprotected.awaitVenueList
import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.dorvomex.sdk.llpublic.LLVenueList
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * File of cached asset key.
 */
fun fileForAssetKey(
    venueID: String,
    assetVersion: String,
    key: String,
    extension: String
): File {
    // Takes the account ID from the SDK configuration, so this only resolves once that
    // configuration holds an account.
    return fileForAssetKey(llConfig().requireAccountID(), venueID, assetVersion, key, extension)
}

suspend fun loadJSONAssetKeyAndMaybeCacheToDisk(
    venueID: String,
    assetVersion: String,
    key: String,
    files: LLVenueFiles
): String {
    // Gives the download-or-read path the configured account ID; the cached file it checks is the
    // same one fileForAssetKey(venueID, …) returns for that account.
    return loadJSONAssetKeyAndMaybeCacheToDisk(
        llConfig().requireAccountID(),
        venueID,
        assetVersion,
        key,
        files
    )
}

fun fileForAssetKey(
    accountID: String,
    venueID: String,
    assetVersion: String,
    key: String,
    extension: String
): File {
    // The directory string and the relative path are joined as plain strings rather than as a File
    // child, so the separator between them comes only from venueAssetPath's result. The key goes
    // through deriveDiskNameForKey together with venueID before it becomes a file name, and the
    // extension is appended as passed, dot included.
    return File(
        llCacheDirForDorvoMex().toString() + venueAssetPath(
            accountID,
            venueID,
            assetVersion,
            "v5",
            deriveDiskNameForKey(venueID, key),
            extension,
            java.io.File.separatorChar
        )
    )
}

// Reads the JSON asset from the disk cache; otherwise downloads it and writes it to the cache.
suspend fun loadJSONAssetKeyAndMaybeCacheToDisk(
    accountID: String,
    venueID: String,
    assetVersion: String,
    key: String,
    files: LLVenueFiles
): String {
    val maybeCachedFullPath =
        fileForAssetKey(accountID, venueID, assetVersion, key, ".json")
    // A file already on disk is read in the caller's coroutine context, with no network call and
    // no switch to the IO dispatcher.
    return if (maybeCachedFullPath.exists()) {
        loadJSONStringFromFile(maybeCachedFullPath)
    } else {
        withContext(Dispatchers.IO) {
            val assetKeyResponse =
                llPrivateDI().assetKeyDownloader.downloadAssetKey(venueID, key, files)
            val json = inputStreamToString(assetKeyResponse.byteStream())
            // Writing the downloaded text makes the exists() check above succeed next time, so
            // each key is downloaded at most once per asset version until the cache is cleared.
            writeStringToDisk(fileForAssetKey(venueID, assetVersion, key, ".json"), json)
            json
        }
    }
}

fun assetVersionHasAssetFiles(venueID: String, assetVersion: String): Boolean {
    // An asset version counts as complete only if all five of these keys (theme, style, nav, venue
    // data, POIs) are cached as JSON.
    val filesToCheck = listOf("theme", "style", keyNav(venueID), keyVenueData(venueID), keyPOIs(venueID)).map {
        fileForAssetKey(venueID, assetVersion, it, ".json")
    }
    return filesToCheck.allFilesExist()
}

fun assetVersionHasLLVenueFiles(accountID: String, venueID: String, assetVersion: String): Boolean {
    // This file is the marker loadNewestAssetVersionOnDisk uses to decide whether a version
    // directory can be used.
    return fileForAssetKey(accountID, venueID, assetVersion, "android-venue-files", ".json").exists()
}

fun assetVersionHasMapFeatureCollectionFiles(venueID: String, assetVersion: String): Boolean {
    // Needs the venue-files JSON for this version to be cached already; the venue data itself may
    // be downloaded while checking.
    val files = loadCachedLLVenueFiles(venueID, assetVersion)
    val venue = runBlocking { loadVenue(venueID, assetVersion, files) }
    val levelIDs = venue.buildings.flatMap { it.levels.map {it.id } }
    // Expects one feature-collection JSON per level ID in every building, plus one named by the
    // venue ID itself.
    val mapFeatureCollectionFilenamesToCheck = levelIDs + venueID
    val filesToCheck = mapFeatureCollectionFilenamesToCheck.map {
        fileForAssetKey(venueID, assetVersion, it, ".json")
    }
    return filesToCheck.allFilesExist()
}

fun cacheLLVenueFiles(venueID: String, assetVersion: String, venueFiles: LLVenueFiles) {
    writeStringToDisk(
        fileForAssetKey(
            venueID,
            assetVersion,
            "android-venue-files",
            ".json"
        ), venueFilesObjToJSON(venueFiles)
    )
}

fun cacheVenueListToDisk(venueList: LLVenueList) {
    val fullPathNameForCacheFile = fileForVenueList()
    writeStringToDisk(fullPathNameForCacheFile, venueListObjToJSON(venueList))
}

fun checkSpriteSheetOnDisk(venueID: String, assetVersion: String) =
    spriteSheetFileExtensions().map {
        // Checks one file per extension returned by spriteSheetFileExtensions, all sharing one
        // base name.
        fileForAssetKey(venueID, assetVersion, spriteSheetFileNameWithoutExtension(), it)
    }.allFilesExist()

fun fileForVenueList(): File {
    // The venue-list cache sits under the configured account, not under any venue or asset
    // version.
    val fullPath = llCacheDirForDorvoMex().toString() + venueListPath(llConfig().requireAccountID(), File.separatorChar)
    return File(fullPath)
}

private suspend fun getLatestAssetVersion(venueID: String): String {
    // getValue throws NoSuchElementException when no version is on disk and the venue list has no
    // entry for venueID.
    return loadNewestAssetVersionOnDisk(llConfig().requireAccountID(), venueID) ?: awaitVenueList().getValue(venueID).assetVersion
}

private suspend fun getLatestLLVenueFiles(venueID: String): LLVenueFiles {
    // Reads the venue files from the newest cached version when one exists; otherwise takes them
    // from the venue-list entry.
    return loadNewestAssetVersionOnDisk(llConfig().requireAccountID(), venueID)
        ?.let { loadCachedLLVenueFiles(venueID, it) }
        ?: awaitVenueList().getValue(venueID).files
}

suspend fun getNavGraphForLatestAssets(venueID: String, POIs: List<POI>): Pair<List<NavNode>, List<NavEdge>> {
    // Each of these calls scans the asset-versions directory again, and getVenueForLatestAssets
    // repeats both lookups itself.
    val latestAssetVersion = getLatestAssetVersion(venueID)
    val files = getLatestLLVenueFiles(venueID)
    return getVenueForLatestAssets(venueID).let { venue ->
        loadNavGraphAndMaybeCacheToDisk(venueID, latestAssetVersion, files, POIs, venue.buildings)
    }
}

suspend fun getPOIsForLatestAssets(venueID: String): List<POI> {
    val latestAssetVersion = getLatestAssetVersion(venueID)
    val files = getLatestLLVenueFiles(venueID)
    return getVenueForLatestAssets(venueID).let { venue ->
        loadPOIs(venueID, latestAssetVersion, venue.buildings, venue.queueTypes, files, Locale.getDefault())
    }
}

suspend fun getVenueForLatestAssets(venueID: String): Venue {
    val latestAssetVersion = getLatestAssetVersion(venueID)
    val files = getLatestLLVenueFiles(venueID)
    return loadVenue(venueID, latestAssetVersion, files)
}

/**
 * Root directory, inside the application's cache directory, of everything the SDK caches on the device.
 */
fun llCacheDirForDorvoMex(): File {
    val cacheDirFile = llConfig().requireApplicationContext().cacheDir
    // The child's leading separator is resolved relative to cacheDir, giving <cacheDir>/dorvomex.
    return File(cacheDirFile, File.separator + "dorvomex")
}

fun loadCachedLLVenueFiles(venueID: String, assetVersion: String): LLVenueFiles {
    val filesJSON = loadJSONStringFromFile(fileForAssetKey(venueID, assetVersion, "android-venue-files", ".json"))
    // The !! throws NullPointerException if the cached JSON does not yield a venue-files object.
    return extractLLVenueFilesFromFilesJsonObject(JsonParser.parseString(filesJSON).asJsonObject)!!
}

suspend fun loadNavAndMaybeCacheToDisk(
    venueID: String,
    assetVersion: String,
    files: LLVenueFiles
): String {
    return loadJSONAssetKeyAndMaybeCacheToDisk(venueID, assetVersion, keyNav(venueID), files)
}

suspend fun loadNavGraphAndMaybeCacheToDisk(
    venueID: String,
    assetVersion: String,
    files: LLVenueFiles,
    POIs: List<POI>,
    buildings: List<Building>
): Pair<List<NavNode>, List<NavEdge>> {
    // Edges are extracted after nodes because extractNavEdges takes the node list and the POIs as
    // inputs.
    val navJSON = withContext(Dispatchers.IO) {
        loadNavAndMaybeCacheToDisk(venueID, assetVersion, files)
    }
    val jObj = JsonParser.parseString(navJSON).asJsonObject
    val navNodes = extractNavNodes(jObj, buildings)
    val navEdges = extractNavEdges(jObj, navNodes, POIs)

    return Pair(navNodes, navEdges)
}

fun loadNewestAssetVersionOnDisk(accountID: String, venueID: String): String? {
    val assetVersionsDirInfo = getAssetVersionsDir(accountID, venueID)

    var maxAssetVersion: String? = null

    // list() returns null when the directory is missing, so the function then returns null; an
    // empty directory also gives null. Only versions with cached venue files are compared, so the
    // result is the greatest qualifying name by parseAssetVersion, whatever the listing order. For
    // example, with directories A < B where only A holds the venue-files JSON, A is returned.
    assetVersionsDirInfo.list()?.forEach { assetVersion ->
        val currentMaxAssetVersion = maxAssetVersion
        if ((currentMaxAssetVersion == null ||
                    parseAssetVersion(assetVersion).compareTo(parseAssetVersion(currentMaxAssetVersion)) > 0) &&
            assetVersionHasLLVenueFiles(accountID, venueID, assetVersion)
        ) {
            maxAssetVersion = assetVersion
        }
    }

    return maxAssetVersion
}

suspend fun loadPOIs(
    venueID: String,
    assetVersion: String,
    buildings: List<Building>,
    queueTypes: List<QueueType>?,
    files: LLVenueFiles,
    locale: Locale
): List<POI> {
    // The nested cache lookup already switches to IO when downloading; this wrapper also moves
    // disk reads off the caller's dispatcher.
    val poisJSON = withContext(Dispatchers.IO) {
        loadPOIsAndMaybeCacheToDisk(venueID, assetVersion, files)
    }
    val jObj = JsonParser.parseString(poisJSON).asJsonObject
    return extractPOIs(buildings, jObj, locale, queueTypes)
}

suspend fun loadPOIsAndMaybeCacheToDisk(
    venueID: String,
    assetVersion: String,
    files: LLVenueFiles
): String {
    return loadJSONAssetKeyAndMaybeCacheToDisk(venueID, assetVersion, keyPOIs(venueID), files)
}

suspend fun loadVenue(
    venueID: String,
    assetVersion: String,
    files: LLVenueFiles
): Venue {
    val venueDataKey = keyVenueData(venueID)
    // Every field below is extracted from this one parsed root object, and the asset version and
    // files are stored in the Venue so it records which cache version produced it.
    val venueDataJSON = loadJSONAssetKeyAndMaybeCacheToDisk(venueID, assetVersion, venueDataKey, files)
    return JsonParser.parseString(venueDataJSON).asJsonObject.let { rootVenueJSONObj ->
        val name = extractVenueName(venueID, rootVenueJSONObj)
        val airportCode = extractAirportCode(venueID, rootVenueJSONObj)
        val displayName = extractVenueDetails(venueID, rootVenueJSONObj)
        val category = extractVenueCategory(venueID, rootVenueJSONObj)
        val centerLatLng = determineVenueCenterAsLatLng(venueID, rootVenueJSONObj)
        val radius = determineVenueRadius(venueID, rootVenueJSONObj)
        val defaultOrdinal = determineDefaultOrdinal(venueID, rootVenueJSONObj)
        val queueTypes = determineQueueTypes(venueID, rootVenueJSONObj)
        val enableGrab = extractEnableGrab(venueID, rootVenueJSONObj)
        val buildings = extractBuildings(venueID, rootVenueJSONObj)
        val hasDynamicPOIs = determineHasDynamicPOIs(venueID, rootVenueJSONObj)
        val hasSecurityWaitTimePOIs = determineHasDynamicSecurityWaitTimePOIs(venueID, rootVenueJSONObj)
        Venue(
            venueID,
            files,
            name,
            airportCode,
            displayName,
            assetVersion,
            category,
            centerLatLng,
            radius,
            defaultOrdinal,
            queueTypes,
            enableGrab,
            buildings,
            hasDynamicPOIs,
            hasSecurityWaitTimePOIs
        )
    }
}

@Throws(IOException::class)
fun readAssetFromAssetsDirectoryAsBitmapDrawable(context: Context, assetFileNameWithPathInAssetsDirectory: String): BitmapDrawable {
    // AssetManager.open throws IOException when the asset does not exist.
    val inputStream = context.assets.open(assetFileNameWithPathInAssetsDirectory)
    // use closes the buffered stream, which also closes the asset stream beneath it once the
    // drawable is decoded.
    return inputStream.buffered().use { BitmapDrawable(context.resources, it) }
}

fun readAssetFromAssetsDirectoryAsString(context: Context, assetFileNameWithPathInAssetsDirectory: String): String {
    // Reads the whole asset as text with the reader's default charset and closes it afterwards.
    return context.assets.open(assetFileNameWithPathInAssetsDirectory).bufferedReader().use { it.readText() }
}
