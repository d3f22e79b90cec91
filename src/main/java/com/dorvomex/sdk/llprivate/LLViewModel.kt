/*
 * Keeps the SDK's map, search and navigation state in one MutableLiveData<LLState> and changes it
 * through dispatchAction, a reducer-style when over LLAction that writes fields of llState.value
 * in place and flips per-step in-progress LiveData flags. Actions that need slow work launch
 * viewModelScope coroutines that load venue assets, compute nav paths, render levels or log
 * analytics. Those coroutines report back by dispatching further actions, so control keeps cycling
 * through dispatchAction. Most UI steps come as Start/Finish pairs: Start stores inputs and raises
 * a flag, and Finish clears them. initLLViewModelState must run before any dispatch, because
 * nearly every branch reads llState.value with !!.
 */
package com.dorvomex.sdk.llprivate

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.LLAction.*
import com.dorvomex.sdk.llprivate.LLAction.InitSearchViewStart
import com.dorvomex.sdk.llprivate.LLAction.LevelsSelectorInitializeStart
import com.dorvomex.sdk.llprivate.LLAction.RenderBaseMapStart
import com.dorvomex.sdk.llprivate.LLAction.SetMapboxSpriteSheetIsAvailableOnDisk
import com.dorvomex.sdk.llprivate.LLAction.SetQueryStart
import com.dorvomex.sdk.llprivate.LLAction.SetSelectedQueueSubtypes
import com.dorvomex.sdk.llprivate.LLAction.SetVenueAvailabilityOnDevice
import com.dorvomex.sdk.llprivate.LLAction.UpdateInitializationProgress
import com.dorvomex.sdk.llpublic.LLVenueDatabase
import com.dorvomex.sdk.llpublic.LLNavigationPoint
import com.dorvomex.sdk.llpublic.LLNavigationPointForPOI
import com.dorvomex.sdk.llpublic.LLVenueFiles
import com.google.gson.JsonParser
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The ViewModel owns llState, the Mapbox map handle and the search controller for the screen's
 * lifetime. AndroidViewModel supplies the Application, which loadPOIsIntoLLState uses for the
 * locale. Every coroutine started here runs in viewModelScope, which uses the main dispatcher and
 * is cancelled when the ViewModel is cleared, and that cancellation ends the polling loops below.
 */
