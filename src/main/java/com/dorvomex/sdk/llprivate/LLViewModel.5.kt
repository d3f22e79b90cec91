package com.dorvomex.sdk.llprivate

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorvomex.sdk.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

@SuppressLint("StaticFieldLeak")
@Suppress("DeferredResultUnused")
class LLViewModel(application: Application
): AndroidViewModel(application) {
    private val llSharedPreferences = LLSharedPreferences()

    val searchController = SearchController(this)

    /*
        Side Effects
        These functions perform actions which are not directly reflected in the state
     */

    private suspend fun logAnalyticsExternalActionPhoneEventSideEffect(action: String) {
        // Requires a loaded venue and a selected POI, or this throws. The three external-action
        // loggers differ only in the category string.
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
        // Both "typing" and "keyword" count as searchInput. A null or unrecognised searchType
        // sends a null entity type but still passes the raw searchType.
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
        // A null current location logs nothing, whatever the previous one was.
        if (currentLocation == null) {
            return
        }
        // A position is logged only when the level changed or the user moved more than 2 metres.
        // At exactly 2 metres on the same level it is skipped, because the test is strictly
        // greater. With no previous location, the first fix is always logged.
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
        val analyticsEventJSONString = createAnalyticsEventJSONStringVenueLoad(
            installID,
            llState.value!!.venue!!.id,
            llState.value!!.venue!!.assetVersion,
            !llState.value!!.isVenueAvailableOnDevice!!
        )
        logAnalyticsEvent(analyticsEventJSONString)
    }

    /**
     * Resets the UI to the base map. The search view stays half expanded unless map controls are
     * hidden, and every other panel is hidden.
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

    private fun maybeReInitNavAccessibilityType() {
        val preferWheelchairAccessibleNavigationSharedPreferenceKey =
            R.string.ll_shared_preferences_key_preferWheelchairAccessibleNavigation
        // With no stored preference, the current navigation accessibility type is left unchanged.
        if (llSharedPreferences.sharedPreferenceForKeyExists(preferWheelchairAccessibleNavigationSharedPreferenceKey)) {
            dispatchAction(LLAction.SetNavAccessibilityType(
                if (llSharedPreferences.loadBooleanSharedPreference(preferWheelchairAccessibleNavigationSharedPreferenceKey))
                    NavAccessibilityType.Accessible
                else
                    NavAccessibilityType.Direct
            ))
        }
    }

    private suspend fun prepareInBackgroundSideEffect() {
        llPrivateDI().onBackgroundDownloadingProgressListener?.onProgressUpdate(0.0, "Start background download")
        // download the background assets, then the newest assets, waiting for each batch
        val deferredBackgroundAssets = mutableListOf<Deferred<Unit>>()
        // coroutineScope returns only after every coroutine it launched has finished. The
        // newest-asset batch therefore starts only once the background batch is done. awaitAll
        // then rethrows the first failure recorded in the list.
        coroutineScope {
            downloadBackgroundAssets(deferredBackgroundAssets, this@LLViewModel, this@LLViewModel::class.java)
        }
        deferredBackgroundAssets.awaitAll()
        val deferredNewestAssets = mutableListOf<Deferred<Unit>>()
        coroutineScope {
            downloadNewestAssets(deferredNewestAssets, this@LLViewModel)
        }
        deferredNewestAssets.awaitAll()
        // Reports 1.0 only after both batches completed. A failure above skips this report and the
        // version check.
        llPrivateDI().onBackgroundDownloadingProgressListener?.onProgressUpdate(1.0, "Finished background download")
        // Throws if no asset version is stored on disk for this account and venue.
        val newestAssetVersionOnDisk = loadNewestAssetVersionOnDisk(
            llConfig().requireAccountID(),
            llState.value!!.venue!!.id
        )!!
        // The banner is offered only when the disk copy is strictly newer than the version the
        // loaded venue uses.
        if (assetVersionXIsNewerThanY(newestAssetVersionOnDisk, llState.value!!.venue!!.assetVersion)) {
            dispatchAction(LLAction.ShowNewVenueVersionAvailableStart)
        }
    }

    private suspend fun proximitySearchSideEffect() {
        // Throws if no proximity search query has been set in the state.
        searchController.proximitySearch(llState.value!!.proximitySearchQuery!!)
    }


}
