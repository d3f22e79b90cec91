package com.dorvomex.sdk.llprivate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorvomex.sdk.llpublic.LLVenueFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LLViewModel(application: Application) : AndroidViewModel(application) {

    // region Analytics

    private suspend fun logAnalyticsDirectionsEventSideEffect() {
        val origin = llState.value!!.origin
        val destination = llState.value!!.destination
        if (origin != null && destination != null &&
            navSegmentsExistForAtLeastOneAccessibilityType(llState.value!!.navSegmentsByNavAccessibilityType)
        ) {
            // The IDs are null when the origin or destination is not a POI.
            val originPOIId =
                (origin as? POI)?.id
            val destinationPOIId =
                (destination as? POI)?.id
            // This needs a path entry for the currently selected accessibility type; the guard
            // above only checks that at least one type has nav segments.
            val pathEdges: List<NavEdge> =
                llState.value!!.navPathsByNavAccessibilityType[llState.value!!.navAccessibilityType]!!.navEdges
            val securityCheckpointIds: List<String> =
                pathEdges
                    .filter { it.isSecurityCheckpoint && it.poi != null }
                    .map {
                        val edge: NavEdge = it
                        val poi: POI = edge.poi!!
                        poi.id
                    }
            val event = createAnalyticsEventJSONStringDirections(
                getInstallID(),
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

    private suspend fun logAnalyticsEntityViewSideEffect(
        actionSourceToLog: String,
        isPopular: Boolean
    ) {
        // When this returns true, no event is built, so the selected POI is never read.
        if (skipLoggingEntityView(
                actionSourceToLog,
                isPopular
            )
        ) {
            return
        }
        // This and the entity-view event require a selected POI. Otherwise this throws.
        val actionTypes = collectActionTypes(llState.value!!.selectedPOI!!)
        val event = createAnalyticsEventJSONStringEntityView(
            getInstallID(),
            llState.value!!.venue!!.id,
            llState.value!!.selectedPOI!!.id,
            llState.value!!.currentLocation,
            isPopular,
            actionSourceToLog,
            actionTypes
        )
        logAnalyticsEvent(event)
    }

    private suspend fun logAnalyticsExternalActionExtraButtonEventSideEffect(extraButtonName: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            getInstallID(),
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
     * Unlike the menu and extra-button events, a grab event can be logged with no selected POI.
     * The POI ID is then sent as null.
     */
    private suspend fun logAnalyticsExternalActionGrabEventSideEffect(grabExternalActionUri: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            getInstallID(),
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

    private suspend fun logAnalyticsExternalActionMenuEventSideEffect(menuUri: String) {
        val event = createAnalyticsEventJSONStringExternalAction(
            getInstallID(),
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
        val venue = loadVenue(venueID, assetVersion, venueFiles)
        dispatchAction(
            LLAction.UpdateInitializationProgress(
                0.1912,
                "Venue components extracted"
            )
        )
        // The venue ID stored here is taken from the state's `venueIDToLoad`, not from the
        // `venueID` argument.
        dispatchAction(
            LLAction.SetVenueData(
                llState.value!!.venueIDToLoad!!,
                venueFiles,
                venue
            )
        )
    }

    internal suspend fun loadMapboxBackground(
        venueID: String,
        assetVersion: String
    ) {
        // The background may be read from or written to disk, so this runs on the IO dispatcher
        // instead of the caller's dispatcher.
        val mapboxBackground = withContext(Dispatchers.IO) {
            // This needs `venueFiles` already in state, so it must run after `SetVenueData`.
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
        val poiList = loadPOIs(
            venueID,
            assetVersion,
            buildings,
            queueTypes,
            venueFiles,
            getApplication<Application>().locale()
        )
        // The list is also returned so the caller can pass it to the nav graph loader without
        // reading state.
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
        // This reads venue, asset version, files and buildings from state, so it must run after
        // `SetVenueData`.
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

    private suspend fun loadMapboxBackgroundAndMaybeCacheToDisk(
        venueID: String,
        assetVersion: String,
        venueFiles: LLVenueFiles
    ): String {
        // The background asset key is the venue ID itself, while the style and theme use fixed
        // keys.
        return loadJSONAssetKeyAndMaybeCacheToDisk(
            venueID,
            assetVersion,
            venueID,
            venueFiles
        )
    }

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

    private val llSharedPreferences = LLSharedPreferences()

    //	Load the persisted recent searches JSON back into search results and dispatch them into the state.
    internal fun loadRecentSearches(
        utf8StringsValuesHashCode: String,
        remainingPoisByIdMap: Map<String, POI>
    ) {
        // Saved searches are looked up by the strings hash code, so entries saved under a
        // different hash code are not loaded.
        val searchResults_RecentSearchResults_Data_json: String? =
            llSharedPreferences.loadSearchResults_RecentSearchResults_Data_json(
                utf8StringsValuesHashCode
            )
        // The result stays null when nothing was saved or when parsing yields null. Both cases
        // become an empty list, so `RecentSearchesLoaded` is always dispatched.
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

}