@SuppressLint("StaticFieldLeak")
@Suppress("DeferredResultUnused")
class LLViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * dispatchAction mutates the LLState object held in value rather than setting a new value, so
     * observers of llState itself are not told about field writes; the in-progress flags inside
     * LLState are LiveData and are set through their own value. Reading this before
     * initLLViewModelState throws UninitializedPropertyAccessException, which
     * llStateIsNotInitialized lets callers avoid.
     */
    lateinit var llState: MutableLiveData<LLState>
    /**
     * Must be assigned before logAnalyticsMapImpressionEventSideEffect or mapboxCenter runs,
     * because both read the camera position and zoom limits from it, and reading an unassigned
     * lateinit throws.
     */
    lateinit var mapboxMap: MapboxMap
    /**
     * Backs the persisted queue-subtype selections, the recent searches and the read of the
     * wheelchair preference; saveNavAccessibilityTypeSideEffect writes through a fresh
     * LLSharedPreferences instead of this one.
     */
    private val llSharedPreferences = LLSharedPreferences()
    /**
     * Handed to findShortestPathsForQueueSubtypesAndAccessibilityTypes as a callback, so the path
     * finder can store filtered edge lists in state through SetNavEdgesFiltered; the next
     * calculation passes llState.value!!.navEdgesFiltered back in, letting later requests reuse
     * what earlier ones stored.
     */
    private val cacheNavEdgesFilteredFunction = { newNavEdgesFiltered: Map<String, List<NavEdge>> ->
        dispatchAction(LLAction.SetNavEdgesFiltered(newNavEdgesFiltered))
    }

    /**
     * Dispatches in list order and synchronously, so each action's state writes are done before
     * the next action is reduced, while coroutines launched by earlier actions may still be
     * running. If one dispatch throws, the remaining actions in the list are not dispatched.
     */
    val dispatchMultipleActions = { actions: List<LLAction> ->
        actions.forEach {
            dispatchAction(it)
        }
    }

    /**
     * Builds the keyword, programmatic-search and POI-id indices from the given POIs and stores
     * all three through SetSearchIndices, replacing any earlier indices.
     */
    fun buildIndicesAndSaveIntoLLState(pois: List<POI>) {
        val searchIndices = buildIndices(pois)
        dispatchAction(LLAction.SetSearchIndices(searchIndices))
    }

    /**
     * Runs twice per route request. Called from the CalculateNavPathStart branch with a Start
     * action, it computes paths and segments and dispatches the matching Finish. The Finish branch
     * of dispatchAction stores those results and calls this method again with the Finish action,
     * which takes the first branch and only chooses the follow-up screen actions.
     */
    private suspend fun calculateNavPathAndNavSegmentsSideEffect(llAction: LLAction) {
        // Finish actions carry results that setNavPathAndMaybeToggleNavAccessibilityType has
        // already written into state, so this branch reads llState rather than the action's own
        // payload.
        if (llAction != LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart
            && llAction != LLAction.CalculateNavPathForDirectionsSummaryStart
            && llAction != LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart) {
            // The paths are already calculated: pick the actions that follow from them
            val actions: List<LLAction> = when (llAction) {
                is LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        // Decision order for a security-lane request that found a route: a venue
                        // without queue types goes to the directions summary, a show-directions
                        // API call goes straight to route guidance, a path through a security
                        // checkpoint opens lane selection, and anything else goes to the summary.
                        // Example: a venue with queue types, a normal user request and a path
                        // crossing a checkpoint yield only
                        // ShowNavigationSecurityLaneSelectionStart.
                        if (llState.value!!.venue!!.queueTypes.isEmpty()) {
                            actionsForProceedingToDirectionsSummary(llState.value!!)
                        } else if (llState.value!!.isShowDirectionsAPICall) {
                            actionsForProceedingToRouteGuidance(llState.value!!)
                        } else if (aNavPathGoesThroughSecurityCheckpoint(llState.value!!.navPathsByNavAccessibilityType)) {
                            listOf(LLAction.ShowNavigationSecurityLaneSelectionStart)
                        } else {
                            actionsForProceedingToDirectionsSummary(llState.value!!)
                        }
                    } else {
                        // When navSegmentsExistForAtLeastOneAccessibilityType reports false, the
                        // only follow-up is the no-route dialog; the same check guards the other
                        // two Finish cases below.
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                is LLAction.CalculateNavPathForDirectionsSummaryFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        actionsForProceedingToDirectionsSummary(llState.value!!)
                    } else {
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                is LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish -> {
                    if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                        // The navigation input hide comes first, so it is reduced before the route
                        // guidance actions that actionsForProceedingToRouteGuidance returns.
                        listOf(LLAction.HideNavigationInputStart) + actionsForProceedingToRouteGuidance(llState.value!!)
                    } else {
                        listOf(LLAction.ShowNavigationNoRouteFoundDialogStart)
                    }
                }
                else -> throw IllegalArgumentException("Unhandled action |$llAction| in calculateNavPathAndNavSegmentsSideEffect")
            }
            // Follow-up actions are dispatched in order, and the return keeps a Finish action from
            // falling into the path calculation below.
            dispatchMultipleActions(actions)
            return
        }
        // The show-directions API request computes only the currently selected accessibility type.
        // Every other request computes all NavAccessibilityType values, so
        // setNavPathAndMaybeToggleNavAccessibilityType and the accessibility toggle can switch
        // types without recalculating. With the Direct and Accessible values used in this code, a
        // directions summary request runs the search for both.
        val navAccessibilityTypes = when(llAction) {
            LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> arrayOf(llState.value!!.navAccessibilityType)
            else -> NavAccessibilityType.values()
        }.asList()
        val origin = llState.value!!.origin
        val destination = llState.value!!.destination
        val navPathsByNavAccessibilityType: Map<NavAccessibilityType, NavPath>
        val navSegmentsByNavAccessibilityType: Map<NavAccessibilityType, List<NavSegment>>
        // Without both ends, every requested type maps to EMPTY_NAV_PATH and the segment map is
        // empty. The Finish is still dispatched, so the follow-up phase runs its segment check on
        // these empty results.
        if (origin == null || destination == null) {
            navPathsByNavAccessibilityType = navAccessibilityTypes.associateBy({it}, {EMPTY_NAV_PATH})
            navSegmentsByNavAccessibilityType = mapOf()
        } else {
            // The nav graph is loaded lazily on the first calculation. loadNavGraphIntoLLState
            // also dispatches SetNavGraph, so later requests take the cached branch. This needs
            // pois to be loaded, or the !! throws inside the coroutine.
            val (navNodes, navEdges) = if (llState.value!!.navNodes == null || llState.value!!.navEdges == null) {
                loadNavGraphIntoLLState(llState.value!!.pois!!)
            } else {
                Pair(llState.value!!.navNodes, llState.value!!.navEdges)
            }
            // For the lane-selection request every subtype of every queue type is passed, so
            // routes exist for all lanes before the user picks one; every other request passes
            // only selectedQueueSubtypes. Example: a queue type with subtypes X and Y is passed
            // here as that type mapped to [X, Y], but later as [X] if the user kept only X.
            val queueTypesStatus: Map<QueueType, List<QueueSubtype>> = if (llAction == LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart ) {
                llState.value!!.venue!!.queueTypes.associateBy({it}, {it.queueSubtypes})
            } else {
                llState.value!!.selectedQueueSubtypes
            }
            // Results are keyed by accessibility type, and any filtered edge lists built during
            // the search go into state through cacheNavEdgesFilteredFunction.
            navPathsByNavAccessibilityType = findShortestPathsForQueueSubtypesAndAccessibilityTypes(navAccessibilityTypes, navNodes!!, navEdges!!, llState.value!!.navEdgesFiltered, llState.value!!.origin!!, llState.value!!.destination!!,
                queueTypesStatus, cacheNavEdgesFilteredFunction)
            navSegmentsByNavAccessibilityType = deriveNavSegmentsFromNavPaths(llState.value!!.origin!!, llState.value!!.destination!!, navAccessibilityTypes, navPathsByNavAccessibilityType)
        }
        // Each Start maps to its own Finish carrying both maps, and dispatching it routes the
        // results through the reducer, which stores them and re-enters this method. Any other
        // action throws IllegalStateException, though the check above lets only these three reach
        // this point.
        val actionFinish = when(llAction) {
            LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart -> LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            LLAction.CalculateNavPathForDirectionsSummaryStart -> LLAction.CalculateNavPathForDirectionsSummaryFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish(navPathsByNavAccessibilityType, navSegmentsByNavAccessibilityType)
            else -> throw IllegalStateException("Wrong action type |$llAction| for calculateNavPathAndNavSegments")
        }
        dispatchAction(actionFinish)
    }

    /**
     * Runs in the coroutine launched by ChangeLevelStart after that branch has updated
     * renderedOrdinal. The caller dispatches ChangeLevelFinish after this returns, including when
     * it returns early because no level is selected.
     */
    private suspend fun changeLevelsSideEffect() {
        if (llState.value!!.selectedLevel == null) {
            return
        }
        // Suspends until every level at the ordinal has a feature collection in state and the
        // render has been requested, so the status actions queued below follow loaded data.
        renderOrdinal(llState.value!!.renderedOrdinal)
        val actionsForNextDispatch = mutableListOf<LLAction>()
        // Follow-me handling applies only when the user's current location is on a level other
        // than the selected one and route guidance is not shown. In that case whatever
        // actionsForMaybeTurningOffFollowMeMode returns is queued first, and with no current
        // location nothing is queued here.
        llState.value!!.currentLocation?.let { currentLocation ->
            val selectedLevel = llState.value!!.selectedLevel
            if (currentLocation.level != selectedLevel) {
                if (!llState.value!!.isRouteGuidanceDisplayed) {
                    actionsForNextDispatch += actionsForMaybeTurningOffFollowMeMode(this)
                }
            }
        }
        // Pins and the blue dot are refreshed through either the navigation or the main level
        // status, depending on whether route guidance is on screen, and this action is queued
        // last.
        val actionForUpdatingPinsAndBlueDotService = if(llState.value!!.isRouteGuidanceDisplayed) {
            LLAction.UpdateNavigationLevelStatusStart
        } else {
            LLAction.UpdateMainLevelStatusStart
        }
        actionsForNextDispatch += actionForUpdatingPinsAndBlueDotService
        dispatchMultipleActions(actionsForNextDispatch)
    }



    /**
     * Picks the venue asset version to load: the newest version cached for this account and venue
     * wins even when it is older than defaultAssetVersion, and defaultAssetVersion is used only
     * when nothing is cached. Example: with A cached, default B, and
     * assetVersionXIsNewerThanOrEqualToY(A, B) false, the venue flag is true, the version flag
     * false, and A is returned. With nothing cached, both flags are false and B is returned.
     */
    private fun determineAssetVersionToLoad(venueID: String,defaultAssetVersion:String):String {
        //Note, an older version to cached to device is  acceptable to use
        val loadAssetVersion = loadNewestAssetVersionOnDisk(llConfig().requireAccountID(),venueID)
        var isVersionOfVenueAvailableOnDevice = false
        val isVenueAvailableOnDevice = loadAssetVersion != null
        val venueAvailabilityMessage =
            "isVenueAvailableOnDevice |${isVenueAvailableOnDevice}| VenueId |${venueID}| assetVersion |${loadAssetVersion}|"
        if (isVenueAvailableOnDevice) {
            isVersionOfVenueAvailableOnDevice = assetVersionXIsNewerThanOrEqualToY(loadAssetVersion!!,defaultAssetVersion)
        }
        val versionAvailabilityMessage =
            "isVersionOfVenueAvailableOnDevice |${isVersionOfVenueAvailableOnDevice}| VenueId |${venueID}| Version |${loadAssetVersion}| vs. network Version |${llState.value!!.assetVersionToDownload}|"
        // Both flags are stored before returning. logAnalyticsVenueLoadEventSideEffect later reads
        // the venue flag from state.
        dispatchAction(
            SetVenueAvailabilityOnDevice(
                isVenueAvailableOnDevice,
                isVersionOfVenueAvailableOnDevice
            )
        )
        val assetVersionToLoad = loadAssetVersion ?: defaultAssetVersion
        return assetVersionToLoad
    }

    /**
     * Initialization sequence started by InitializeStart, which must have stored venueIDToLoad,
     * assetVersionToDownload and venueFilesToDownload. Steps run in a fixed order: venue data,
     * concurrent asset jobs, waiting for the sprite sheet, base map and level selector, search
     * setup, custom actions, saved preferences, then panel visibility. Progress fractions go to
     * the public initialization listener.
     */
    private suspend fun initializeSideEffect() {
        dispatchAction(
            UpdateInitializationProgress(
                0.0,
                "Started initialization"
            )
        )

        // Load the Venue from disk or network as needed
        val venueIDToLoad = llState.value!!.venueIDToLoad!!
        val assetVersionToDownload = llState.value!!.assetVersionToDownload!!

        val assetVersionToLoad = determineAssetVersionToLoad(venueIDToLoad,assetVersionToDownload)

        // When the chosen version is the one being downloaded, the file descriptors passed with
        // InitializeStart are used as they are; an older cached version instead reads the
        // descriptors cached for it. Example: with nothing cached the default version is chosen,
        // equals assetVersionToDownload, and venueFilesToDownload is used.
        val llVenueFiles = if (assetVersionToLoad == llState.value!!.assetVersionToDownload!!) {
            // If we just downloaded the files then we know they are up to date.
            llState.value!!.venueFilesToDownload!!
        } else {
            loadCachedLLVenueFiles(
                llState.value!!.venueIDToLoad!!,
                assetVersionToLoad
            )
        }

        // Dispatches SetVenueData, so llState.value!!.venue and venueFiles exist before the jobs
        // below read them.
        loadVenueDataIntoLLState(llState.value!!.venueIDToLoad!!, assetVersionToLoad,llVenueFiles)
        // Start the remaining loading work concurrently and wait for all of it
        val deferredList = mutableListOf<Job>()
        // coroutineScope returns only after every child launched in it has finished.
        // initializeSideEffectJobs gets this scope and the job list, and joinAll then waits for
        // every job in that list, so the progress update below follows completed work.
        coroutineScope {
            initializeSideEffectJobs(this@LLViewModel, deferredList, assetVersionToLoad)
        }
        deferredList.joinAll()

        dispatchAction(
            UpdateInitializationProgress(
                0.5798,
                "Loaded map background, styling and theming"
            )
        )

        // Polls every 50 ms until SetMapboxSpriteSheetIsAvailableOnDisk(true) has been reduced. If
        // nothing sets it, this loop keeps waiting until viewModelScope is cancelled.
        while (!llState.value!!.mapboxSpriteSheetIsAvailableOnDisk) {
            delay(50)
        }
        // The base map render and the level selector setup are requested only once the sprite
        // sheet is on disk.
        dispatchAction(RenderBaseMapStart)

        dispatchAction(LevelsSelectorInitializeStart)

        // Stores an empty query with preventSearchSideEffect true before the search view is
        // initialized; SetQueryFinish later resets the flag to false.
        dispatchAction(
            SetQueryStart(
                "",
                true
            )
        )
        dispatchAction(InitSearchViewStart)

        // Custom actions are fetched on the IO dispatcher, and this suspends until
        // SetCustomActionsStart has been dispatched with them.
        loadCustomActions()

        // Restores the saved wheelchair preference, if one exists, before the queue-subtype
        // selection is built.
        maybeReInitNavAccessibilityType()

        // Create a map to hold the selected QueueSubtype using the QueueType as the key
        val venue = llState.value!!.venue!!
        // Only the security-lane queue type gets an entry; initSelectedQueueSubtypes chooses
        // between saved and default subtypes.
        val selectedQueueSubtypeIDs: Map<QueueType, List<QueueSubtype>> =
            initSelectedQueueSubtypes(venue.queueTypes)

        // Store the selected QueueSubtypes
        dispatchAction(SetSelectedQueueSubtypes(selectedQueueSubtypeIDs))

        // Panel visibility is set last, after all data and views are requested; this method does
        // not dispatch InitializeFinish.
        maybeHideMainLayouts()
    }

    /**
     * Loads each key file in keyList one after another, since each call suspends until its file is
     * loaded or cached. The first exception stops the remaining files and propagates to the
     * caller.
     */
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

    /**
     * Dispatches the sprite-sheet flag only after the sheet is on disk or downloaded, which
     * releases the wait loop in initializeSideEffect. If the download throws, the flag stays
     * unset.
     */
    internal suspend fun checkSpriteSheetOnDiskOrCacheToDiskAndDispatchSetMapboxSpriteSheetIsAvailableOnDisk(venueID:String,assetVersion:String,files: LLVenueFiles) {
        checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(venueID,assetVersion,files)
        dispatchAction(SetMapboxSpriteSheetIsAvailableOnDisk(true))
    }

    private suspend fun checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(
        venueID: String,
        assetVersion: String,
        files: LLVenueFiles
    ) {
        // A sheet already on disk for this venue and version is not downloaded again.
        val isSpriteSheetAvailableOnDisk = checkSpriteSheetOnDisk(venueID,assetVersion)
        if (!isSpriteSheetAvailableOnDisk) {
            downloadSpriteSheetAndCacheToDisk(venueID,assetVersion,files)
        }
    }

    private suspend fun downloadSpriteSheetAndCacheToDisk(venueId:String,assetVersion:String,files: LLVenueFiles) {
        val message = "Downloading sprite sheet |${venueId}|"

        // coroutineScope makes this function return only after whatever
        // launchAsyncSpriteSheetDownloadAndDiskWriteBlock starts in this scope has completed, so
        // callers resume after that work rather than alongside it.
        coroutineScope {
            launchAsyncSpriteSheetDownloadAndDiskWriteBlock(
                venueID = venueId,
                assetVersion = assetVersion,
                files = files
            )
        }
    }

    /**
     * Download order: the venue file descriptors are cached first, then every file in keyList,
     * then the sprite sheet. The method then polls LLVenueDatabase every 50 ms, with a new
     * instance each time, until it reports this venue version as available; if that never happens,
     * the loop runs until the coroutine is cancelled.
     */
    private suspend fun downloadAssets(keyListID: String,venueID: String,assetVersion: String,keyList:List<String>,files: LLVenueFiles) {
        val message = "Downloading venueID |${venueID}| |${assetVersion}|"
        cacheLLVenueFiles(venueID,assetVersion,files)
        checkFilesListedInKeyListOnDiskOrDownloadAndCacheToDisk(keyListID, venueID,assetVersion,keyList,files)
        checkSpriteSheetOnDiskOrDownloadAndCacheToDisk(venueID,assetVersion,files)

        // Poll until the downloaded version is available on the device
        var isVersionOfVenueAvailableOnDevice = LLVenueDatabase().isVersionOfVenueAvailableOnDevice(venueID,assetVersion)
        while (false==isVersionOfVenueAvailableOnDevice) {
            delay(50)
            isVersionOfVenueAvailableOnDevice = LLVenueDatabase().isVersionOfVenueAvailableOnDevice(venueID,assetVersion)
        }
    }

    /**
     * The raw key list is fetched on the IO dispatcher, and filterKeyListForDesiredKeys then drops
     * entries that are not to be downloaded. Exceptions from the download propagate to the caller.
     */
    private suspend fun findKeyList(keyListID:String,venueID:String):List<String> {
        val message = "Downloading keyList |${keyListID}| |${venueID}|"
        val rawKeyList = withContext(Dispatchers.IO) {
            downloadRawKeyList(keyListID, venueID)
        }
        // Keep only the keyList entries that should actually be downloaded and cached
        val keyList = filterKeyListForDesiredKeys(keyListID, rawKeyList)
        return keyList
    }

    /**
     * Lists the external actions a POI offers, for analytics. Links are mapped in their own order
     * through actionTypeMap, types not in the map are skipped, and "phone" is appended last when a
     * phone number exists. Example: links GRAB, an unmapped type and MENU plus a phone give
     * ["grab", "menu", "phone"]; two PRIMARY links give "website" twice; null links and no phone
     * give an empty list.
     */
    private fun collectActionTypes(poi: POI):List<String> {
        val actionTypes = mutableListOf<String>()
        val actionTypeMap = mapOf(
            LinkType.GRAB to "grab",
            LinkType.PRIMARY to "website",
            LinkType.MENU to "menu",
            LinkType.SHOP to "shop"
        )
        poi.links?.forEach {
            if (actionTypeMap.containsKey(it.type)) {
                val actionTypeName = actionTypeMap.get(it.type)!!
                actionTypes.add(actionTypeName)
            }
        }
        if (null!=poi.phone) {
            actionTypes.add("phone")
        }
        return actionTypes
    }

    /**
     * Builds the initial lane selection for the queue type that queueTypeTypeSecurityLane returns,
     * and gives an empty map when it returns null. A saved non-blank JSON selection is parsed
     * against that type's subtypes. Otherwise the first subtype flagged default is chosen; if none
     * is flagged, first throws NoSuchElementException, which ends initializeSideEffect.
     */
    private fun initSelectedQueueSubtypes(queueTypes:List<QueueType>):Map<QueueType, List<QueueSubtype>> {
        val destinationQueueType = queueTypeTypeSecurityLane(queueTypes)
        if (destinationQueueType==null) {
            return emptyMap()
        }
        val newSelectedQueueSubtypeIDs: Map<QueueType, List<QueueSubtype>>
        val queueSubtypeSelectedJSON = llSharedPreferences.loadQueueSubtypesSelected_json(destinationQueueType.id)
        if (null!=queueSubtypeSelectedJSON && queueSubtypeSelectedJSON.isNotBlank()) {
            var queueSubtypes = queueSubtypesJSONToObj(queueSubtypeSelectedJSON,destinationQueueType.queueSubtypes)
            newSelectedQueueSubtypeIDs = mapOf<QueueType, List<QueueSubtype>>(
                Pair(destinationQueueType, queueSubtypes)
            )
        } else {
            val defaultQueueSubtype = destinationQueueType.queueSubtypes.first {queueSubtype->queueSubtype.default}
            newSelectedQueueSubtypeIDs = mapOf<QueueType, List<QueueSubtype>>(
                Pair(destinationQueueType, listOf(defaultQueueSubtype))
            )
        }
        return newSelectedQueueSubtypeIDs
    }


    /**
     * Background refresh of the venue assets. Returns without work when no network is reported, or
     * when LLVenueDatabase already has assetVersionToDownload for this venue. Otherwise it fetches
     * the key list and downloads the assets, and any Throwable from that work is logged as a
     * warning rather than rethrown, so callers resume normally.
     */
    internal suspend fun llFaultTolerantMaybeDownloadAssetsInBackground() {
        val context = llConfig().requireApplicationContext()
        val isNetworkAvailable = isNetworkAvailable(context)
        val assetVersionToDownload = llState.value!!.assetVersionToDownload!!
        val venueID = llState.value!!.venueIDToLoad!!
        val llVenueDatabase = LLVenueDatabase()
        val isVersionOfVenueAvailableOnDevice = llVenueDatabase.isVersionOfVenueAvailableOnDevice(venueID, assetVersionToDownload)

        //
        // Only download when a network connection is available and this version
        // of the venue is not on the device yet.
        //
        if (!isNetworkAvailable) {
            return
        } else {
            if (isVersionOfVenueAvailableOnDevice) {
                return
            }
            //
            // Download failures are logged as warnings instead of being thrown.
            //
            try {
                val files = llState.value!!.venueFilesToDownload!!

                val keys = findKeyList(venueID, assetVersionToDownload)
                val accountID = llConfig().accountID!!
                downloadAssets(accountID, venueID, assetVersionToDownload, keys, files)
            } catch (throwable: Throwable) {
                llLogWarning(throwable)
            }
        }
    }

    /**
     * Loads feature collections for the levels that getAllLevelsForOrdinal returns for the
     * ordinal. Levels already in mapboxFeatureCollectionForLevel are skipped, so a label or badge
     * change shows up only after those entries are removed, which the custom-badge actions do
     * before re-rendering.
     */
    internal suspend fun loadAllLevelsForOrdinal(venue: Venue, ordinal: Int, poisCurrentLevel: List<POI>, customBadges : List<CustomBadge>) {
        //
        // Load the feature collection of every level for this ordinal that has none yet
        //
        val levelsForOrdinal = getAllLevelsForOrdinal(llState.value!!, ordinal)

        levelsForOrdinal.forEach {levelForOrdinal ->

            if (!llState.value!!.mapboxFeatureCollectionForLevel.containsKey(levelForOrdinal)) {
                // The collection is built on the IO dispatcher. Labels are injected first, then
                // badges on top of the labelled result, and each level is dispatched as soon as it
                // is ready.
                val levelFC = withContext(Dispatchers.IO) { featureCollectionForLevel(this@LLViewModel, venue, levelForOrdinal) }
                //
                // Inject the POI labels and custom badges before sending the result to the reducer.
                //
                val levelFCWithLabel = injectPOILabels(levelFC, poisCurrentLevel)
                val labelledCategoryBadgeFC = injectCustomBadges(levelFCWithLabel, customBadges)

                dispatchAction(LLAction.SetMapboxFeatureCollectionForLevel(levelForOrdinal, labelledCategoryBadgeFC))
            }

        }


    }

    /**
     * Reads the sprite sheet image and its JSON index for the venue's own id and version, so the
     * sheet must already be on disk. The resulting category map is what bitmapForPOICategory looks
     * up.
     */
    internal fun loadCategoryToBitmap(venue: Venue) {
        val categoryToBitmap = extractCategoryBitmapsFromSpriteSheet(fileForAssetKey(venue.id, venue.assetVersion, spriteSheetFileNameWithoutExtension(), ".png"), fileForAssetKey(venue.id, venue.assetVersion, spriteSheetFileNameWithoutExtension(), ".json"))
        dispatchAction(LLAction.SetCategoryToBitmap(categoryToBitmap))
    }

    /**
     * Fetches custom actions on the IO dispatcher and stores them through SetCustomActionsStart,
     * which also raises that step's in-progress flag.
     */
    private suspend fun loadCustomActions() {
        val customActions = withContext(Dispatchers.IO) { fetchCustomActions()          }
        dispatchAction(LLAction.SetCustomActionsStart(customActions))
    }

    /**
     * Fetches the theme on the IO dispatcher, then dispatches the actions that
     * actionsForSettingLLUITheme derives from it, in list order.
     */
    internal suspend fun loadLLUITheme() {
        val llUITheme = withContext(Dispatchers.IO) { fetchLLUITheme() }
        val actionArray = actionsForSettingLLUITheme(llUITheme)
        dispatchMultipleActions(actionArray)
    }

    /**
     * Expression-bodied pass-through that forwards the level's asset key to the four-argument
     * loader and returns its text.
     */
    internal suspend fun loadLevelFeatureCollectionAndMaybeCacheToDisk(venueID: String, assetVersion: String, assetKey: String, venueFiles: LLVenueFiles): String =
            loadJSONAssetKeyAndMaybeCacheToDisk(venueID, assetVersion, assetKey, venueFiles)

    /**
     * The style JSON is loaded on the IO dispatcher and the theme JSON on the caller's dispatcher.
     * Both are parsed with Gson, which throws on malformed text or when the top level is not an
     * object. State receives the raw style string, the rules derived from the style as the second
     * argument, and the rules derived from the theme as the third.
     */
    internal suspend fun loadMapBoxStylingAndThemeRules(venueID: String, venueVersion: String, venueFiles: LLVenueFiles) {
        val style_url_full = withContext(Dispatchers.IO) { loadMapboxStyleAndMaybeCacheToDisk(venueID, venueVersion, venueFiles)         }
        val rawMapboxStyleJSONObject = JsonParser.parseString(style_url_full).asJsonObject

        val theme_url_full = loadMapboxThemeAndMaybeCacheToDisk(venueID, venueVersion, venueFiles)
        val rawThemeJSON = JsonParser.parseString(theme_url_full).asJsonObject

        val rawMapboxStyleJSONLayerIDsToPropertyNames = deriveMapBoxLayerPropertySelectionRules(rawMapboxStyleJSONObject)

        val mapboxLayerPropertySelectionRules = deriveMapBoxThemeRules(rawThemeJSON)
        dispatchAction(LLAction.SetMapboxStylingAndThemeRules(style_url_full, rawMapboxStyleJSONLayerIDsToPropertyNames, mapboxLayerPropertySelectionRules))
    }

    // region Analytics

    private suspend fun logAnalyticsDirectionsEventSideEffect() {
        // Logs a directions event only when origin, destination and segments are present. The path
        // for the current accessibility type is read with !!, so that type must be in
        // navPathsByNavAccessibilityType; the show-directions API request computes exactly that
        // type. Origin and destination ids are sent only for POI endpoints and are null otherwise.
        val origin = llState.value!!.origin
        val destination = llState.value!!.destination
        if (origin != null && destination != null &&
            navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)
        ) {
            val originPOIId =
                (origin as? POI)?.id
            val destinationPOIId =
                (destination as? POI)?.id
            val pathEdges: List<NavEdge> =
                llState.value!!.navPathsByNavAccessibilityType[llState.value!!.navAccessibilityType]!!.navEdges
            // Only checkpoint edges that carry a POI contribute, so a checkpoint edge without one
            // is left out. The ids keep path order and repeat if the path crosses the same POI
            // twice.
            val securityCheckpointIds: List<String> =
                pathEdges
                    .filter { it.isSecurityCheckpoint && it.poi != null }
                    .map {
                        val edge: NavEdge = it
                        val poi: POI = edge.poi!!
                        poi.id
                    }
            val event = createAnalyticsEventJSONStringDirections(
                installID,
                llState.value!!.venue!!.id,
                llState.value!!.currentLocation,
                origin,
                destination,
                llState.value!!.navAccessibilityType == NavAccessibilityType.Accessible,
                securityCheckpointIds,
                llState.value!!.referrerDirections,
                llState.value!!.isShowDirectionsAPICall,
                originPOIId,
                destinationPOIId
            )
            logAnalyticsEvent(event)
        }
    }

    /**
     * skipLoggingEntityView decides from the referrer and flag whether to log. When it does log,
     * selectedPOI must be set, since its id and action types are read with !!.
     */
    private suspend fun logAnalyticsEntityViewSideEffect(
        actionSourceToLog: String?,
        isPopular: Boolean
    ) {
        if (skipLoggingEntityView(
                actionSourceToLog,
                isPopular
            )
        ) {
            return
        }
        val actionTypes = collectActionTypes(llState.value!!.selectedPOI!!)
        val event = createAnalyticsEventJSONStringEntityView(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            isPopular,
            actionSourceToLog,
            actionTypes
        )
        logAnalyticsEvent(event)
    }

    /**
     * The extra button's label is sent as the action type, with both URI slots null; selectedPOI
     * must be set.
     */
    private suspend fun logAnalyticsExternalActionExtraButtonEventSideEffect(extraButtonName: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            false,
            null,
            extraButtonName,
            null
        )
        logAnalyticsEvent(event)
    }

    /**
     * selectedPOI is read with ?. here, so a venue-wide grab with no POI selected logs a null id.
     * Callers pass "customActions" or "entityView", and the value goes in the slot the other
     * external-action events leave null.
     */
    private suspend fun logAnalyticsExternalActionGrabEventSideEffect(grabExternalActionUri: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI?.id,
            llState.value!!.currentLocation,
            false,
            grabExternalActionUri,
            "grab",
            null
        )
        logAnalyticsEvent(event)
    }

    /**
     * The menu URI goes in the last slot, with "menu" as the action type, and selectedPOI must be
     * set.
     */
    private suspend fun logAnalyticsExternalActionMenuEventSideEffect(menuUri: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            false,
            null,
            "menu",
            menuUri
        )
        logAnalyticsEvent(event)
    }
    // endregion

    // region Initialization

    private suspend fun loadVenueDataIntoLLState(
        venueID: String,
        assetVersion: String,
        venueFiles: LLVenueFiles
    ) {
        // Progress is reported once the venue is extracted. SetVenueData takes the venue id from
        // state rather than from venueID and also resets renderedOrdinal to the venue's default.
        val venue = loadVenue(venueID, assetVersion, venueFiles)
        dispatchAction(
            LLAction.UpdateInitializationProgress(
                0.1912,
                "Venue components extracted"
            )
        )
        dispatchAction(
            LLAction.SetVenueData(
                llState.value!!.venueIDToLoad!!,
                venueFiles,
                venue
            )
        )
    }

    /**
     * Reads venueFiles from state, so SetVenueData must already have been reduced. The background
     * is stored as a whole, replacing any earlier one.
     */
    internal suspend fun loadMapboxBackground(
        venueID: String,
        assetVersion: String
    ) {
        val mapboxBackground = withContext(Dispatchers.IO) {
            loadMapboxBackgroundAndMaybeCacheToDisk(venueID, assetVersion, llState.value!!.venueFiles!!)
        }
        dispatchAction(LLAction.SetMapboxFeatureCollectionForBackground(mapboxBackground))
    }

    internal suspend fun loadPOIsIntoLLState(
        venueID: String,
        assetVersion: String,
        buildings: List<Building>,
        queueTypes: List<QueueType>?,
        venueFiles: LLVenueFiles
    ): List<POI> {
        // POIs are loaded with the application's locale. SetPOIs also rebuilds poisByID, so both
        // stay in step, and the list is returned for callers that need it right away.
        val poiList = loadPOIs(
            venueID,
            assetVersion,
            buildings,
            queueTypes,
            venueFiles,
            getApplication<Application>().locale()
        )
        dispatchAction(
            LLAction.SetPOIs(
                poiList
            )
        )
        return poiList
    }

    private suspend fun loadNavGraphIntoLLState(
        poiList: List<POI>
    ): Pair<List<NavNode>, List<NavEdge>> {
        // Takes venue id, version, files and buildings from state, so venue data must be loaded
        // first. SetNavGraph caches the result for later path requests.
        val (navNodes, navEdges) = loadNavGraphAndMaybeCacheToDisk(
            llState.value!!.venue!!.id,
            llState.value!!.venue!!.assetVersion,
            llState.value!!.venueFiles!!,
            poiList,
            llState.value!!.venue!!.buildings
        )
        dispatchAction(LLAction.SetNavGraph(navNodes, navEdges))
        return Pair(navNodes, navEdges)
    }

    /**
     * The Mapbox style is the JSON asset with the fixed key "style".
     */
    private suspend fun loadMapboxStyleAndMaybeCacheToDisk(
        venueID: String,
        assetVersion: String,
        venueFiles: LLVenueFiles
    ): String {
        return loadJSONAssetKeyAndMaybeCacheToDisk(
            venueID,
            assetVersion,
            "style",
            venueFiles
        )
    }

    /**
     * The background uses the venue id itself as its asset key.
     */
    private suspend fun loadMapboxBackgroundAndMaybeCacheToDisk(
        venueID: String,
        assetVersion: String,
        venueFiles: LLVenueFiles
    ): String {
        return loadJSONAssetKeyAndMaybeCacheToDisk(
            venueID,
            assetVersion,
            venueID,
            venueFiles
        )
    }

    /**
     * The theme is the JSON asset with the fixed key "theme".
     */
    private suspend fun loadMapboxThemeAndMaybeCacheToDisk(
        venueID: String,
        assetVersion: String,
        venueFiles: LLVenueFiles
    ): String {
        return loadJSONAssetKeyAndMaybeCacheToDisk(
            venueID,
            assetVersion,
            "theme",
            venueFiles
        )
    }


    //	Load the persisted recent searches JSON back into search results and dispatch them into the state.
    internal fun loadRecentSearches(
        utf8StringsValuesHashCode: String,
        remainingPoisByIdMap: Map<String, POI>
    ) {
        // The stored JSON is looked up by the given key and its POIs are resolved through
        // remainingPoisByIdMap. Missing JSON, or a parse that yields null, gives an empty list,
        // and RecentSearchesLoaded is dispatched in every case.
        val searchResults_RecentSearchResults_Data_json: String? =
            llSharedPreferences.loadSearchResults_RecentSearchResults_Data_json(
                utf8StringsValuesHashCode
            )
        var recentSearchesToPersist: List<SearchResult>? = null
        if (searchResults_RecentSearchResults_Data_json != null) {
            recentSearchesToPersist = recentSearchesJSONToObj(
                searchResults_RecentSearchResults_Data_json,
                remainingPoisByIdMap
            )
        }
        if (recentSearchesToPersist == null) {
            recentSearchesToPersist = emptyList()
        }
        dispatchAction(LLAction.RecentSearchesLoaded(recentSearchesToPersist))
    }

    //endregion


    internal val searchController = SearchController(this)

    /*
        Side Effects
        These functions perform actions which are not directly reflected in the state
     */

    private suspend fun logAnalyticsExternalActionPhoneEventSideEffect(action: String) {
        // The tapped phone number goes in the last slot with action type "phone"; the shop and
        // website events below differ only in their type string.
        val analyticsEventJSONString = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            false,
            null,
            "phone",
            action)
        logAnalyticsEvent(analyticsEventJSONString)
    }

    private suspend fun logAnalyticsExternalActionShopEventSideEffect(action: String) {
        val analyticsEventJSONString = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            false,
            null,
            "shop",
            action)
        logAnalyticsEvent(analyticsEventJSONString)
    }

    private suspend fun logAnalyticsExternalActionWebSiteEventSideEffect(action: String) {
        val analyticsEventJSONString = createAnalyticsEventJSONStringExternalAction(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            false,
            null,
            "website",
            action)
        logAnalyticsEvent(analyticsEventJSONString)
    }

    /**
     * Zoom is turned into a radius from the current zoom, the map's minimum and maximum zoom and
     * the target latitude, then truncated by toInt, so 12.9 becomes 12. The event also carries the
     * selected level, the camera, the rendered ordinal, the raw zoom and the visible entity ids
     * that LogMapImpressionAnalyticsEvent stored.
     */
    private suspend fun logAnalyticsMapImpressionEventSideEffect() {
        val cameraPositionZoom = mapboxMap.cameraPosition.zoom
        val cameraPositionZoomRadius = convertZoomToRadius(llConfig().requireApplicationContext(),
            cameraPositionZoom,
            mapboxMap.minZoomLevel,
            mapboxMap.maxZoomLevel,
            mapboxMap.cameraPosition.target.latitude).toInt()
        val analyticsEventJSONString = createAnalyticsEventJSONStringMapImpression(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.selectedLevel,
            mapboxMap.cameraPosition,
            llState.value!!.renderedOrdinal,
            cameraPositionZoomRadius,
            cameraPositionZoom,
            llState.value!!.visibleEntityIDs,
            llState.value!!.currentLocation)
        logAnalyticsEvent(analyticsEventJSONString)
    }

    private suspend fun logAnalyticsSearchSideEffect(
        query: String,
        results: List<SearchResultPOI>,
        searchType: String?,
        isNewSearch: Boolean,
        searchId: String?
    ) {
        // Mapping example: "typing" and "keyword" give "searchInput", "customAction" gives
        // "customActions", "tag" gives "entityView", and any other value, including null, gives a
        // null entity type. Result POI ids are sent in result order.
        val entityType = when (searchType) {
            "typing" -> "searchInput"
            "keyword" -> "searchInput"
            "customAction" -> "customActions"
            "tag" -> "entityView"
            else -> null
        }
        val analyticsEventJSONString = createAnalyticsEventJSONStringSearch(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.currentLocation,
            isNewSearch,
            entityType,
            searchType,
            query,
            results.map{
                it.poi.id
            },
            searchId)
        logAnalyticsEvent(analyticsEventJSONString)
    }

    private suspend fun logAnalyticsUserPositionSideEffect(
        reason: String,
        previousLocation: LLLocation?,
        currentLocation: LLLocation?
    ) {
        // Position logging rules: with no current location nothing is logged, and a first fix with
        // no previous location is logged. After that, an event is logged only on a level change or
        // a move of more than 2 meters, since LatLng.distanceTo measures meters. Example: same
        // level and 1.5 m is skipped, exactly 2 m is skipped, 3 m is logged, and a level change at
        // 0 m is logged.
        if (currentLocation == null) {
            return
        }
        if (previousLocation != null) {
            // Is currentLocation in a new level compared to previously
            // or
            // Is the distance between currentLocation and previously over X meters away
            if (previousLocation.level == currentLocation.level
                &&
                !(previousLocation.latLng.distanceTo(currentLocation.latLng) > 2)) {
                return
            }
        }
        val analyticsEventJSONString = createAnalyticsEventJSONStringUserPosition(
            installID,
            llState.value!!.venue!!.id,
            currentLocation,
            reason
        )
        logAnalyticsEvent(analyticsEventJSONString)
    }

    private suspend fun logAnalyticsVenueLoadEventSideEffect() {
        // The last argument negates the venue-on-device flag that determineAssetVersionToLoad
        // stored, so it is true when nothing was cached; the !! requires that flag to have been
        // set.
        val analyticsEventJSONString = createAnalyticsEventJSONStringVenueLoad(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.venue!!.assetVersion,
            !llState.value!!.isVenueAvailableOnDevice!!
        )
        logAnalyticsEvent(analyticsEventJSONString)
    }

    /**
     * With map controls shown, the search view is shown and half expanded, and with them hidden it
     * is hidden. Every other panel then gets a hide Start unconditionally.
     */
    private fun maybeHideMainLayouts() {
        // show the search view unless map controls are hidden
        if (!llConfig().hideMapControls) {
            dispatchAction(LLAction.ShowSearchViewStart)
            dispatchAction(LLAction.HalfExpandSearchViewStart)
        }
        else {
            dispatchAction(LLAction.HideSearchViewStart)
        }

        // hide views
        dispatchAction(LLAction.HideAboutDialogStart)
        dispatchAction(LLAction.HideMoreResultsIndicatorStart)
        dispatchAction(LLAction.HideMoreResultsTooltipStart)
        dispatchAction(LLAction.HideLevelsSelectorStart)
        dispatchAction(LLAction.HidePOIViewStart)
        dispatchAction(LLAction.HideNavigationInputStart)
        dispatchAction(LLAction.HideNavigationSecurityLaneSelectionStart)
        dispatchAction(LLAction.HideNavigationNoRouteFoundDialogStart)
        dispatchAction(LLAction.HideNavigationDirectionsSummaryStart)
        dispatchAction(LLAction.HideNavigationRouteGuidanceStart)
        dispatchAction(LLAction.HideFollowMeModeButtonStart)
        dispatchAction(LLAction.HideNewVenueVersionAvailableStart)
    }

    /**
     * Only a stored preference overrides the initial accessibility type: true selects Accessible
     * and false selects Direct. With no stored key the state keeps its initial value.
     */
    private fun maybeReInitNavAccessibilityType() {
        val preferWheelchairAccessibleNavigationSharedPreferenceKey =
            R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation
        if (llSharedPreferences.sharedPreferenceForKeyExists(preferWheelchairAccessibleNavigationSharedPreferenceKey)) {
            dispatchAction(LLAction.SetNavAccessibilityType(
                if (llSharedPreferences.loadBooleanSharedPreference(preferWheelchairAccessibleNavigationSharedPreferenceKey))
                    NavAccessibilityType.Accessible
                else
                    NavAccessibilityType.Direct
            ))
        }
    }

    /**
     * The background-assets batch is fully awaited before the newest-assets batch starts, each by
     * leaving its coroutineScope and then awaiting the collected Deferreds. The newest version on
     * disk is then compared with the loaded venue's version, and the !! requires some version on
     * disk. Example: venue loaded at A with a newer B now on disk shows the new-version notice;
     * with A still newest nothing is dispatched.
     */
    private suspend fun prepareInBackgroundSideEffect() {
        llPrivateDI().onBackgroundDownloadingProgressListener?.onProgressUpdate(0.0, "Start background download")
        // download the background assets, then the newest assets, waiting for each batch
        val deferredBackgroundAssets = mutableListOf<Deferred<Unit>>()
        coroutineScope {
            downloadBackgroundAssets(deferredBackgroundAssets, this@LLViewModel, this@LLViewModel::class.java)
        }
        deferredBackgroundAssets.awaitAll()
        val deferredNewestAssets = mutableListOf<Deferred<Unit>>()
        coroutineScope {
            downloadNewestAssets(deferredNewestAssets, this@LLViewModel)
        }
        deferredNewestAssets.awaitAll()
        llPrivateDI().onBackgroundDownloadingProgressListener?.onProgressUpdate(1.0, "Finished background download")
        val newestAssetVersionOnDisk = loadNewestAssetVersionOnDisk(
            llConfig().requireAccountID(),
            llState.value!!.venue!!.id
        )!!
        if (assetVersionXIsNewerThanY(newestAssetVersionOnDisk, llState.value!!.venue!!.assetVersion)) {
            dispatchAction(LLAction.ShowNewVenueVersionAvailableStart)
        }
    }

    private suspend fun proximitySearchSideEffect() {
        // Requires proximitySearchQuery to be set; ProximitySearchStart stores it before launching
        // this.
        searchController.proximitySearch(llState.value!!.proximitySearchQuery!!)
    }





    /**
     * Recalculates routes for screens already showing one. Start actions recompute all
     * accessibility types with the current selectedQueueSubtypes and the cached graph, which must
     * already be loaded because this path does not load it, then dispatch the Finish. Finish
     * actions act only if their screen is still shown, so a result arriving after the user left is
     * dropped.
     */
    private suspend fun recalculateNavPathAndNavSegmentsSideEffect(action: LLAction): Unit {

        val listOfNavAccessibilityTypes = NavAccessibilityType.values().toList()

        if (action == RecalculateNavPathForDirectionsSummaryStart || action == RecalculateNavPathForRouteGuidanceStart) {

            val navPathsByNavAccessibilityType = findShortestPathsForQueueSubtypesAndAccessibilityTypes(
                listOfNavAccessibilityTypes,
                llState.value!!.navNodes!!,
                llState.value!!.navEdges!!,
                llState.value!!.navEdgesFiltered,
                llState.value!!.origin!!,
                llState.value!!.destination!!,
                llState.value!!.selectedQueueSubtypes,
                cacheNavEdgesFilteredFunction
            )

            val navSegmentsByNavAccessibilityType = deriveNavSegmentsFromNavPaths(
                llState.value!!.origin!!,
                llState.value!!.destination!!,
                listOfNavAccessibilityTypes,
                navPathsByNavAccessibilityType
            )

            val finishAction = if (action == RecalculateNavPathForDirectionsSummaryStart) {
                RecalculateNavPathForDirectionsSummaryFinish(
                    navPathsByNavAccessibilityType,
                    navSegmentsByNavAccessibilityType
                )
            } else if (action == RecalculateNavPathForRouteGuidanceStart) {
                RecalculateNavPathForRouteGuidanceFinish(
                    navPathsByNavAccessibilityType,
                    navSegmentsByNavAccessibilityType
                )
            } else {
                throw IllegalStateException("Wrong action type |${action}| for recalculateNavPathAndNavSegments")
            }
            dispatchAction(finishAction)

        } else if (action is RecalculateNavPathForDirectionsSummaryFinish) {
            // With segments present, the summary is repopulated and the step actions are rebuilt
            // for the current segment index with the trailing flag true. Without segments, the
            // navigation backstack is popped back to the input and the no-route dialog follows, in
            // that order.
            if (llState.value!!.isDirectionsSummaryDisplayed) {
                val actions = mutableListOf<LLAction>()
                if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                    actions.addAll(
                        listOf(
                            PopulateNavigationDirectionsSummaryStart
                        )
                    )
                    actions.addAll(
                        actionsForShowNavigationStepX(
                            llState.value!!,
                            llState.value!!.isDirectionsSummaryDisplayed,
                            llState.value!!.isRouteGuidanceDisplayed,
                            llState.value!!.navSegmentIndex,
                            true
                        )
                    )
                } else {
                    actions.addAll(
                        actionsPoppingNavigationBackstackToReturnToNavigationInput(
                            llState.value!!
                        )
                    )
                    actions.addAll(listOf(ShowNavigationNoRouteFoundDialogStart))
                }
                dispatchMultipleActions(actions)
            }
        } else if (action is RecalculateNavPathForRouteGuidanceFinish) {
            // Route-guidance counterpart of the summary branch above, differing only in the
            // populate action it queues and the displayed flag it checks.
            if (llState.value!!.isRouteGuidanceDisplayed) {
                val actions = mutableListOf<LLAction>()
                if (navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)) {
                    actions.addAll(
                        listOf(
                            PopulateNavigationRouteGuidanceStart
                        )
                    )
                    actions.addAll(
                        actionsForShowNavigationStepX(
                            llState.value!!,
                            llState.value!!.isDirectionsSummaryDisplayed,
                            llState.value!!.isRouteGuidanceDisplayed,
                            llState.value!!.navSegmentIndex,
                            true
                        )
                    )
                } else {
                    actions.addAll(
                        actionsPoppingNavigationBackstackToReturnToNavigationInput(
                            llState.value!!
                        )
                    )
                    actions.addAll(listOf(ShowNavigationNoRouteFoundDialogStart))
                }
                dispatchMultipleActions(actions)
            }
        } else {
            throw IllegalArgumentException("Unhandled action |${action}| in recalculateNavPathAndNavSegmentsSideEffect")
        }
        return Unit
    }

    /**
     * Opening the input screen clears any earlier route: paths and segments become empty maps, and
     * navSegmentIndex gets a fixed negative value until the summary or route guidance sets it to
     * 0. These are direct field writes, so llState observers are not notified.
     */
    private fun recordShowNavigationInput(automaticallyGetDirections: Boolean, showDirectionsApiCall: Boolean){

        llState.value!!.navigationInputDisplayed = true
        llState.value!!.navPathsByNavAccessibilityType = emptyMap()
        llState.value!!.navSegmentsByNavAccessibilityType = emptyMap()
        llState.value!!.navSegmentIndex = -123456789
        llState.value!!.automaticallyGetDirections = automaticallyGetDirections
        llState.value!!.showDirectionsAPICall = showDirectionsApiCall
    }

    /**
     * Drops cached feature collections for every level at the rendered ordinal, working on a copy
     * that then replaces the map, so the next renderOrdinal rebuilds those levels with the current
     * badge setting. Example: two levels at ordinal 2 in different buildings are both removed,
     * while levels at other ordinals stay.
     */
    private fun removeMapboxFeatureCollectionForCurrentOrdinal() {
        val currentOrdinal = renderedOrdinal
        val mapboxFeatureCollectionForLevel = llState.value!!.mapboxFeatureCollectionForLevel.toMutableMap()
        for (level in llState.value!!.mapboxFeatureCollectionForLevel.keys) {
            if (currentOrdinal == level.ordinal) {
                mapboxFeatureCollectionForLevel.remove(level)
            }
        }
        llState.value!!.mapboxFeatureCollectionForLevel = mapboxFeatureCollectionForLevel
    }

    /**
     * Reports level-loading progress 0.0, 0.5 and 1.0 around loading and rendering.
     * RenderCurrentOrdinalStart only launches a coroutine in dispatchAction, so the 1.0 update
     * does not wait for RenderCurrentOrdinalFinish. Badges are included only when
     * provideCustomBadgesIfShouldBeShown returns them for the current flag.
     */
    private suspend fun renderOrdinal(ordinal: Int): Unit {

        dispatchAction(UpdateLevelLoadingProgressListener(0.0, "Started level change"))

        loadAllLevelsForOrdinal(
            llState.value!!.venue!!,
            ordinal,
            llState.value!!.pois!!,
            provideCustomBadgesIfShouldBeShown(llState.value!!.areCustomBadgesShown, llState.value!!.customBadges)
        )

        dispatchAction(UpdateLevelLoadingProgressListener(0.5, "Level FeatureCollection loaded"))

        dispatchAction(RenderCurrentOrdinalStart)

        dispatchAction(UpdateLevelLoadingProgressListener(1.0, "Level changed"))

        return Unit
    }

    /**
     * Persists the current type as a boolean that is true only for Accessible;
     * maybeReInitNavAccessibilityType reads the same key on the next initialization.
     */
    private fun saveNavAccessibilityTypeSideEffect() {
        LLSharedPreferences().saveBooleanSharedPreference(
            R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation,
            NavAccessibilityType.Accessible == llState.value!!.navAccessibilityType
        )
    }

    /**
     * Serializes recentSearches to JSON and saves it under the venue id; it is called
     * synchronously from each branch that changes recent searches.
     */
    private fun saveRecentSearchesSideEffect(){
        val searchResultsString = recentSearchesObjToJSON(llState.value!!.recentSearches)
        llSharedPreferences.saveSearchResults_RecentSearchResults_Data_json(llState.value!!.venue!!.id, searchResultsString)
    }

    /**
     * Writes one JSON entry per queue type, keyed by the queue type's id;
     * initSelectedQueueSubtypes reads it back for the security-lane type.
     */
    private fun saveSelectedQueueSubtypesSideEffect() {
        for (queueTypeId in llState.value!!.selectedQueueSubtypes.keys) {
            val queueSubtypesJSON = queueSubtypesObjToJSON(llState.value!!.selectedQueueSubtypes.getValue(queueTypeId))
            llSharedPreferences.saveQueueSubtypesSelected_json(queueTypeId.id, queueSubtypesJSON)
        }
    }

    /**
     * Stores both result maps, then switches accessibility type only when the current type has no
     * segments and the opposite type has some. Example: current Accessible with none and Direct
     * with some switches to Direct, while both empty or both present leave it unchanged. The
     * switch is not saved to shared preferences.
     */
    private fun setNavPathAndMaybeToggleNavAccessibilityType(finishAction: LLAction.CalculateNavPathFinish){
        llState.value!!.navPathsByNavAccessibilityType = finishAction.navPathsByNavAccessibilityType
        llState.value!!.navSegmentsByNavAccessibilityType = finishAction.navSegmentsByNavAccessibilityType

        // Switch to the opposite accessibility type when only that one has a route
        val currentNavAccessibilityType = llState.value!!.navAccessibilityType
        val oppositeNavAccessibilityType = NavAccessibilityType.getOppositeNavAccessibilityType(currentNavAccessibilityType)
        if (!navSegmentsExist(finishAction.navSegmentsByNavAccessibilityType[currentNavAccessibilityType]) &&
            navSegmentsExist(finishAction.navSegmentsByNavAccessibilityType[oppositeNavAccessibilityType])
        ) {
            llState.value!!.navAccessibilityType = oppositeNavAccessibilityType
        }
    }

    /*
    ****************************************************************************
    ****************************************************************************
    ******************************* Helpers ************************************
    ****************************************************************************
    ****************************************************************************
     */

    internal fun updatePOIsWithSecurityLanesForSecurityPOIs(pois: List<POI>, mapOfPlacemarksWithSecurityLanes: Map<String, POI>){
        // Runs only for venues with queue types. deriveSecurityLanesForSecurityPOIs receives the
        // list, and the same list is then dispatched through SetPOIs, so poisByID is rebuilt from
        // it.
        if(llState.value!!.venue!!.queueTypes.isNotEmpty()) {
            deriveSecurityLanesForSecurityPOIs(pois, mapOfPlacemarksWithSecurityLanes, llState.value!!.venue!!.queueTypes)
            dispatchAction(SetPOIs(pois))
        }
    }

    /**
     * Looks up a category bitmap and falls back to ancestors. A blank category gives null and a
     * direct hit is returned. Otherwise the result of extractSuperCategoryFromCategory is tried
     * recursively until one matches or the super category is null or blank. categoryToBitmap must
     * already be loaded, because it is read with !!.
     */
    fun bitmapForPOICategory(category: String): Bitmap? {
        if (category.isBlank()) {
            return null
        }
        val bitmap = llState.value!!.categoryToBitmap!![category]
        if (bitmap != null) {
            return bitmap
        } else {
            val superCategory = extractSuperCategoryFromCategory(category)
            if (superCategory != null && !superCategory.isBlank()) {
                return bitmapForPOICategory(superCategory) // recursion
            } else {
                return null
            }
        }
    }


    /**
     * Applies each LLAction to the shared llState and starts the side-effect coroutines that go with it.
     */
    fun dispatchAction(llAction: LLAction) {
        // Start actions are reported to onAsyncEventListener before the reducer runs and Finish
        // actions after it, so onFinish sees the state already updated. An exception inside the
        // when skips the onFinish call.
        val isStartAction = llAction is LLActionStart
        if (isStartAction) {
            llPrivateDI().onAsyncEventListener?.onStart(llAction as LLActionStart)
        }
        when (llAction) {
            is LLAction.InitializeStart -> {
                llState.value!!.initialized = false
                llState.value!!.venueIDToLoad = llAction.venueIDToLoad
                llState.value!!.assetVersionToDownload = llAction.assetVersionToDownload
                llState.value!!.venueFilesToDownload = llAction.venueFilesToDownload
                // The requested venue, version and files are stored before the coroutine starts,
                // because initializeSideEffect reads them from state, and initialized stays false
                // until InitializeFinish.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    initializeSideEffect()
                }
            }
            LLAction.InitializeFinish -> {
                // Marks the state ready and logs the venue-load event in a separate coroutine.
                llState.value!!.initialized = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsVenueLoadEventSideEffect()
                }
            }
            is LLAction.SetLLUITheme -> {
                llState.value!!.llUITheme = llAction.llUITheme
            }
            LLAction.ApplyLLUIThemeToLLLocusMapsFragmentStart -> {
                // Each theme Start/Finish pair in this run only flips that fragment's in-progress
                // LiveData flag, and the reducer does nothing else for them.
                llState.value!!.isApplyLLUIThemeToLLLocusMapsFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToLLLocusMapsFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToLLLocusMapsFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationInputFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationInputFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationInputFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationInputFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToAboutDialogFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToAboutDialogFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToAboutDialogFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToAboutDialogFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationDirectionsSummaryFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationDirectionsSummaryFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToSearchFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToSearchFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToSearchFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToSearchFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToLevelsSelectorFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToLevelsSelectorFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToLevelsSelectorFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToLevelsSelectorFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToPOIViewFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToPOIViewFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToPOIViewFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToPOIViewFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationRouteGuidanceFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationRouteGuidanceFragmentInProgress.value = false
            }
            LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentStart -> {
                llState.value!!.isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress.value = true
            }
            LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentFinish -> {
                llState.value!!.isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress.value = false
            }
            is LLAction.SetCustomActionsStart -> {
                // Custom actions are stored on Start, and Finish only lowers the flag.
                llState.value!!.customActions = llAction.customActions
                llState.value!!.isSetCustomActionsInProgress.value = true
            }
            LLAction.SetCustomActionsFinish -> {
                llState.value!!.isSetCustomActionsInProgress.value = false
            }
            is LLAction.UpdateInitializationProgress -> {
                // Progress goes to the public listener if one is set and is dropped otherwise,
                // with no state change.
                llPublicDI().onInitializationProgressListener?.onProgressUpdate(llAction.fractionComplete, llAction.progressDescription)
            }
            is LLAction.UpdateLevelLoadingProgressListener -> {
                llPublicDI().onLevelLoadingProgressListener?.onProgressUpdate(llAction.fractionComplete, llAction.progressDescription)
            }
            is LLAction.SetVenueAvailabilityOnDevice -> {
                llState.value!!.venueAvailableOnDevice = llAction.isVenueAvailableOnDevice
                llState.value!!.versionOfVenueAvailableOnDevice = llAction.isVersionOfVenueAvailableOnDevice
            }
            LLAction.PrepareInBackground -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    prepareInBackgroundSideEffect()
                }
            }
            is LLAction.SetMapboxSpriteSheetIsAvailableOnDisk -> {
                // Setting this true releases the wait loop in initializeSideEffect.
                llState.value!!.mapboxSpriteSheetIsAvailableOnDisk = llAction.mapboxSpriteSheetIsAvailableOnDisk
            }
            is LLAction.SetMapboxStylingAndThemeRules -> {
                llState.value!!.mapboxStyleJSON = llAction.mapboxStyleJSON
                llState.value!!.mapBoxLayerPropertySelectionRules = llAction.mapBoxLayerPropertySelectionRules
                llState.value!!.mapBoxThemeRules = llAction.mapBoxThemeRules
            }
            is LLAction.SetMapboxFeatureCollectionForBackground -> {
                llState.value!!.mapboxFeatureCollectionForBackground = llAction.mapboxFeatureCollectionForBackground
            }
            is LLAction.SetMapboxFeatureCollectionForLevel -> {
                // The map is copied and replaced rather than edited in place, so the stored map
                // object changes with every level added.
                val mapboxFeatureCollectionForLevel = llState.value!!.mapboxFeatureCollectionForLevel.toMutableMap()
                mapboxFeatureCollectionForLevel[llAction.level] = llAction.mapboxFeatureCollectionForLevel
                llState.value!!.mapboxFeatureCollectionForLevel = mapboxFeatureCollectionForLevel
            }
            is LLAction.SetCategoryToBitmap -> {
                llState.value!!.categoryToBitmap = llAction.categoryToBitmap
            }
            is LLAction.SetVenueData -> {
                llState.value!!.venueIDToLoad = llAction.venueIDToLoad
                llState.value!!.venueFiles = llAction.venueFiles
                llState.value!!.venue = llAction.venue
                // Loading a venue also resets renderedOrdinal to its default ordinal, so the first
                // render shows that ordinal.
                llState.value!!.renderedOrdinal = llAction.venue.defaultOrdinal
            }
            LLAction.RenderBaseMapStart -> {
                llState.value!!.isRenderBaseMapInProgress.value = true
            }
            LLAction.RenderBaseMapFinish -> {
                llState.value!!.isRenderBaseMapInProgress.value = false
            }
            LLAction.MaybeLogMapImpressionAnalyticsEventStart -> {
                llState.value!!.isMaybeLogMapImpressionAnalyticsEventInProgress.value = true
            }
            LLAction.MaybeLogMapImpressionAnalyticsEventFinish -> {
                llState.value!!.isMaybeLogMapImpressionAnalyticsEventInProgress.value = false
            }
            is LLAction.LogMapImpressionAnalyticsEvent -> {
                // visibleEntityIDs are stored before the logging coroutine starts, because the
                // impression event reads them from state.
                llState.value!!.visibleEntityIDs = llAction.visibleEntityIDs
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsMapImpressionEventSideEffect()
                }
            }
            is LLAction.SetPOIs -> {
                llState.value!!.pois = llAction.pois
                // poisByID is rebuilt from the new list on every SetPOIs, so id lookups such as
                // those in NavigateFromPOIsStart match pois.
                llState.value!!.poisByID = indexPOIsByID(llAction.pois)
            }
            is LLAction.SetSearchIndices -> {
                llState.value!!.keywordIndex = llAction.searchIndices.keywordIndex
                llState.value!!.programmaticSearchKeywordIndex = llAction.searchIndices.programmaticSearchKeywordIndex
                llState.value!!.poiIDIndex = llAction.searchIndices.poiIDIndex
            }
            is LLAction.RecentSearchesLoaded -> {
                llState.value!!.recentSearches = llAction.recentSearches
            }
            is LLAction.SetSearchResultCache -> {
                llState.value!!.resultCache = llAction.resultCache
            }
            is LLAction.SetNavGraph -> {
                llState.value!!.navNodes = llAction.navNodes
                llState.value!!.navEdges = llAction.navEdges
            }
            is LLAction.SetNavEdgesFiltered -> {
                llState.value!!.navEdgesFiltered = llAction.navEdgesFiltered
            }
            is LLAction.SetNavAccessibilityType -> {
                llState.value!!.navAccessibilityType = llAction.navAccessibilityType
            }
            is LLAction.SetSelectedQueueSubtypes -> {
                llState.value!!.selectedQueueSubtypes = llAction.selectedQueueSubtypes
            }
            LLAction.LevelsSelectorInitializeStart -> {
                llState.value!!.isLevelsSelectorInitializeInProgress.value = true
            }
            LLAction.LevelsSelectorInitializeFinish -> {
                llState.value!!.isLevelsSelectorInitializeInProgress.value = false
            }
            LLAction.ShowLevelsSelectorStart -> {
                llState.value!!.isShowLevelsSelectorInProgress.value = true
            }
            LLAction.ShowLevelsSelectorFinish -> {
                // The level selector's displayed flag turns true when showing finishes but false
                // as soon as hiding starts.
                llState.value!!.levelsSelectorDisplayed = true
                llState.value!!.isShowLevelsSelectorInProgress.value = false
            }
            LLAction.HideLevelsSelectorStart -> {
                llState.value!!.levelsSelectorDisplayed = false
                llState.value!!.isHideLevelsSelectorInProgress.value = true
            }
            LLAction.HideLevelsSelectorFinish -> {
                llState.value!!.isHideLevelsSelectorInProgress.value = false
            }
            LLAction.HighlightSelectedLevelStart -> {
                llState.value!!.isHighlightSelectedLevelInProgress.value = true
            }
            LLAction.HighlightSelectedLevelFinish -> {
                llState.value!!.isHighlightSelectedLevelInProgress.value = false
            }
            LLAction.DisableLevelsSelectorButtonStart -> {
                llState.value!!.isDisableLevelsSelectorButtonInProgress.value = true
            }
            LLAction.DisableLevelsSelectorButtonFinish -> {
                llState.value!!.isDisableLevelsSelectorButtonInProgress.value = false
            }
            LLAction.EnableLevelsSelectorButtonStart -> {
                llState.value!!.isEnableLevelsSelectorButtonInProgress.value = true
            }
            LLAction.EnableLevelsSelectorButtonFinish -> {
                llState.value!!.isEnableLevelsSelectorButtonInProgress.value = false
            }
            LLAction.InitSearchViewStart -> {
                llState.value!!.isInitSearchViewInProgress.value = true
            }
            LLAction.InitSearchViewFinish -> {
                llState.value!!.isInitSearchViewInProgress.value = false
            }
            LLAction.ShowSearchViewStart -> {
                llState.value!!.isShowSearchViewInProgress.value = true
            }
            LLAction.ShowSearchViewFinish -> {
                llState.value!!.isShowSearchViewInProgress.value = false
            }
            LLAction.HideSearchViewStart -> {
                llState.value!!.isHideSearchViewInProgress.value = true
            }
            LLAction.HideSearchViewFinish -> {
                llState.value!!.isHideSearchViewInProgress.value = false
            }
            LLAction.MaximizeSearchViewStart -> {
                llState.value!!.isMaximizeSearchViewInProgress.value = true
            }
            LLAction.MaximizeSearchViewFinish -> {
                // maximizedSearchScreenDisplayed turns true when maximizing finishes or on
                // SetSearchViewMaximized, and false when minimizing starts or on
                // SetSearchViewHalfExpanded and SetSearchViewMinimized.
                llState.value!!.maximizedSearchScreenDisplayed = true
                llState.value!!.isMaximizeSearchViewInProgress.value = false
            }
            LLAction.HalfExpandSearchViewStart -> {
                llState.value!!.isHalfExpandSearchViewInProgress.value = true
            }
            LLAction.HalfExpandSearchViewFinish -> {
                llState.value!!.isHalfExpandSearchViewInProgress.value = false
            }
            LLAction.MinimizeSearchViewStart -> {
                llState.value!!.maximizedSearchScreenDisplayed = false
                llState.value!!.isMinimizeSearchViewInProgress.value = true
            }
            LLAction.MinimizeSearchViewFinish -> {
                llState.value!!.isMinimizeSearchViewInProgress.value = false
            }
            LLAction.SetSearchViewMaximized -> {
                llState.value!!.maximizedSearchScreenDisplayed = true
            }
            LLAction.SetSearchViewHalfExpanded, LLAction.SetSearchViewMinimized -> {
                llState.value!!.maximizedSearchScreenDisplayed = false
            }
            is LLAction.SetSearchInputFocused -> {
                llState.value!!.searchInputFocused = llAction.isFocused
            }
            is LLAction.SetQueryStart -> {
                llState.value!!.query = llAction.query
                // The preventSearchSideEffect value from Start stays in state until SetQueryFinish
                // resets it to false.
                llState.value!!.preventSearchSideEffect = llAction.preventSearchSideEffect
                llState.value!!.isSetQueryInProgress.value = true
            }
            LLAction.SetQueryFinish -> {
                llState.value!!.preventSearchSideEffect = false
                llState.value!!.isSetQueryInProgress.value = false
            }
            is LLAction.ProximitySearchStart -> {
                // Both the query object and its text are stored before the search coroutine runs.
                llState.value!!.proximitySearchQuery = llAction.proximitySearchQuery
                llState.value!!.query = llAction.proximitySearchQuery.query
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    proximitySearchSideEffect()
                }
            }
            LLAction.ProximitySearchFinish -> {
                // ignore
            }
            is LLAction.ShowSearchResultsStart -> {
                llState.value!!.searchSuggestions = llAction.searchSuggestions
                llState.value!!.suggestedLocations = llAction.suggestedLocations
                llState.value!!.isShowSearchResultsInProgress.value = true
            }
            LLAction.ShowSearchResultsFinish -> {
                llState.value!!.isShowSearchResultsInProgress.value = false
            }
            is LLAction.ShowSearchResultsForNavigationInputStart -> {
                llState.value!!.suggestedLocationsForNavigation = llAction.suggestedLocationsForNavigation
                llState.value!!.isShowSearchResultsForNavigationInputInProgress.value = true
            }
            LLAction.ShowSearchResultsForNavigationInputFinish -> {
                llState.value!!.isShowSearchResultsForNavigationInputInProgress.value = false
            }
            LLAction.ShowAboutDialogStart -> {
                llState.value!!.isShowAboutDialogInProgress.value = true
            }
            LLAction.ShowAboutDialogFinish -> {
                llState.value!!.isShowAboutDialogInProgress.value = false
            }
            LLAction.HideAboutDialogStart -> {
                llState.value!!.isHideAboutDialogInProgress.value = true
            }
            LLAction.HideAboutDialogFinish -> {
                llState.value!!.isHideAboutDialogInProgress.value = false
            }
            is LLAction.ChangeLevelStart -> {
                // A null level clears selectedBuilding and leaves renderedOrdinal unchanged;
                // otherwise the level's ordinal becomes the rendered one before
                // changeLevelsSideEffect reads it. ChangeLevelFinish follows once the side effect
                // returns.
                llState.value!!.selectedBuilding = llAction.level?.building
                llAction.level?.apply {
                    llState.value!!.renderedOrdinal = ordinal
                }
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    changeLevelsSideEffect()
                    dispatchAction(LLAction.ChangeLevelFinish)
                }
            }
            LLAction.ChangeLevelFinish -> {
                // ignore
            }
            LLAction.RenderCurrentOrdinalStart -> {
                // wait until no other render of the current ordinal is in progress
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // Polls every 50 ms until no other render holds the flag, then claims it, and
                    // RenderCurrentOrdinalFinish releases it. viewModelScope runs on the main
                    // thread and nothing suspends between the check and the claim, so two waiting
                    // renders cannot both claim the flag.
                    while (llState.value!!.isRenderCurrentOrdinalInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.isRenderCurrentOrdinalInProgress.value = true
                }
            }
            LLAction.RenderCurrentOrdinalFinish -> {
                llState.value!!.isRenderCurrentOrdinalInProgress.value = false
            }
            is LLAction.PanStart -> {
                // Camera commands share one pattern. Start waits in 50 ms steps until no command
                // of its kind is active, then bumps the counter, stores its targets and raises the
                // flag. Finish waits until that flag is up, then decrements, clears the targets
                // and lowers the flag, so a Finish dispatched before its Start has claimed the
                // flag waits instead of clearing nothing.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isPanInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.pansInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanInProgress.value = true
                }
            }
            LLAction.PanFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // Because it waits for the flag to be up, a pan Finish with no matching Start
                    // keeps polling until some pan starts.
                    while (!llState.value!!.isPanInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.pansInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanInProgress.value = false
                }
            }
            is LLAction.ZoomStart -> {
                // Zoom follows the pan pattern with zoomRadius as its target. doAnimateCamera is
                // shared by all camera commands, so the last one to claim or finish decides its
                // value.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.zoomsInProgress ++
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isZoomInProgress.value = true
                }
            }
            LLAction.ZoomFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.zoomsInProgress --
                    llState.value!!.zoomRadius = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isZoomInProgress.value = false
                }
            }
            is LLAction.PanAndZoomStart -> {
                // Pan-and-zoom waits only on its own flag, not on separate pan or zoom commands,
                // and its Finish clears both panLatLng and zoomRadius.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isPanAndZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanAndZoomInProgress.value = true
                }
            }
            LLAction.PanAndZoomFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isPanAndZoomInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.zoomRadius = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanAndZoomInProgress.value = false
                }
            }
            is LLAction.PanAndZoomAndSetHeadingStart -> {
                // Adds heading to the pan-and-zoom targets, and its Finish clears all three.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isPanAndZoomAndSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsAndSetHeadingsInProgress ++
                    llState.value!!.panLatLng = llAction.panLatLng
                    llState.value!!.zoomRadius = llAction.zoomRadius
                    llState.value!!.heading = llAction.heading
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isPanAndZoomAndSetHeadingInProgress.value = true
                }
            }
            LLAction.PanAndZoomAndSetHeadingFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isPanAndZoomAndSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.panAndZoomsAndSetHeadingsInProgress --
                    llState.value!!.panLatLng = null
                    llState.value!!.zoomRadius = null
                    llState.value!!.heading = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isPanAndZoomAndSetHeadingInProgress.value = false
                }
            }
            is LLAction.SetHeadingStart -> {
                // Heading-only command; its Finish clears heading even when a combined command has
                // set it.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.setHeadingsInProgress ++
                    llState.value!!.heading = llAction.heading
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isSetHeadingInProgress.value = true
                }
            }
            LLAction.SetHeadingFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isSetHeadingInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.setHeadingsInProgress --
                    llState.value!!.heading = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isSetHeadingInProgress.value = false
                }
            }
            is LLAction.FitBoundsStart -> {
                // Fit-bounds stores the LatLngs to frame in zoomBoundsLatLngs under its own flag
                // and counter.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (llState.value!!.isFitPOIBoundsInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.fitPOIBoundsInProgress ++
                    llState.value!!.zoomBoundsLatLngs = llAction.latLngs
                    llState.value!!.doAnimateCamera = llAction.doAnimate
                    llState.value!!.isFitPOIBoundsInProgress.value = true
                }
            }
            LLAction.FitBoundsFinish -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    while (!llState.value!!.isFitPOIBoundsInProgress.value!!) {
                        delay(50)
                    }
                    llState.value!!.fitPOIBoundsInProgress --
                    llState.value!!.zoomBoundsLatLngs = null
                    llState.value!!.doAnimateCamera = false
                    llState.value!!.isFitPOIBoundsInProgress.value = false
                }
            }
            LLAction.UpdateMainLevelStatusStart -> {
                llState.value!!.isUpdateMainLevelStatusInProgress.value = true
            }
            LLAction.UpdateMainLevelStatusFinish -> {
                llState.value!!.isUpdateMainLevelStatusInProgress.value = false
            }
            LLAction.UpdateNavigationLevelStatusStart -> {
                llState.value!!.isUpdateNavigationLevelStatusInProgress.value = true
            }
            LLAction.UpdateNavigationLevelStatusFinish -> {
                llState.value!!.isUpdateNavigationLevelStatusInProgress.value = false
            }
            is LLAction.HighlightPOIsStart -> {
                // Highlighted POIs are stored on Start and cleared to null by
                // DehighlightPOIsStart; polygon highlights use a separate field.
                llState.value!!.highlightedPOIs = llAction.pois
                llState.value!!.isHighlightPOIsInProgress.value = true
            }
            LLAction.HighlightPOIsFinish -> {
                llState.value!!.isHighlightPOIsInProgress.value = false
            }
            LLAction.DehighlightPOIsStart -> {
                llState.value!!.highlightedPOIs = null
                llState.value!!.isDehighlightPOIsInProgress.value = true
            }
            LLAction.DehighlightPOIsFinish -> {
                llState.value!!.isDehighlightPOIsInProgress.value = false
            }
            LLAction.DehighlightPOIPolygonsStart -> {
                llState.value!!.highlightedPOIPolygons = null
                llState.value!!.isDehighlightPOIPolygonsInProgress.value = true
            }
            LLAction.DehighlightPOIPolygonsFinish -> {
                llState.value!!.isDehighlightPOIPolygonsInProgress.value = false
            }
            is LLAction.HighlightPOIPolygonsStart -> {
                llState.value!!.highlightedPOIPolygons = llAction.pois
                llState.value!!.isHighlightPOIPolygonsInProgress.value = true
            }
            LLAction.HighlightPOIPolygonsFinish -> {
                llState.value!!.isHighlightPOIPolygonsInProgress.value = false
            }
            is LLAction.SetSearchResultPOIs -> {
                llState.value!!.searchResultPOIs = llAction.searchResultPOIs
            }
            LLAction.ClearSearchInputFieldStart -> {
                // Clearing the input drops both the proximity query and the text query.
                llState.value!!.proximitySearchQuery = null
                llState.value!!.query = null
                llState.value!!.isClearSearchInputFieldInProgress.value = true
            }
            LLAction.ClearSearchInputFieldFinish -> {
                llState.value!!.isClearSearchInputFieldInProgress.value = false
            }
            LLAction.ShowMoreResultsIndicatorStart -> {
                llState.value!!.isShowMoreResultsIndicatorInProgress.value = true
            }
            LLAction.ShowMoreResultsIndicatorFinish -> {
                llState.value!!.isShowMoreResultsIndicatorInProgress.value = false
            }
            LLAction.HideMoreResultsIndicatorStart -> {
                llState.value!!.isHideMoreResultsIndicatorInProgress.value = true
            }
            LLAction.HideMoreResultsIndicatorFinish -> {
                llState.value!!.isHideMoreResultsIndicatorInProgress.value = false
            }
            LLAction.ShowMoreResultsTooltipStart -> {
                llState.value!!.isShowMoreResultsTooltipInProgress.value = true
            }
            LLAction.ShowMoreResultsTooltipFinish -> {
                llState.value!!.isShowMoreResultsTooltipInProgress.value = false
            }
            LLAction.HideMoreResultsTooltipStart -> {
                llState.value!!.isHideMoreResultsTooltipInProgress.value = true
            }
            LLAction.HideMoreResultsTooltipFinish -> {
                llState.value!!.isHideMoreResultsTooltipInProgress.value = false
            }
            is LLAction.AddSearchSuggestionsToRecentSearches -> {
                // Suggestions are merged through maybePrependToRecentSearches and persisted at
                // once.
                llState.value!!.recentSearches = maybePrependToRecentSearches(llAction.searchSuggestions, llState.value!!.recentSearches)
                saveRecentSearchesSideEffect()
            }
            LLAction.ShowNavigationInputStart -> {
                // Directions button: automatic directions on, not an API call, referrer
                // "directionsButton". The POI-view variant uses "entityView" and remembers the POI
                // so PopulatePOIViewStart can return to it. The back-tap variant turns automatic
                // directions off and keeps the previous referrer.
                recordShowNavigationInput(true, false)
                llState.value!!.referrerDirections = "directionsButton"
                llState.value!!.isShowNavigationInputInProgress.value = true
            }
            is LLAction.ShowNavigationInputFromPOIViewStart -> {
                recordShowNavigationInput(true, false)
                llState.value!!.poiToShowUponReturnToPOIView = llAction.poiToShowUponReturnToPOIView
                llState.value!!.referrerDirections = "entityView"
                llState.value!!.isShowNavigationInputFromPOIViewInProgress.value = true
            }
            LLAction.ShowNavigationInputFromBackTapStart -> {
                recordShowNavigationInput(false, false)
                llState.value!!.isShowNavigationInputFromBackTapInProgress.value = true
            }
            is LLAction.NavigateFromPOIsStart -> {
                // Directions asked for through the public API: the route is calculated for the
                // current accessibility type and route guidance follows.
                fun resolve(point: LLNavigationPoint): LLLocation = when (point) {
                    is LLNavigationPointForPOI -> llState.value!!.poisByID!!.getValue(point.poiID)
                }
                // Resolution happens inside the coroutine, so an unknown POI id, for which
                // getValue throws NoSuchElementException, or a missing poisByID reaches
                // llFaultTolerantCoroutineExceptionHandler instead of the caller. Order: origin,
                // destination, input opened in API mode, search hidden, then path calculation for
                // the current accessibility type.
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    dispatchMultipleActions(listOf(
                        LLAction.SetOriginStart(resolve(llAction.origin)),
                        LLAction.SetDestinationStart(resolve(llAction.destination)),
                        LLAction.ShowNavigationInputForShowDirectionsAPI,
                        LLAction.HideSearchViewStart,
                        LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart
                    ))
                }
            }
            is LLAction.ChangeSecurityLaneSelectionStart -> {
                // Each queue type keeps the subtypes whose ids were asked for; with none of its
                // ids asked for it keeps its selection.
                llState.value!!.selectedQueueSubtypes = llState.value!!.venue!!.queueTypes.associateWith { queueType ->
                    queueType.queueSubtypes.filter { it.id in llAction.queueSubtypeIDs }
                        .ifEmpty { llState.value!!.selectedQueueSubtypes[queueType] ?: listOf() }
                }
            }
            LLAction.ShowNavigationInputForShowDirectionsAPI -> {
                // API-mode input: automatic directions on, showDirectionsAPICall set, and referrer
                // cleared to null for analytics.
                recordShowNavigationInput(true, true)
                llState.value!!.referrerDirections = null
            }
            LLAction.ShowNavigationInputFinish -> {
                llState.value!!.isShowNavigationInputInProgress.value = false
            }
            LLAction.ShowNavigationInputFromPOIViewFinish -> {
                llState.value!!.isShowNavigationInputFromPOIViewInProgress.value = false
            }
            LLAction.ShowNavigationInputFromBackTapFinish -> {
                llState.value!!.isShowNavigationInputFromBackTapInProgress.value = false
            }
            LLAction.HideNavigationInputStart -> {
                // navigationInputDisplayed turns false as soon as hiding starts.
                llState.value!!.navigationInputDisplayed = false
                llState.value!!.isHideNavigationInputInProgress.value = true
            }
            LLAction.HideNavigationInputFinish -> {
                llState.value!!.isHideNavigationInputInProgress.value = false
            }
            is LLAction.SetPOIViewDisplayed -> {
                llState.value!!.isPOIViewDisplayed = llAction.isDisplayed
            }
            LLAction.ShowPOIViewStart -> {
                llState.value!!.isShowPOIViewInProgress.value = true
            }
            LLAction.ShowPOIViewFinish -> {
                llState.value!!.isShowPOIViewInProgress.value = false
            }
            LLAction.HidePOIViewStart -> {
                llState.value!!.isHidePOIViewInProgress.value = true
            }
            LLAction.HidePOIViewFinish -> {
                llState.value!!.isHidePOIViewInProgress.value = false
            }
            is LLAction.PopulatePOIViewStart -> {
                // The POI becomes selectedPOI. A POI opened directly is prepended to recent
                // searches, while a return through poiToShowUponReturnToPOIView only clears that
                // marker. Recent searches are saved either way, and the entity-view event is
                // logged with the referrer and isUserInitiated.
                llState.value!!.selectedPOI = llAction.poi
                llState.value!!.isPopulatePOIViewInProgress.value = true
                if (llState.value!!.poiToShowUponReturnToPOIView == null) {
                    llState.value!!.recentSearches = maybePrependToRecentSearches(SearchResultPOI(llAction.poi), llState.value!!.recentSearches)
                } else {
                    llState.value!!.poiToShowUponReturnToPOIView = null
                }
                saveRecentSearchesSideEffect()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsEntityViewSideEffect(llAction.referrer, llAction.isUserInitiated)
                }
            }
            LLAction.PopulatePOIViewFinish -> {
                llState.value!!.isPopulatePOIViewInProgress.value = false
            }
            LLAction.HalfExpandPOIViewStart -> {
                llState.value!!.isHalfExpandPOIViewInProgress.value = true
            }
            LLAction.HalfExpandPOIViewFinish -> {
                llState.value!!.isHalfExpandPOIViewInProgress.value = false
            }
            is LLAction.SetOriginStart -> {
                llState.value!!.origin = llAction.origin
                llState.value!!.isSetOriginInProgress.value = true
            }
            LLAction.SetOriginFinish -> {
                llState.value!!.isSetOriginInProgress.value = false
            }
            is LLAction.SetDestinationStart -> {
                llState.value!!.destination = llAction.destination
                llState.value!!.isSetDestinationInProgress.value = true
            }
            LLAction.SetDestinationFinish -> {
                llState.value!!.isSetDestinationInProgress.value = false
            }
            LLAction.SwapOriginAndDestinationStart -> {
                // Swaps through a temporary, and either end may be null.
                val origin = llState.value!!.origin
                llState.value!!.origin = llState.value!!.destination
                llState.value!!.destination = origin
                llState.value!!.isSwapOriginAndDestinationInProgress.value = true
            }
            LLAction.SwapOriginAndDestinationFinish -> {
                llState.value!!.isSwapOriginAndDestinationInProgress.value = false
            }
            is LLAction.SetCurrentLocationStart -> {
                // The previous location is kept before being overwritten, and both are handed to
                // the logging coroutine, which decides whether the move is enough to log.
                val previousLocaction = llState.value!!.currentLocation
                val currentLocation = llAction.location
                llState.value!!.previousLocation = previousLocaction
                llState.value!!.currentLocation = currentLocation
                llState.value!!.isSetCurrentLocationInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsUserPositionSideEffect(llAction.userPositionSource, previousLocaction, currentLocation)
                }
            }
            LLAction.SetCurrentLocationFinish -> {
                llState.value!!.isSetCurrentLocationInProgress.value = false
            }
            LLAction.ShowRelevantToMeStart -> {
                llState.value!!.isShowRelevantToMeInProgress.value = true
            }
            LLAction.ShowRelevantToMeFinish -> {
                llState.value!!.isShowRelevantToMeInProgress.value = false
            }
            LLAction.HideRelevantToMeStart -> {
                llState.value!!.isHideRelevantToMeInProgress.value = true
            }
            LLAction.HideRelevantToMeFinish -> {
                llState.value!!.isHideRelevantToMeInProgress.value = false
            }
            LLAction.ShowFollowMeModeButtonStart -> {
                llState.value!!.isShowFollowMeModeButtonInProgress.value = true
            }
            LLAction.ShowFollowMeModeButtonFinish -> {
                llState.value!!.isShowFollowMeModeButtonInProgress.value = false
            }
            LLAction.HideFollowMeModeButtonStart -> {
                llState.value!!.isHideFollowMeModeButtonInProgress.value = true
            }
            LLAction.HideFollowMeModeButtonFinish -> {
                llState.value!!.isHideFollowMeModeButtonInProgress.value = false
            }
            is LLAction.SetFollowMeModeStart -> {
                llState.value!!.followMeMode = llAction.active
                llState.value!!.isSetFollowMeModeInProgress.value = true
            }
            LLAction.SetFollowMeModeFinish -> {
                llState.value!!.isSetFollowMeModeInProgress.value = false
            }
            is LLAction.SetMarkers -> {
                llState.value!!.markers = llAction.markers
            }
            LLAction.ShowMarkersStart -> {
                llState.value!!.isShowMarkersInProgress.value = true
            }
            LLAction.ShowMarkersFinish -> {
                llState.value!!.isShowMarkersInProgress.value = false
            }
            LLAction.HideMarkersStart -> {
                llState.value!!.isHideMarkerInProgress.value = true
            }
            LLAction.HideMarkersFinish -> {
                llState.value!!.isHideMarkerInProgress.value = false
            }
            is LLAction.SetCustomBadges -> {
                llState.value!!.customBadges = llAction.customBadges
            }
            LLAction.ShowCustomBadgesStart -> {
                // Showing badges sets the flag, drops cached feature collections for the current
                // ordinal and re-renders it, so loadAllLevelsForOrdinal rebuilds those levels with
                // badges; ShowCustomBadgesFinish follows the render. Hiding mirrors this with the
                // flag false.
                llState.value!!.areCustomBadgesShown = true
                removeMapboxFeatureCollectionForCurrentOrdinal()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    renderOrdinal(renderedOrdinal)
                    dispatchAction(LLAction.ShowCustomBadgesFinish)
                }
            }
            LLAction.ShowCustomBadgesFinish -> {
                // ignore
            }
            LLAction.HideCustomBadgesStart -> {
                llState.value!!.areCustomBadgesShown = false
                removeMapboxFeatureCollectionForCurrentOrdinal()
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    renderOrdinal(renderedOrdinal)
                    dispatchAction(LLAction.HideCustomBadgesFinish)
                }
            }
            LLAction.HideCustomBadgesFinish -> {
                // ignore
            }
            LLAction.RemoveNavigationLinesStart -> {
                llState.value!!.isRemoveNavigationLinesInProgress.value = true
            }
            LLAction.RemoveNavigationLinesFinish -> {
                llState.value!!.isRemoveNavigationLinesInProgress.value = false
            }
            is LLAction.CalculateNavPathStart -> {
                // Every calculation Start raises the shared flag plus a flag for its kind, and the
                // work runs in a coroutine, so dispatchAction returns at once.
                llState.value!!.isCalculateNavPathInProgress.value = true
                when (llAction) {
                    LLAction.CalculateNavPathForNavigationSecurityLaneSelectionStart -> {
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.CalculateNavPathForDirectionsSummaryStart -> {
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        // The directions-summary request also saves the current queue-subtype
                        // selection to shared preferences, synchronously within this dispatch.
                        saveSelectedQueueSubtypesSideEffect()
                    }
                    LLAction.RecalculateNavPathForDirectionsSummaryStart -> {
                        llState.value!!.isRecalculateNavPathForDirectionsSummaryInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.RecalculateNavPathForRouteGuidanceStart -> {
                        llState.value!!.isRecalculateNavPathForRouteGuidanceInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIStart -> {
                        llState.value!!.isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress.value = true
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                    }
                    else -> {
                        throw IllegalArgumentException("Unhandled action |$llAction| in handling of CalculateNavPathStart")
                    }
                }
            }
            is LLAction.CalculateNavPathFinish -> {
                // Each Finish stores its results through
                // setNavPathAndMaybeToggleNavAccessibilityType before launching its follow-up, so
                // the follow-up reads the new segments and any switched type.
                llState.value!!.isCalculateNavPathInProgress.value = false
                when (llAction) {
                    is LLAction.CalculateNavPathForNavigationSecurityLaneSelectionFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = false
                    }
                    is LLAction.CalculateNavPathForDirectionsSummaryFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForNavigationSecurityLaneSelectionInProgress.value = false
                    }
                    is LLAction.RecalculateNavPathForDirectionsSummaryFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isRecalculateNavPathForDirectionsSummaryInProgress.value = false
                    }
                    is LLAction.RecalculateNavPathForRouteGuidanceFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            recalculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isRecalculateNavPathForRouteGuidanceInProgress.value = false
                    }
                    is LLAction.CalculateNavPathForRouteGuidanceForShowDirectionsAPIFinish -> {
                        setNavPathAndMaybeToggleNavAccessibilityType(llAction)
                        // For the API route the directions event is logged here; other routes log
                        // it at RenderNavigationDirectionsSummaryMapStart.
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            logAnalyticsDirectionsEventSideEffect()
                        }
                        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                            calculateNavPathAndNavSegmentsSideEffect(llAction)
                        }
                        llState.value!!.isCalculateNavPathForRouteGuidanceForShowDirectionsAPIInProgress.value = false
                    }
                    else -> {
                        throw IllegalArgumentException("Unhandled action |$llAction| in handling of CalculateNavPathFinish")
                    }
                }
            }
            LLAction.ShowNavigationSecurityLaneSelectionStart -> {
                llState.value!!.securityLaneSelectionDisplayed = true
                llState.value!!.isShowNavigationSecurityLaneSelectionInProgress.value = true
            }
            LLAction.ShowNavigationSecurityLaneSelectionFinish -> {
                llState.value!!.isShowNavigationSecurityLaneSelectionInProgress.value = false
            }
            LLAction.HideNavigationSecurityLaneSelectionStart -> {
                llState.value!!.securityLaneSelectionDisplayed = false
                llState.value!!.isHideNavigationSecurityLaneSelectionInProgress.value = true
            }
            LLAction.HideNavigationSecurityLaneSelectionFinish -> {
                llState.value!!.isHideNavigationSecurityLaneSelectionInProgress.value = false
            }
            LLAction.ShowNavigationNoRouteFoundDialogStart -> {
                llState.value!!.isShowNavigationNoRouteFoundDialogInProgress.value = true
            }
            LLAction.ShowNavigationNoRouteFoundDialogFinish -> {
                llState.value!!.isShowNavigationNoRouteFoundDialogInProgress.value = false
            }
            LLAction.HideNavigationNoRouteFoundDialogStart -> {
                llState.value!!.isHideNavigationNoRouteFoundDialogInProgress.value = true
            }
            LLAction.HideNavigationNoRouteFoundDialogFinish -> {
                llState.value!!.isHideNavigationNoRouteFoundDialogInProgress.value = false
            }
            is LLAction.ShowNavigationDirectionsSummaryStart -> {
                // The summary opens at segment 0. Destination and then origin are each passed
                // through maybePrependToRecentSearches when they are POIs, and the list is
                // persisted. Both must be set, because each is read with !!.
                llState.value!!.directionsSummaryDisplayed = true
                llState.value!!.navSegmentIndex = 0
                var recentSearches = llState.value!!.recentSearches
                if (llState.value!!.destination!! is POI) {
                    recentSearches = maybePrependToRecentSearches(SearchResultPOI(llState.value!!.destination as POI), recentSearches)
                }
                if (llState.value!!.origin!! is POI) {
                    recentSearches = maybePrependToRecentSearches(SearchResultPOI(llState.value!!.origin as POI), recentSearches)
                }
                llState.value!!.recentSearches = recentSearches
                llState.value!!.isShowNavigationDirectionsSummaryInProgress.value = true
                saveRecentSearchesSideEffect()
            }
            LLAction.ShowNavigationDirectionsSummaryFinish -> {
                llState.value!!.isShowNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.HideNavigationDirectionsSummaryStart -> {
                llState.value!!.directionsSummaryDisplayed = false
                llState.value!!.isHideNavigationDirectionsSummaryInProgress.value = true
            }
            LLAction.HideNavigationDirectionsSummaryFinish -> {
                llState.value!!.isHideNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.PopulateNavigationDirectionsSummaryStart -> {
                llState.value!!.isPopulateNavigationDirectionsSummaryInProgress.value = true
            }
            LLAction.PopulateNavigationDirectionsSummaryFinish -> {
                llState.value!!.isPopulateNavigationDirectionsSummaryInProgress.value = false
            }
            LLAction.RenderNavigationDirectionsSummaryMapStart -> {
                llState.value!!.isRenderNavigationDirectionsSummaryMapInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsDirectionsEventSideEffect()
                }
            }
            LLAction.RenderNavigationDirectionsSummaryMapFinish -> {
                llState.value!!.isRenderNavigationDirectionsSummaryMapInProgress.value = false
            }
            LLAction.ToggleNavAccessibilityStart -> {
                // The toggle flips the type and persists it right away.
                llState.value!!.navAccessibilityType = NavAccessibilityType.getOppositeNavAccessibilityType(llState.value!!.navAccessibilityType)
                llState.value!!.isToggleNavAccessibilityInProgress.value = true
                saveNavAccessibilityTypeSideEffect()
            }
            LLAction.ToggleNavAccessibilityFinish -> {
                llState.value!!.isToggleNavAccessibilityInProgress.value = false
            }
            LLAction.ShowNavigationRouteGuidanceStart -> {
                // Route guidance opens at segment 0.
                llState.value!!.routeGuidanceDisplayed = true
                llState.value!!.navSegmentIndex = 0
                llState.value!!.isShowNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.ShowNavigationRouteGuidanceFinish -> {
                llState.value!!.isShowNavigationRouteGuidanceInProgress.value = false
            }
            LLAction.HideNavigationRouteGuidanceStart -> {
                llState.value!!.routeGuidanceDisplayed = false
                llState.value!!.isHideNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.HideNavigationRouteGuidanceFinish -> {
                llState.value!!.isHideNavigationRouteGuidanceInProgress.value = false
            }
            LLAction.PopulateNavigationRouteGuidanceStart -> {
                llState.value!!.isPopulateNavigationRouteGuidanceInProgress.value = true
            }
            LLAction.PopulateNavigationRouteGuidanceFinish -> {
                llState.value!!.isPopulateNavigationRouteGuidanceInProgress.value = false
            }
            is LLAction.RenderNavigationRouteGuidanceMapStart -> {
                llState.value!!.isRenderNavigationRouteGuidanceMapInProgress.value = true
            }
            LLAction.RenderNavigationRouteGuidanceMapFinish -> {
                llState.value!!.isRenderNavigationRouteGuidanceMapInProgress.value = false
            }
            is LLAction.ShowNavigationStepXStart -> {
                llState.value!!.navSegmentIndex = llAction.navSegmentIndex
                llState.value!!.isShowNavigationStepXInProgress.value = true
            }
            LLAction.ShowNavigationStepXFinish -> {
                llState.value!!.isShowNavigationStepXInProgress.value = false
            }
            LLAction.InitGrabFoodOrderingStart -> {
                llState.value!!.isInitGrabFoodOrderingInProgress.value = true
            }
            LLAction.InitGrabFoodOrderingFinish -> {
                llState.value!!.isInitGrabFoodOrderingInProgress.value = false
            }
            LLAction.ShowGrabForVenueStart -> {
                llState.value!!.isShowGrabForVenueInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // Venue-level grab logs "customActions", and the POI-level grab below logs
                    // "entityView".
                    logAnalyticsExternalActionGrabEventSideEffect("customActions")
                }
            }
            LLAction.ShowGrabForVenueFinish -> {
                llState.value!!.isShowGrabForVenueInProgress.value = false
            }
            LLAction.ShowGrabForSelectedPOIStart -> {
                llState.value!!.isShowGrabForSelectedPOIInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionGrabEventSideEffect("entityView")
                }
            }
            LLAction.ShowGrabForSelectedPOIFinish -> {
                llState.value!!.isShowGrabForSelectedPOIInProgress.value = false
            }
            is LLAction.TapExternalActionWebSiteStart -> {
                // The URL stays in state until the Finish clears it; phone, shop and menu below
                // follow the same pattern.
                llState.value!!.externalActionWebSiteURL = llAction.url
                llState.value!!.isTapExternalActionWebSiteInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionWebSiteEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionWebSiteFinish -> {
                llState.value!!.externalActionWebSiteURL = null
                llState.value!!.isTapExternalActionWebSiteInProgress.value = false
            }
            is LLAction.TapExternalActionPhoneStart -> {
                llState.value!!.externalActionPhoneNumber = llAction.phoneNumber
                llState.value!!.isTapExternalActionPhoneInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionPhoneEventSideEffect(llAction.phoneNumber)
                }
            }
            LLAction.TapExternalActionPhoneFinish -> {
                llState.value!!.externalActionPhoneNumber = null
                llState.value!!.isTapExternalActionPhoneInProgress.value = false
            }
            is LLAction.TapExternalActionShopStart -> {
                llState.value!!.externalActionShopURL = llAction.url
                llState.value!!.isTapExternalActionShopInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionShopEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionShopFinish -> {
                llState.value!!.externalActionShopURL = null
                llState.value!!.isTapExternalActionShopInProgress.value = false
            }
            is LLAction.TapExternalActionMenuStart -> {
                llState.value!!.externalActionMenuURL = llAction.url
                llState.value!!.isTapExternalActionMenuInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionMenuEventSideEffect(llAction.url)
                }
            }
            LLAction.TapExternalActionMenuFinish -> {
                llState.value!!.externalActionMenuURL = null
                llState.value!!.isTapExternalActionMenuInProgress.value = false
            }
            is LLAction.TapExternalActionExtraButtonStart -> {
                llState.value!!.isTapExternalActionExtraButtonInProgress.value = true
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    logAnalyticsExternalActionExtraButtonEventSideEffect(llAction.label)
                }
            }
            LLAction.TapExternalActionExtraButtonFinish -> {
                llState.value!!.isTapExternalActionExtraButtonInProgress.value = false
            }
            is LLAction.ChangePositioningEnabledStart -> {
                llState.value!!.positioningEnabled = llAction.isEnabled
                llState.value!!.isChangePositioningEnabledInProgress.value = true
            }
            LLAction.ChangePositioningEnabledFinish -> {
                llState.value!!.isChangePositioningEnabledInProgress.value = false
            }
            is LLAction.LogSearchAnalyticsEvent -> {
                viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    // The action's timestamp goes in as the search id, and isUserInitiated as
                    // isNewSearch.
                    logAnalyticsSearchSideEffect(
                        llAction.searchQuery,
                        llAction.searchResultPOIs,
                        llAction.searchMethod,
                        llAction.isUserInitiated,
                        llAction.timestamp
                    )
                }
            }
            LLAction.ShowNewVenueVersionAvailableStart -> {
                llState.value!!.isShowNewVenueVersionAvailableInProgress.value = true
            }
            LLAction.ShowNewVenueVersionAvailableFinish -> {
                llState.value!!.isShowNewVenueVersionAvailableInProgress.value = false
            }
            LLAction.HideNewVenueVersionAvailableStart -> {
                llState.value!!.isHideNewVenueVersionAvailableInProgress.value = true
            }
            LLAction.HideNewVenueVersionAvailableFinish -> {
                llState.value!!.isHideNewVenueVersionAvailableInProgress.value = false
            }
            else -> {
                // Unhandled Start or Finish actions throw IllegalArgumentException, while other
                // kinds are ignored. An unhandled Start has already been reported to onStart
                // before this throw.
                if (isStartAction || llAction is LLActionFinish) {
                    throw IllegalArgumentException("dispatchAction called on unhandled LLAction |$llAction|")
                }
            }
        }
        // Finish is reported only after the reducer has applied it.
        if (llAction is LLActionFinish) {
            llPrivateDI().onAsyncEventListener?.onFinish(llAction)
        }
    }


    /**
     * Set from outside; the dynamic-POI polling loop skips its work while this is false.
     */
    var activityIsVisible: Boolean = false


    /**
     * Lets callers check before touching llState, whose lateinit access would otherwise throw.
     */
    fun llStateIsNotInitialized() = !this::llState.isInitialized

    fun initLLViewModelState() {
        // Replaces the whole LiveData with a fresh initial state, and observers attached to the
        // previous MutableLiveData stay on that object.
        llState = MutableLiveData(llPrivateDI().initialLLStateCreator.createInitialState())
    }

    /**
     * Public wrapper that dispatches this single Finish.
     */
    fun dispatchActionInitGrabFoodOrderingFinish() {
        dispatchAction(LLAction.InitGrabFoodOrderingFinish)
    }

    fun dispatchActionShowCustomBadgesStart() {
        dispatchAction(LLAction.ShowCustomBadgesStart)
    }

    /**
     * Builds a new LatLng from the camera target's latitude and longitude, so mapboxMap must be
     * assigned.
     */
    val mapboxCenter: LatLng get() {
        val cameraPositionTarget = mapboxMap.cameraPosition.target
        return LatLng(cameraPositionTarget.latitude, cameraPositionTarget.longitude)
    }

    private var isPollingForDynamicPOIsInProgress = false
    fun maybeBeginPollingForDynamicPOIs() {
        // The flag is set once and never reset, so repeated calls start at most one polling loop
        // per ViewModel, and it runs until viewModelScope is cancelled.
        if (isPollingForDynamicPOIsInProgress) {
            return
        } else {
            isPollingForDynamicPOIsInProgress = true
        }
        // Checks for dynamic POI updates right away and then every 15 seconds
        viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
            // Checks at once and then every 15000 ms. A round does nothing while state is
            // uninitialized, the activity is not visible, state, venue or poisByID is missing, or
            // the venue has no dynamic POIs. Otherwise updateDynamicPOIs gets the account, venue
            // id, POI map, POI list and poll result. An exception ends the loop through the
            // handler.
            while (true) {
                if (llStateIsNotInitialized() || (! activityIsVisible)) {
                } else {
                    val llStateValue = llState.value
                    if (llStateValue == null) {
                    } else {
                        val maybeVenue = llStateValue.venue
                        if (maybeVenue == null) {
                        } else {
                            val maybePOIsByID = llStateValue.poisByID
                            if (maybePOIsByID == null) {
                            } else {
                                if (! maybeVenue.hasDynamicPOIs) {
                                } else {
                                    updateDynamicPOIs(llConfig().requireAccountID(), maybeVenue.id, maybePOIsByID, llState.value!!.pois!!, pollDynamicPOIsUpdate(this@LLViewModel))
                                }
                            }
                        }
                    }
                }
                delay(15000)
            }
        }
    }

    /**
     * Reads through llState.value with !!, so it throws before the state is initialized.
     */
    val renderedOrdinal: Int get() {
        return llState.value!!.renderedOrdinal
    }

}
