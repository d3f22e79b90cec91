package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorvomex.sdk.llprivate.LLAction.InitSearchViewStart
import com.dorvomex.sdk.llprivate.LLAction.LevelsSelectorInitializeStart
import com.dorvomex.sdk.llprivate.LLAction.RenderBaseMapStart
import com.dorvomex.sdk.llprivate.LLAction.SetMapboxSpriteSheetIsAvailableOnDisk
import com.dorvomex.sdk.llprivate.LLAction.SetQueryStart
import com.dorvomex.sdk.llprivate.LLAction.SetSelectedQueueSubtypes
import com.dorvomex.sdk.llprivate.LLAction.SetVenueAvailabilityOnDevice
import com.dorvomex.sdk.llprivate.LLAction.UpdateInitializationProgress
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import com.dorvomex.sdk.llpublic.LLVenueFiles
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LLViewModel(application: Application) : AndroidViewModel(application) {
    private val llSharedPreferences = LLSharedPreferences()

    private fun determineAssetVersionToLoad(venueID: String,defaultAssetVersion:String):String {
        //Note, an older version to cached to device is  acceptable to use
        val loadAssetVersion = loadNewestAssetVersionOnDisk(llConfig().requireAccountID(),venueID)
        // Stays false when the venue has no cached version at all.
        var isVersionOfVenueAvailableOnDevice = false
        val isVenueAvailableOnDevice = loadAssetVersion != null
        val venueAvailabilityMessage =
            "isVenueAvailableOnDevice |${isVenueAvailableOnDevice}| VenueId |${venueID}| assetVersion |${loadAssetVersion}|"
        if (isVenueAvailableOnDevice) {
            // The non-null assertion holds because this branch runs only when a version was found
            // on disk.
            isVersionOfVenueAvailableOnDevice = assetVersionXIsNewerThanOrEqualToY(loadAssetVersion!!,defaultAssetVersion)
        }
        val versionAvailabilityMessage =
            "isVersionOfVenueAvailableOnDevice |${isVersionOfVenueAvailableOnDevice}| VenueId |${venueID}| Version |${loadAssetVersion}| vs. network Version |${llState.value!!.assetVersionToDownload}|"
        dispatchAction(
            SetVenueAvailabilityOnDevice(
                isVenueAvailableOnDevice,
                isVersionOfVenueAvailableOnDevice
            )
        )
        // Any version found on disk wins, even one older than the default. The default is used
        // only when nothing is cached for this account and venue.
        val assetVersionToLoad = loadAssetVersion ?: defaultAssetVersion
        return assetVersionToLoad
    }

    private suspend fun initializeSideEffect() {
        dispatchAction(
            UpdateInitializationProgress(
                0.0,
                "Started initialization"
            )
        )

        // Load the Venue from disk or network as needed
        val venueIDToLoad = llState.value!!.venueIDToLoad!!
        // These assertions throw if initialization starts before the venue ID and asset version
        // are set.
        val assetVersionToDownload = llState.value!!.assetVersionToDownload!!

        val assetVersionToLoad = determineAssetVersionToLoad(venueIDToLoad,assetVersionToDownload)

        // The downloaded file set is used only when the chosen version equals the one to download.
        // An older cached version loads its own cached file set instead.
        val llVenueFiles = if (assetVersionToLoad == llState.value!!.assetVersionToDownload!!) {
            // If we just downloaded the files then we know they are up to date.
            llState.value!!.venueFilesToDownload!!
        } else {
            loadCachedLLVenueFiles(
                llState.value!!.venueIDToLoad!!,
                assetVersionToLoad
            )
        }

        loadVenueDataIntoLLState(llState.value!!.venueIDToLoad!!, assetVersionToLoad,llVenueFiles)
        // Start the remaining loading work concurrently and wait for all of it
        val deferredList = mutableListOf<Deferred<LLAsyncWorkUnit>>()
        // coroutineScope returns only after every coroutine started inside it finishes. awaitAll
        // then rethrows the first failure among the collected Deferreds.
        coroutineScope {
            initializeSideEffectBlock(deferredList, this@LLViewModel, assetVersionToLoad)
        }
        deferredList.awaitAll()

        dispatchAction(
            UpdateInitializationProgress(
                0.5798,
                "Loaded map background, styling and theming"
            )
        )

        // Rendering the base map has to wait until the sprite sheet flag is set true. This checks
        // every 50 ms and continues only once that flag becomes true.
        while (!llState.value!!.mapboxSpriteSheetIsAvailableOnDisk) {
            delay(50)
        }
        dispatchAction(RenderBaseMapStart)

        dispatchAction(LevelsSelectorInitializeStart)

        dispatchAction(
            SetQueryStart(
                "",
                true
            )
        )
        dispatchAction(InitSearchViewStart)

        loadCustomActions()

        maybeReInitNavAccessibilityType()

        // Create a map to hold the selected QueueSubtype using the QueueType as the key
        val venue = llState.value!!.venue!!
        val selectedQueueSubtypeIDs: Map<QueueType, List<QueueSubtype>> =
            initSelectedQueueSubtypes(venue.queueTypes)

        // Store the selected QueueSubtypes
        dispatchAction(SetSelectedQueueSubtypes(selectedQueueSubtypeIDs))

        maybeHideMainLayouts()
    }

    private suspend fun checkFilesListedInKeyListOnDiskOrDownloadAndCacheToDisk(
        keyListID: String,
        venueID: String,
        assetVersion: String,
        keyList: List<String>,
        files: LLVenueFiles) {
        val message = "Downloading files listed in keyList |${venueID}|"
        // Each key file is loaded one after another
        keyList.forEachIndexed { _, keyFile ->
            loadJSONAssetKeyAndMaybeCacheToDisk(
                keyListID,
                venueID,
                assetVersion,
                keyFile,
                files
            )
        }
    }

    internal suspend fun checkSpriteSheetOnDiskOrCacheToDiskAndDispatchSetMapboxSpriteSheetIsAvailableOnDisk(venueID:String,assetVersion:String,files: LLVenueFiles) {
        checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(venueID,assetVersion,files)
        // The flag is set only if the check or download returns normally. A thrown exception
        // leaves it unchanged, so the render wait above keeps looping.
        dispatchAction(SetMapboxSpriteSheetIsAvailableOnDisk(true))
    }

    private suspend fun checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(
        venueID: String,
        assetVersion: String,
        files: LLVenueFiles
    ) {
        val isSpriteSheetAvailableOnDisk = checkSpriteSheetOnDisk(venueID,assetVersion)
        if (!isSpriteSheetAvailableOnDisk) {
            downloadSpriteSheetAndCacheToDisk(venueID,assetVersion,files)
        }
    }

    private suspend fun downloadSpriteSheetAndCacheToDisk(venueId:String,assetVersion:String,files: LLVenueFiles) {
        val message = "Downloading sprite sheet |${venueId}|"

        // The sprite sheet download finishes before this returns, because coroutineScope waits for
        // everything launched inside it.
        coroutineScope {
            launchAsyncSpriteSheetDownloadAndDiskWriteBlock(
                venueID = venueId,
                assetVersion = assetVersion,
                files = files
            )
        }
    }

    private suspend fun downloadAssets(keyListID: String,venueID: String,assetVersion: String,keyList:List<String>,files: LLVenueFiles) {
        val message = "Downloading venueID |${venueID}| |${assetVersion}|"
        // The venue files are cached first, then the keyList files, then the sprite sheet, each
        // step finishing before the next starts.
        cacheLLVenueFiles(venueID,assetVersion,files)
        checkFilesListedInKeyListOnDiskOrDownloadAndCacheToDisk(keyListID, venueID,assetVersion,keyList,files)
        checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(venueID,assetVersion,files)

        // Poll until the downloaded version is available on the device
        var isVersionOfVenueAvailableOnDevice = LLVenueDatabase().isVersionOfVenueAvailableOnDevice(venueID,assetVersion)
        // Checks the database every 50 ms until it reports this version as available. There is no
        // upper bound on the wait.
        while (false==isVersionOfVenueAvailableOnDevice) {
            delay(50)
            isVersionOfVenueAvailableOnDevice = LLVenueDatabase().isVersionOfVenueAvailableOnDevice(venueID,assetVersion)
        }
    }

    private suspend fun findKeyList(keyListID:String,venueID:String):List<String> {
        val message = "Downloading keyList |${keyListID}| |${venueID}|"
        // The network fetch runs on the IO dispatcher so it does not block the calling thread.
        val rawKeyList = withContext(Dispatchers.IO) {
            downloadRawKeyList(keyListID, venueID)
        }
        // Keep only the keyList entries that should actually be downloaded and cached
        val keyList = filterKeyListForDesiredKeys(keyListID, rawKeyList)
        return keyList
    }

    private fun collectActionTypes(poi: POI):List<String> {
        val actionTypes = mutableListOf<String>()
        val actionTypeMap = mapOf(
            LinkType.GRAB to "grab",
            LinkType.PRIMARY to "website",
            LinkType.MENU to "menu",
            LinkType.SHOP to "shop"
        )
        // A null links list adds nothing. Link types outside the four listed are skipped, and
        // repeated types are added once per link.
        poi.links?.forEach {
            if (actionTypeMap.containsKey(it.type)) {
                val actionTypeName = actionTypeMap.get(it.type)!!
                actionTypes.add(actionTypeName)
            }
        }
        // "phone" is always added last, after any link-based actions.
        if (null!=poi.phone) {
            actionTypes.add("phone")
        }
        return actionTypes
    }

    private fun initSelectedQueueSubtypes(queueTypes:List<QueueType>):Map<QueueType, List<QueueSubtype>> {
        val destinationQueueType = queueTypeTypeSecurityLane(queueTypes)
        // With no security lane queue type there is nothing to preselect, so the result is an
        // empty map.
        if (destinationQueueType==null) {
            return emptyMap()
        }
        val newSelectedQueueSubtypeIDs: Map<QueueType, List<QueueSubtype>>
        val queueSubtypeSelectedJSON = llSharedPreferences.loadQueueSubtypesSelected_json(destinationQueueType.id)
        // A missing or blank saved selection falls back to the single default subtype.
        if (null!=queueSubtypeSelectedJSON && queueSubtypeSelectedJSON.isNotBlank()) {
            var queueSubtypes = queueSubtypesJSONToObj(queueSubtypeSelectedJSON,destinationQueueType.queueSubtypes)
            newSelectedQueueSubtypeIDs = mapOf<QueueType, List<QueueSubtype>>(
                Pair(destinationQueueType, queueSubtypes)
            )
        } else {
            // first throws NoSuchElementException if no subtype is marked default.
            val defaultQueueSubtype = destinationQueueType.queueSubtypes.first {queueSubtype->queueSubtype.default}
            newSelectedQueueSubtypeIDs = mapOf<QueueType, List<QueueSubtype>>(
                Pair(destinationQueueType, listOf(defaultQueueSubtype))
            )
        }
        return newSelectedQueueSubtypeIDs
    }

}
